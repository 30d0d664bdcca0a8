/*
 * Wraps input text as a UTF-8 text/plain X4Document and passes it with the adapter's class name,
 * the operation, a Status and name=value parameters to AdapterRunner.run, returning the output
 * document.
 */
package de.lanritro.integration.adapter.json;

import de.lanritro.integration.adapter.core.Status;
import de.lanritro.integration.server.AdapterRunner;
import de.lanritro.integration.util.x4documents.X4Document;
import de.lanritro.integration.util.x4documents.X4DocumentFactory;

/**
 * Runs one operation through the host stand-in, with parameters written as on its command line.
 */
public final class Host {
    private Host() {
    }

    public static X4Document run(Class<?> adapter, String operation, String input, Status status, String... parameters)
            throws Exception {
        return AdapterRunner.run(adapter.getName(), operation, X4DocumentFactory.createX4Document(input, "UTF-8", "text/plain"),
                status, parameters);
    }
}
