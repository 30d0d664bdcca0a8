/* Stand-in for the integration server's adapter API (the server cannot be had here). */
package de.lanritro.integration.adapter.core;

/**
 * What the server calls on an adapter: init, then the operations marked with AdapterOperation
 * with the parameters set on getConfigurationBean, then cleanup.
 */
public interface Adapter {
    void init(Status status, long actionId) throws AdapterException;

    Object getConfigurationBean();

    void cleanup() throws AdapterException;
}
