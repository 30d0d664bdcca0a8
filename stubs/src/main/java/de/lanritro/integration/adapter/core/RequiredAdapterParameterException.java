/* Stand-in for the integration server's adapter API (the server cannot be had here). */
package de.lanritro.integration.adapter.core;

/**
 * A parameter that the operation needs is missing, or one is set that it does not allow.
 */
public class RequiredAdapterParameterException extends RuntimeException {
    public RequiredAdapterParameterException(String message) {
        super(message);
    }
}
