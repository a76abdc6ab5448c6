/*
 * Unchecked exception carrying only a message, for processing failures.
 */
package app.exceptions;

public class ProcessingException extends RuntimeException {
    public ProcessingException(String message) {
        super(message);
    }
}
