/*
 * Input-validation error; as an IllegalArgumentException, existing handlers catch it.
 */
package app.exceptions;

public class InvalidInputException extends IllegalArgumentException {
    public InvalidInputException(String exception) {
        super(exception);
    }
}
