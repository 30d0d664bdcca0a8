/*
 * Supplies fixed keys to the auth0 RSA algorithm. The requested key id is ignored, so one public
 * key checks every token. A key that is not RSA, or is null, is returned as null, so an EC key
 * given here leaves the algorithm keyless. No signing key id is reported.
 */
package de.lanritro.integration.adapter.json.webtoken.algorithm;

import com.auth0.jwt.interfaces.RSAKeyProvider;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

public class RSAKeyProviderImpl implements RSAKeyProvider {

	private final PrivateKey privateKey;
	private final PublicKey publicKey;

	RSAKeyProviderImpl(PublicKey publicKey, PrivateKey privateKey) {
		this.publicKey = publicKey;
		this.privateKey = privateKey;
	}

	@Override
	public RSAPublicKey getPublicKeyById(String keyId) {
		return publicKey instanceof RSAPublicKey ? (RSAPublicKey) publicKey : null;
	}

	@Override
	public RSAPrivateKey getPrivateKey() {
		return privateKey instanceof RSAPrivateKey ? (RSAPrivateKey) privateKey : null;
	}

	@Override
	public String getPrivateKeyId() {
		return null;
	}

}
