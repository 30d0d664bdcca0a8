/* Stand-in for the integration server's adapter API (the server cannot be had here). */
package de.lanritro.integration.adapter.core;

public enum AdapterParameterDataType {
    STRING, BOOLEAN, ARRAY
}
