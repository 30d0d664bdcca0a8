/*
 * Matches Algorithm::RSA256, RSA384 and RSA512, so AlgorithmBuilder can pick the hash size while
 * sharing one key-loading path.
 */
package de.lanritro.integration.adapter.json.webtoken.algorithm;

import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.interfaces.RSAKeyProvider;

@FunctionalInterface
public interface RSAAlgorithmFunction {

	Algorithm apply(RSAKeyProvider provider)
			throws IllegalArgumentException;

}
