/*
 * Keeps the server's non-zero envelope code next to the message, so handlers can branch on
 * getCode().
 */
package app.news;

/**
 * A server answer whose envelope code is not 0; the message is the envelope's msg.
 */
public class ApiException extends Exception {

    private final int code;

    public ApiException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
