/*
 * Lets AlgorithmBuilder pass Algorithm::ECDSA256, ECDSA384 or ECDSA512 as one value into its
 * shared ECDSA key loading.
 */
package de.lanritro.integration.adapter.json.webtoken.algorithm;

import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.interfaces.ECDSAKeyProvider;

@FunctionalInterface
public interface ECDSAAlgorithmFunction {

	Algorithm apply(ECDSAKeyProvider provider)
			throws IllegalArgumentException;

}
