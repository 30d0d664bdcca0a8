/* Stand-in for the integration server's adapter API (the server cannot be had here). */
package de.lanritro.integration.adapter.core;

/**
 * An adapter with nothing to set up or clean up.
 */
public abstract class BaseAdapter implements Adapter {
    @Override
    public void init(Status status, long actionId) throws AdapterException {
    }

    @Override
    public Object getConfigurationBean() {
        return null;
    }

    @Override
    public void cleanup() throws AdapterException {
    }
}
