/* Stand-in for the integration server's adapter API (the server cannot be had here). */
package de.lanritro.integration.adapter.core;

/**
 * The outcome code of an operation. It starts as ok (1), as an operation that sets nothing has
 * succeeded.
 */
public class Status {
    private int status = 1;

    public void setOk() {
        status = 1;
    }

    public void setError() {
        status = -1;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
