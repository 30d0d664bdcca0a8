/*
 * Matches Algorithm::HMAC256, HMAC384 and HMAC512, so AlgorithmBuilder picks the hash size by
 * method reference.
 */
package de.lanritro.integration.adapter.json.webtoken.algorithm;

import com.auth0.jwt.algorithms.Algorithm;

@FunctionalInterface
public interface HMACAlgorithmFunction {

	Algorithm apply(byte[] secretBytes);

}
