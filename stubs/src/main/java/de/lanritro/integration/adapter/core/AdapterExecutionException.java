/* Stand-in for the integration server's adapter API (the server cannot be had here). */
package de.lanritro.integration.adapter.core;

/**
 * A failed operation, with the error code that the server reports for it.
 */
public class AdapterExecutionException extends RuntimeException {
    private final int errorCode;

    public AdapterExecutionException(Exception cause) {
        super(cause.getMessage(), cause);
        this.errorCode = -1;
    }

    public AdapterExecutionException(String message) {
        this(message, -1);
    }

    public AdapterExecutionException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
