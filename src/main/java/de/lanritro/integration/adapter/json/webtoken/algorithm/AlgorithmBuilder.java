/*
 * Turns a JSONWebTokenConfiguration into an auth0 Algorithm for signing or verifying tokens.
 * getAlgorithm picks the family and hash size from the configured name and passes the matching
 * Algorithm factory, as a method reference, to the HMAC, RSA or ECDSA branch. The HMAC branch
 * feeds secret bytes to that factory. The RSA and ECDSA branches build a key provider from a
 * keystore entry or from a Base64 public key in the secret parameter. Each call reads the
 * configuration afresh through its getters, so changes made between calls take effect.
 */
package de.lanritro.integration.adapter.json.webtoken.algorithm;

import com.auth0.jwt.algorithms.Algorithm;

import de.lanritro.integration.adapter.json.webtoken.configuration.JSONWebTokenConfiguration;
import de.lanritro.x4.server.auth.SecretProvider;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import org.apache.commons.lang3.StringUtils;

public class AlgorithmBuilder {

	private final static String EMPTY = "";
	private final static String JKS = "JKS";
	private final static String RSA = "RSA";
	private final static String EC = "EC";

	private final JSONWebTokenConfiguration config;

	public AlgorithmBuilder(JSONWebTokenConfiguration config) {
		this.config = config;
	}

	/**
	 * Builds a new Algorithm on each call. A name not in the switch, blank included, falls to the
	 * default case and yields HMAC256, while a null name makes the String switch throw
	 * NullPointerException.
	 */
	public Algorithm getAlgorithm() throws Exception {
		switch (config.getAlgorithm()) {
		case "HMAC256":
			return getHMACAlgorithm(Algorithm::HMAC256);
		case "HMAC384":
			return getHMACAlgorithm(Algorithm::HMAC384);
		case "HMAC512":
			return getHMACAlgorithm(Algorithm::HMAC512);
		case "RSA256":
			return getRSAAlgorithm(Algorithm::RSA256);
		case "RSA384":
			return getRSAAlgorithm(Algorithm::RSA384);
		case "RSA512":
			return getRSAAlgorithm(Algorithm::RSA512);
		case "ECDSA256":
			return getECDSAAlgorithm(Algorithm::ECDSA256);
		case "ECDSA384":
			return getECDSAAlgorithm(Algorithm::ECDSA384);
		case "ECDSA512":
			return getECDSAAlgorithm(Algorithm::ECDSA512);
		default:
			return getHMACAlgorithm(Algorithm::HMAC256);
		}
	}

	/**
	 * Returns null when no URL is set, and callers then build a provider without a keystore. A
	 * blank type becomes JKS and a blank password becomes an empty char array.
	 */
	private KeyStore getKeystore() throws Exception {
		String url = fillKeystoreURL(config.getKeystoreUrl());
		String type = fillKeyStoreType();
		char[] password = fillKeyStorePassword();

		// no keystore configured
		if (url == null) {
			return null;
		}

		return loadKeyStore(url, type, password);
	}

	private String fillKeystoreURL(String url) {
		if (isBlankKeystoreURL(url)) {
			return null;
		}

		return url;
	}

	private String fillKeyStoreType() {
		if (isBlankKeystoreType()) {
			return JKS;
		}
		return config.getKeystoreType();
	}

	private char[] fillKeyStorePassword() {
		if (isBlankKeystorePassword()) {
			return new char[0];
		}
		return config.getKeystorePassword().toCharArray();
	}

	private KeyStore loadKeyStore(String url, String type, char[] password)
			throws KeyStoreException, IOException, NoSuchAlgorithmException, CertificateException,
			MalformedURLException, URISyntaxException {
		KeyStore ks = KeyStore.getInstance(type);
		// The URL must be an absolute URI the JVM can open, such as a file: or http: location.
		// Try-with-resources closes the stream once load has read it.
		try (InputStream is = new URI(url).toURL().openStream()) {
			ks.load(is, password);
		}

		return ks;
	}

	private Algorithm getHMACAlgorithm(HMACAlgorithmFunction getter) {
		String secretString = fillSecret();

		byte[] secretBytes = fillSecretBytes(secretString);
		return getter.apply(secretBytes);
	}

	private String fillSecret() {
		if (isBlankSecret()) {
			return EMPTY;
		}
		return config.getSecret();
	}

	private byte[] fillSecretBytes(String secretString) {
		// The flag is unboxed here, so it must be non-null. When it is true, the 'secret' text has
		// no effect on HMAC, and for example a secret of "abc" would otherwise give the bytes 0x61
		// 0x62 0x63.
		if (isUseServerSecret()) {
			return SecretProvider.INSTANCE.getServerSecret();
		}

		return secretString.getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * With no alias or no keystore, this falls back to applyToRSAAlgorithm. Otherwise the private
	 * key is read first, so a wrong key password raises UnrecoverableKeyException before any
	 * public key is taken, and the catch still builds a provider holding only the public key.
	 */
	private Algorithm getRSAAlgorithm(RSAAlgorithmFunction getter) throws Exception {
		String alias = config.getKeyAlias();
		char[] password = fillPassword();
		PublicKey publicKey;
		PrivateKey privateKey;

		if (isBlankAlias(alias)) {
			return applyToRSAAlgorithm(getter);
		}

		KeyStore keystore = getKeystore();

		if (keystore == null) {
			return applyToRSAAlgorithm(getter);
		}

		try {
			privateKey = fillPrivateKey(alias, password, keystore);
			publicKey = fillPublicKey(alias, keystore, RSA);
			return getter.apply(new RSAKeyProviderImpl(publicKey, privateKey));
		} catch (UnrecoverableKeyException e) {
			// The public key is fetched again because the assignment in the try never ran. The
			// alias must have a certificate entry, since getCertificate returns null for an
			// unknown alias.
			publicKey = fillPublicKey(alias, keystore, RSA);
			return getter.apply(new RSAKeyProviderImpl(publicKey, null));
		}
	}

	/**
	 * The provider gets the secret-derived public key when useSecretAsPublicKey is true and
	 * otherwise no keys. It never gets a private key to sign with.
	 */
	private Algorithm applyToRSAAlgorithm(RSAAlgorithmFunction getter) throws Exception {
		return getter.apply(new RSAKeyProviderImpl(isUseSecretAsPublicKey() ? getPubKeyFromSecret(RSA) : null, null));
	}

	private Algorithm getECDSAAlgorithm(ECDSAAlgorithmFunction getter) throws Exception {
		String alias = config.getKeyAlias();
		char[] password = fillPassword();
		PublicKey publicKey;
		PrivateKey privateKey;

		if (isBlankAlias(alias)) {
			return applyToECDAlgorithm(getter);
		}

		KeyStore keystore = getKeystore();

		if (keystore == null) {
			return applyToECDAlgorithm(getter);
		}

		try {
			privateKey = fillPrivateKey(alias, password, keystore);
			publicKey = fillPublicKey(alias, keystore, EC);
			return getter.apply(new ECDSAKeyProviderImpl(publicKey, privateKey));
		} catch (UnrecoverableKeyException e) {
			publicKey = fillPublicKey(alias, keystore, EC);
			return getter.apply(new ECDSAKeyProviderImpl(publicKey, null));
		}
	}

	private char[] fillPassword() {
		if (isBlankPassword()) {
			return new char[0];
		}
		return config.getKeyPassword().toCharArray();
	}

	private Algorithm applyToECDAlgorithm(ECDSAAlgorithmFunction getter) throws Exception {
		return getter.apply(new ECDSAKeyProviderImpl(isUseSecretAsPublicKey() ? getPubKeyFromSecret(EC) : null,
				null));
	}

	/**
	 * Returns null when useSecretAsPublicKey is set, so that mode never takes a signing key from
	 * the keystore. getKey returns null for an unknown alias, and the cast passes that null
	 * through.
	 */
	private PrivateKey fillPrivateKey(String alias, char[] password, KeyStore keystore)
			throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
		if (isUseSecretAsPublicKey()) {
			return null;
		}

		return (PrivateKey) keystore.getKey(alias, password);
	}

	/**
	 * The algorithm argument only matters on the secret path, where it selects the KeyFactory. A
	 * certificate key of the other type is returned as it is and later reads as null through the
	 * provider's instanceof check.
	 */
	private PublicKey fillPublicKey(String alias, KeyStore keystore, String algorithm)
			throws Exception, KeyStoreException {
		if (isUseSecretAsPublicKey()) {
			return getPubKeyFromSecret(algorithm);
		}
		return keystore.getCertificate(alias).getPublicKey();
	}

	/**
	 * Expects standard Base64 of a DER X.509 public key, such as a PEM body with its BEGIN/END
	 * lines and line breaks removed, because the basic decoder rejects newlines. Bad Base64 throws
	 * IllegalArgumentException, and bytes that are not a key of type alg throw
	 * InvalidKeySpecException.
	 */
	private PublicKey getPubKeyFromSecret(String alg) throws Exception {
		String secretString = fillSecret();
		// the server secret applies to HMAC only; the public key always comes from the 'secret' parameter
		byte[] secretBytes = secretString.getBytes(StandardCharsets.UTF_8);

		byte[] keyBytes = Base64.getDecoder().decode(secretBytes);
		X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance(alg);
		return keyFactory.generatePublic(publicKeySpec);
	}

	private boolean isBlankAlias(String alias) {
		return StringUtils.isBlank(alias);
	}

	private boolean isBlankPassword() {
		return StringUtils.isBlank(config.getKeyPassword());
	}

	private boolean isBlankKeystoreURL(String url) {
		return StringUtils.isBlank(url);
	}

	private boolean isBlankKeystorePassword() {
		return StringUtils.isBlank(config.getKeystorePassword());
	}

	private boolean isBlankKeystoreType() {
		return StringUtils.isBlank(config.getKeystoreType());
	}

	private boolean isBlankSecret() {
		return StringUtils.isBlank(config.getSecret());
	}

	private Boolean isUseServerSecret() {
		return config.getUseServerSecret();
	}

	private Boolean isUseSecretAsPublicKey() {
		return config.getUseSecretAsPublicKey();
	}
}
