/*
 * Unchecked exception carrying only a message, for invalid state conditions.
 */
package app.exceptions;

public class InvalidStateException extends RuntimeException {
    public InvalidStateException(String message) {
        super(message);
    }
}
