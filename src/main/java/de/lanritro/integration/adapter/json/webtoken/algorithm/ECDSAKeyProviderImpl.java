/*
 * Supplies fixed keys to the auth0 ECDSA algorithm. The requested key id is ignored, so one public
 * key checks every token. A key that is not EC, or is null, is returned as null, so an RSA key
 * given here leaves the algorithm keyless. No signing key id is reported.
 */
package de.lanritro.integration.adapter.json.webtoken.algorithm;

import com.auth0.jwt.interfaces.ECDSAKeyProvider;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;

public class ECDSAKeyProviderImpl implements ECDSAKeyProvider {

	private final PrivateKey privateKey;
	private final PublicKey publicKey;

	ECDSAKeyProviderImpl(PublicKey publicKey, PrivateKey privateKey) {
		this.publicKey = publicKey;
		this.privateKey = privateKey;
	}

	@Override
	public ECPublicKey getPublicKeyById(String keyId) {
		return publicKey instanceof ECPublicKey ? (ECPublicKey) publicKey : null;
	}

	@Override
	public ECPrivateKey getPrivateKey() {
		return privateKey instanceof ECPrivateKey ? (ECPrivateKey) privateKey : null;
	}

	@Override
	public String getPrivateKeyId() {
		return null;
	}

}
