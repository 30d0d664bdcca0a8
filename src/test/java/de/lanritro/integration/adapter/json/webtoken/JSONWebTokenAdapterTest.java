/*
 * Drives JSONWebTokenAdapter's CreateJWT, Verify and CreateXML operations through Host with
 * name=value parameters. Tokens are signed by HMAC over the server secret, set as a system
 * property before all tests, by RSA or EC keys from keys.p12, or by an explicit secret; the tests
 * check round trips, verification by public key alone, and the codes and messages of refused
 * calls.
 */
package de.lanritro.integration.adapter.json.webtoken;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.auth0.jwt.JWT;
import com.auth0.jwt.interfaces.DecodedJWT;

import de.lanritro.integration.adapter.core.AdapterExecutionException;
import de.lanritro.integration.adapter.core.Status;
import de.lanritro.integration.adapter.json.Host;

import java.io.InputStream;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Base64;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class JSONWebTokenAdapterTest {

    private static final String KEYSTORE = "keystoreUrl=" + JSONWebTokenAdapterTest.class.getResource("/keys.p12");

    /**
     * Builds the TokenContent input: a kid header, issuer, subject, audience, expiry in epoch
     * seconds and four claims typed String, Integer, Boolean and Double.
     */
    private static String content(long expiresAt) {
        return "<TokenContent><Headers><Header name=\"kid\">k1</Header></Headers><Issuer>me</Issuer><Subject>you</Subject>"
                + "<Audience>them</Audience><ExpiresAt>" + expiresAt + "</ExpiresAt><Claims>"
                + "<Claim name=\"s\" type=\"String\">hi</Claim><Claim name=\"i\" type=\"Integer\">42</Claim>"
                + "<Claim name=\"b\" type=\"Boolean\">true</Claim><Claim name=\"d\" type=\"Double\">2.5</Claim></Claims></TokenContent>";
    }

    /**
     * One hour after the class is initialised, in seconds; computed once, so every test reuses the
     * same expiry.
     */
    private static final String FUTURE = content(System.currentTimeMillis() / 1000 + 3600);

    private static String run(String operation, String input, String... parameters) throws Exception {
        return Host.run(JSONWebTokenAdapter.class, operation, input, new Status(), parameters).getAsString();
    }

    private static String refusal(String operation, String input, String... parameters) {
        return assertThrows(AdapterExecutionException.class, () -> run(operation, input, parameters)).getMessage();
    }

    @BeforeAll
    static void serverSecret() {
        // Gives the default HMAC path a key; the property stays set for the rest of the JVM.
        System.setProperty("server.secret", "test-server-secret");
    }

    @Test
    void hmacWithServerSecretCreatesVerifiesAndReadsBack() throws Exception {
        String token = run("CreateJWT", FUTURE);
        // Verify answers with the unchanged token when it is valid.
        assertEquals(token, run("Verify", token));
        String xml = run("CreateXML", token);
        // CreateXML reports the Integer claim with type Number, and feeding this XML back to
        // CreateJWT must keep kid and all claims.
        assertTrue(xml.contains("<Claim name=\"i\" type=\"Number\">42</Claim>"), xml);
        DecodedJWT first = JWT.decode(token);
        DecodedJWT again = JWT.decode(run("CreateJWT", xml));
        assertEquals(first.getHeaderClaim("kid").asString(), again.getHeaderClaim("kid").asString());
        assertEquals(first.getClaims().toString(), again.getClaims().toString());
    }

    @Test
    void keyPairsSignAndThePublicKeyAloneVerifies() throws Exception {
        // Opens the same keystore directly only to take each alias's public key from its
        // certificate.
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = getClass().getResourceAsStream("/keys.p12")) {
            keys.load(in, "changeit".toCharArray());
        }
        for (String[] pair : new String[][] { { "RSA256", "rsa" }, { "ECDSA256", "ec" } }) {
            String[] keystore = { "algorithm=" + pair[0], KEYSTORE, "keystoreType=PKCS12", "keystorePassword=changeit",
                    "keyAlias=" + pair[1], "keyPassword=changeit", "useServerSecret=false" };
            String token = run("CreateJWT", FUTURE, keystore);
            assertTrue(run("CreateXML", token, keystore).contains("<Subject name=\"sub\" type=\"String\">you</Subject>"));
            // The encoded public key in base64 goes in as secret with useSecretAsPublicKey=true,
            // so verifying needs no keystore.
            String publicKey = Base64.getEncoder().encodeToString(keys.getCertificate(pair[1]).getPublicKey().getEncoded());
            assertEquals(token, run("Verify", token, "algorithm=" + pair[0], "useSecretAsPublicKey=true", "secret=" + publicKey));
        }
    }

    @Test
    void refusesExpiredForeignAndMisconfigured() throws Exception {
        // Expiry at second 1000 of the epoch is long past: Verify refuses with -100, CreateXML
        // with -400.
        String expired = run("CreateJWT", content(1000));
        assertEquals(-100, assertThrows(AdapterExecutionException.class, () -> run("Verify", expired)).getErrorCode());
        assertEquals(-400, assertThrows(AdapterExecutionException.class, () -> run("CreateXML", expired)).getErrorCode());

        String foreign = run("CreateJWT", FUTURE, "useServerSecret=false", "secret=another");
        // Signed with the secret another but checked against the server secret, so the signature
        // check fails.
        assertTrue(refusal("Verify", foreign).contains("Signature"));

        String[] rsa = { "algorithm=RSA256", "useServerSecret=false", KEYSTORE, "keystoreType=PKCS12", "keystorePassword=changeit",
                "keyAlias=rsa", "keyPassword=changeit" };
        String[] withSecret = Arrays.copyOf(rsa, rsa.length + 1);
        withSecret[rsa.length] = "secret=x";
        assertTrue(refusal("CreateJWT", FUTURE, withSecret).contains("The parameter secret is not allow"));
        // Dropping the last entry, keyPassword, leaves the keystore setup incomplete.
        assertTrue(refusal("CreateJWT", FUTURE, Arrays.copyOf(rsa, rsa.length - 1))
                .contains("Required parameters are not informed."));
        // Without the server secret and with no key or secret, Verify has nothing to check
        // against.
        assertTrue(refusal("Verify", foreign, "useServerSecret=false").contains("required parameters for verify"));
    }
}
