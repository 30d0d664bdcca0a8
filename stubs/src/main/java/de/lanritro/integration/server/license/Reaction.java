/* Stand-in for the integration server's licence API (the server cannot be had here). */
package de.lanritro.integration.server.license;

public enum Reaction {
    /** The missing licence is logged and the adapter runs on. */
    Log
}
