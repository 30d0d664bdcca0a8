/*
 * Holds the settings AlgorithmBuilder reads to choose a JWT algorithm and its key material, as a
 * mutable bean whose setters store values without checks. The AdapterParameter annotations
 * describe each field to the adapter framework: display name, type, default and, for the
 * algorithm, the allowed values. The field initializers are what the builder sees when nothing has
 * been set.
 */
package de.lanritro.integration.adapter.json.webtoken.configuration;

import static de.lanritro.integration.adapter.core.AdapterParameterDataType.ARRAY;
import static de.lanritro.integration.adapter.core.AdapterParameterDataType.BOOLEAN;
import static de.lanritro.integration.adapter.core.AdapterParameterDataType.STRING;

import de.lanritro.integration.adapter.annotations.AdapterParameter;
import de.lanritro.integration.adapter.annotations.AllowedPropertiesValue;
import de.lanritro.integration.adapter.annotations.AllowedPropertyValue;

public class JSONWebTokenConfiguration {

	/**
	 * Each allowed value matches one case in AlgorithmBuilder.getAlgorithm. The initializer is
	 * blank rather than the declared default, but a blank name reaches that switch's default case
	 * and still yields HMAC256.
	 */
	@AdapterParameter(displayName = "algorithm", description = "The algorithm to be used for any operation", dataType = ARRAY, defaultValue = "HMAC256")
	@AllowedPropertiesValue({
			@AllowedPropertyValue(displayName = "HMAC256", value = "HMAC256"),
			@AllowedPropertyValue(displayName = "HMAC384", value = "HMAC384"),
			@AllowedPropertyValue(displayName = "HMAC512", value = "HMAC512"),
			@AllowedPropertyValue(displayName = "RSA256", value = "RSA256"),
			@AllowedPropertyValue(displayName = "RSA384", value = "RSA384"),
			@AllowedPropertyValue(displayName = "RSA512", value = "RSA512"),
			@AllowedPropertyValue(displayName = "ECDSA256", value = "ECDSA256"),
			@AllowedPropertyValue(displayName = "ECDSA384", value = "ECDSA384"),
			@AllowedPropertyValue(displayName = "ECDSA512", value = "ECDSA512") })
	private String algorithm = "";

	/**
	 * Only the HMAC branch reads this flag, and when it is true the server secret replaces the
	 * bytes of 'secret'. It must stay non-null, because the builder unboxes it.
	 */
	@AdapterParameter(displayName = "useServerSecret", description = "A flag which decides whether to use the integrated server secret or a custom secret passphrase which is set in the 'secret' parameter. This applies to HMAC algorithms only.", dataType = BOOLEAN, defaultValue = "true")
	private Boolean useServerSecret = true;

	/**
	 * When this is true, RSA and ECDSA never get a private key, and the public key comes from
	 * 'secret' even if an alias and a keystore are set, which are then loaded but not used for
	 * keys.
	 */
	@AdapterParameter(displayName = "useSecretAsPublicKey", description = "If this flag is set to 'true', the RSA / ECDSA algorithms will obtain the public key for validation from the 'secret' parameter value. The 'secret' parameter must then contain the BASE64 encoded public key.", dataType = BOOLEAN, defaultValue = "false")
	private Boolean useSecretAsPublicKey = false;

	/**
	 * Besides its HMAC use, this text is read as the Base64 public key whenever
	 * useSecretAsPublicKey is true, whatever useServerSecret says. A blank value counts as unset.
	 */
	@AdapterParameter(displayName = "secret", description = "The secret passphrase used to decrypt / encrypt the token. This applies to HMAC algorithms only.", dataType = STRING, optional = true)
	private String secret = "";

	/**
	 * Opened through URI and URL, so it must be an absolute URI. A blank value means no keystore,
	 * and RSA and ECDSA then build their provider from the secret alone.
	 */
	@AdapterParameter(displayName = "keystoreUrl", description = "The URL to the keystore holding the RSA / ECDSA keypair.", dataType = STRING, optional = true)
	private String keystoreUrl = "";

	/**
	 * Passed to KeyStore.getInstance, for example JKS or PKCS12. A blank value becomes JKS.
	 */
	@AdapterParameter(displayName = "keystoreType", description = "The type of the keystore holding the RSA / ECDSA keypair.", dataType = STRING, optional = true)
	private String keystoreType = "";

	/**
	 * A blank value reaches KeyStore.load as an empty char array.
	 */
	@AdapterParameter(displayName = "keystorePassword", description = "The password for the keystore holding the RSA / ECDSA keypair.", dataType = STRING, optional = true)
	private String keystorePassword = "";

	/**
	 * A blank alias skips the keystore entirely, even when keystoreUrl is set.
	 */
	@AdapterParameter(displayName = "keyAlias", description = "The alias of the asymmetric key to be used for RSA / ECDSA ", dataType = STRING, optional = true)
	private String keyAlias = "";

	/**
	 * A blank value is tried as an empty password. A wrong password loses only the private key,
	 * and the provider keeps the public key.
	 */
	@AdapterParameter(displayName = "keyPassword", description = "The password of the asymmetric key to be used for RSA / ECDSA ", dataType = STRING, optional = true)
	private String keyPassword = "";

	public String getAlgorithm() {
		return algorithm;
	}

	public void setAlgorithm(String algorithm) {
		this.algorithm = algorithm;
	}

	public Boolean getUseServerSecret() {
		return useServerSecret;
	}

	public void setUseServerSecret(Boolean useServerSecret) {
		this.useServerSecret = useServerSecret;
	}

	public Boolean getUseSecretAsPublicKey() {
		return useSecretAsPublicKey;
	}

	public void setUseSecretAsPublicKey(Boolean useSecretAsPublicKey) {
		this.useSecretAsPublicKey = useSecretAsPublicKey;
	}

	public String getSecret() {
		return secret;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	public String getKeystoreUrl() {
		return keystoreUrl;
	}

	public void setKeystoreUrl(String keystoreUrl) {
		this.keystoreUrl = keystoreUrl;
	}

	public String getKeystoreType() {
		return keystoreType;
	}

	public void setKeystoreType(String keystoreType) {
		this.keystoreType = keystoreType;
	}

	public String getKeystorePassword() {
		return keystorePassword;
	}

	public void setKeystorePassword(String keystorePassword) {
		this.keystorePassword = keystorePassword;
	}

	public String getKeyAlias() {
		return keyAlias;
	}

	public void setKeyAlias(String keyAlias) {
		this.keyAlias = keyAlias;
	}

	public String getKeyPassword() {
		return keyPassword;
	}

	public void setKeyPassword(String keyPassword) {
		this.keyPassword = keyPassword;
	}

}
