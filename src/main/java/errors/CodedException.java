/*
 * Checked exception whose public final code a catcher can read next to the message, as the
 * compression codes test does with e.code.
 */
package errors;

/**
 * A checked exception that carries a numeric error code beside its message.
 */
public class CodedException extends Exception {
    public final int code;

    public CodedException(String message, int code) {
        super(message);
        this.code = code;
    }
}
