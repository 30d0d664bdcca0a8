/* Stand-in for the integration server's secret store (the server cannot be had here). */
package de.lanritro.x4.server.auth;

import java.nio.charset.StandardCharsets;

/**
 * Hands out the server secret, here taken from the system property server.secret.
 */
public enum SecretProvider {
    INSTANCE;

    public byte[] getServerSecret() {
        String secret = System.getProperty("server.secret");
        if (secret == null) {
            throw new IllegalStateException("No server secret: set the system property server.secret");
        }
        return secret.getBytes(StandardCharsets.UTF_8);
    }
}
