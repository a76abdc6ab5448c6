/*
 * Bare Exception subclass that carries no message or cause of its own.
 */
package failure

class DeliveryException : Exception()
