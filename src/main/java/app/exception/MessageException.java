/*
 * Unchecked exception that carries only a message string, with no cause.
 */
package app.exception;

public class MessageException extends RuntimeException {
    public MessageException(String message) {
        super(message);
    }
}
