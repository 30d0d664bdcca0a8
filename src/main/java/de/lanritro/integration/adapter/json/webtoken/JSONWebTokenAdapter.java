/*
 * Converts between JSON Web Tokens and an XML description of their contents, and checks token
 * signatures, through three adapter operations. CreateJWT reads a TokenContent document and turns
 * Headers/Header, the registered-claim elements and Claims/Claim into calls on a java-jwt builder.
 * It then signs the token with the algorithm from AlgorithmBuilder. CreateXML verifies a token and
 * writes the reverse shape, with a type attribute on each claim so the result can be fed back into
 * CreateJWT. Verify only checks the token and hands back its input. All three read one shared
 * configuration object, which also drives the parameter checks run before signing or verifying.
 */
package de.lanritro.integration.adapter.json.webtoken;

import com.auth0.jwt.JWT;
import com.auth0.jwt.JWTCreator.Builder;
import com.auth0.jwt.JWTVerifier;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.exceptions.TokenExpiredException;
import com.auth0.jwt.interfaces.Claim;
import com.auth0.jwt.interfaces.DecodedJWT;
import com.auth0.jwt.interfaces.Verification;

import de.lanritro.integration.adapter.annotations.AdapterDescription;
import de.lanritro.integration.adapter.annotations.AdapterIcon;
import de.lanritro.integration.adapter.annotations.AdapterOperation;
import de.lanritro.integration.adapter.core.AdapterExecutionException;
import de.lanritro.integration.adapter.core.BaseAdapter;
import de.lanritro.integration.adapter.core.RequiredAdapterParameterException;
import de.lanritro.integration.adapter.json.webtoken.algorithm.AlgorithmBuilder;
import de.lanritro.integration.adapter.json.webtoken.configuration.JSONWebTokenConfiguration;
import de.lanritro.integration.server.license.Reaction;
import de.lanritro.integration.server.license.RequiresLicense;
import de.lanritro.integration.util.x4documents.X4Document;
import de.lanritro.integration.util.x4documents.X4DocumentFactory;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentFactory;
import org.dom4j.Element;
import org.dom4j.XPath;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@RequiresLicense(violationReaction = Reaction.Log)
@AdapterDescription(displayName = "JSON WebToken Calculator", category = "Security", description = "Creates, verifies and processes JSON web tokens.", configurationBeanClass = JSONWebTokenConfiguration.class, version = "1.0.0")
@AdapterIcon(icon16 = "/jsonWebtoken/icon_16.png", icon24 = "/jsonWebtoken/icon_24.png", icon32 = "/jsonWebtoken/icon_32.png", icon48 = "/jsonWebtoken/icon_48.png")
public class JSONWebTokenAdapter extends BaseAdapter {

    /**
     * The XPath strings in the create* helpers spell these element names out literally, so
     * renaming one here without changing them breaks reading CreateXML output back in through
     * CreateJWT.
     */
    private static final String HEADERS = "Headers";

    private static final String CLAIMS = "Claims";

    private static final String TOKEN_CONTENT = "TokenContent";

    /**
     * Algorithm-name prefixes that switch on the key-store parameter checks in
     * validateParametersForEncryption.
     */
    private static final String ECD = "ECD";

    private static final String RSA = "RSA";


    public static final Logger LOGGER = LoggerFactory.getLogger(JSONWebTokenAdapter.class);

    /**
     * AlgorithmBuilder is constructed with this same object, and getConfigurationBean returns it,
     * so the builder and the parameter checks both read the same settings.
     */
    private final JSONWebTokenConfiguration config;
    private final AlgorithmBuilder algorithmBuilder;
    public JSONWebTokenAdapter(){
        this.config = new JSONWebTokenConfiguration();
        this.algorithmBuilder = new AlgorithmBuilder(config);
    }

    /**
     * Any failure, including a parameter-check exception, is rewrapped with the configured
     * algorithm name in front of the cause's message; only that message text is passed on.
     */
    @AdapterOperation(name = "CreateJWT")
    public X4Document doCreateJWT(X4Document input){
        try {
            return createJWT(input);
        } catch (Exception e) {
            throw new AdapterExecutionException("Error creating JWT with encription: " + config.getAlgorithm() + ". " + e.getMessage());
        }
    }

    /**
     * An expired token gets the distinct code -100 so callers can tell it apart from a bad
     * signature or a parameter error, which are rethrown with the message alone.
     */
    @AdapterOperation(name = "Verify")
    public X4Document doVerify(X4Document input) {
        try {
            return verify(input);
        } catch (TokenExpiredException e) {
            throw new AdapterExecutionException(e.getMessage(), -100);
        } catch (Exception e) {
            throw new AdapterExecutionException(e.getMessage());
        }
    }


    /**
     * Expiry can surface here because createXML decodes only through full verification; it is
     * reported with code -400 rather than Verify's -100.
     */
    @AdapterOperation(name = "CreateXML")
    public X4Document doCreateXML(X4Document input) {
        try {
            return createXML(input);
        } catch (TokenExpiredException e) {
            throw new AdapterExecutionException(e.getMessage(), -400);
        } catch (Exception e) {
            throw new AdapterExecutionException(e.getMessage());
        }
    }

    /**
     * The input is parsed as XML before the parameter checks run, so malformed input fails first.
     * The signed compact token is returned as UTF-8 plain text.
     */
    private X4Document createJWT(X4Document input) throws Exception {
        Document doc = input.getAsDocument();
        validateParametersForEncryption();
        Algorithm algorithm = algorithmBuilder.getAlgorithm();
        Builder jwtBuilder = fillJWTBuilder(doc);
        String jwt = jwtBuilder.sign(algorithm);
        return X4DocumentFactory.createX4Document(jwt, StandardCharsets.UTF_8.name(), "text/plain");
    }

    /**
     * Uses the verify-specific parameter rules, not validateParametersForEncryption. The library's
     * verify throws on a signature mismatch or a failed time check; on success the input is
     * returned unchanged, so this operation acts as a pass-or-throw gate.
     */
    private X4Document verify(X4Document input) throws Exception {
        String token = input.getAsString();
        invalidParametersForVerifyOperation();
        Verification verifier = JWT.require(algorithmBuilder.getAlgorithm());
        verifier.build().verify(token);
        return input;
    }

    /**
     * Applies the same key-store rules as CreateJWT. A token is decoded only through
     * createDecodedJWT, which verifies it first, so a token whose signature does not match the
     * configured key cannot be turned into XML.
     */
    private X4Document createXML(X4Document input) throws Exception {
        validateParametersForEncryption();
        DecodedJWT jwt = createDecodedJWT(input.getAsString());
        DocumentFactory factory = DocumentFactory.getInstance();
        Document doc = factory.createDocument();
        Element tokenContent = factory.createElement(TOKEN_CONTENT);
        createHeadersXML(factory, tokenContent, jwt);
        createClaimsXML(factory, tokenContent, jwt);
        doc.setRootElement(tokenContent);
        return X4DocumentFactory.createX4Document(doc, StandardCharsets.UTF_8.name(), "text/xml");
    }

    private void createHeadersXML(DocumentFactory factory, Element tokenContent, DecodedJWT jwt) {
        Element headerWrapper = factory.createElement(HEADERS);
        // The header segment is base64url-encoded JSON, so decoding it yields text such as
        // {"alg":"HS256","typ":"JWT"}, which fillHeader parses.
        String decodedHeader = new String(Base64.getUrlDecoder().decode(jwt.getHeader()), StandardCharsets.UTF_8);
        fillHeader(factory, headerWrapper, decodedHeader);
        tokenContent.add(headerWrapper);
    }

    private void createClaimsXML(DocumentFactory factory, Element tokenContent, DecodedJWT jwt){
        Element claimWrapper = factory.createElement(CLAIMS);
        Map<String, Claim> claimMap = jwt.getClaims();
        // tokenContent is passed too because registered claims are attached directly to the root,
        // while all other claims go into claimWrapper.
        fillClaims(factory, tokenContent, claimWrapper, claimMap);
        tokenContent.add(claimWrapper);
    }

    private DecodedJWT createDecodedJWT(String token) throws Exception {
        Algorithm algorithm = algorithmBuilder.getAlgorithm();
        Verification verifier = JWT.require(algorithm);
        JWTVerifier verifyJWT = verifier.build();
        // The DecodedJWT returned by the verifier is what later supplies the header segment and
        // the claim map.
        return verifyJWT.verify(token);
    }

    /**
     * Each helper returns the builder, unchanged when its element is absent, so the order here
     * only decides which call comes last for the same key. Custom claims are applied after the
     * registered ones.
     */
    private Builder fillJWTBuilder(Document doc){
        Builder jwtBuilder = JWT.create();
        jwtBuilder = createHeaders(doc, jwtBuilder);
        jwtBuilder = createIssuer(doc, jwtBuilder);
        jwtBuilder = createSubject(doc, jwtBuilder);
        jwtBuilder = createAudience(doc, jwtBuilder);
        jwtBuilder = createExpiresAt(doc, jwtBuilder);
        jwtBuilder = createNotBefore(doc, jwtBuilder);
        jwtBuilder = createIssuedAt(doc, jwtBuilder);
        jwtBuilder = createJWTId(doc, jwtBuilder);
        jwtBuilder = createClaims(doc, jwtBuilder);
        return jwtBuilder;
    }

    /**
     * Registered claim names map to the element names the create* XPaths look for, for example iss
     * becoming <Issuer name="iss">. Any other name, such as role with value admin, becomes <Claim
     * name="role" type="String">admin</Claim> inside Claims. Only the Claims entries' name and
     * type attributes are read back by fillClaimElements.
     */
    private void fillClaims(DocumentFactory factory, Element tokenContent, Element claimWrapper,Map<String, Claim> claimMap) {
        for (Map.Entry<String, Claim> claimEntry : claimMap.entrySet()) {
            String name = claimEntry.getKey();
            Claim value = claimEntry.getValue();
            switch (name) {
                case "iss": {
                    Element issuerElement = factory.createElement("Issuer").addAttribute("name", "iss");
                    issuerElement.setText(getClaimValue(value, issuerElement));
                    tokenContent.add(issuerElement);
                    break;
                }
                case "sub": {
                    Element subjectElement = factory.createElement("Subject").addAttribute("name", "sub");
                    subjectElement.setText(getClaimValue(value, subjectElement));
                    tokenContent.add(subjectElement);
                    break;
                }
                case "aud": {
                    Element audienceElement = factory.createElement("Audience").addAttribute("name", "aud");
                    audienceElement.setText(getClaimValue(value, audienceElement));
                    tokenContent.add(audienceElement);
                    break;
                }
                case "exp": {
                    Element expiresAtElement = factory.createElement("ExpiresAt").addAttribute("name", "exp");
                    expiresAtElement.setText(getClaimValue(value, expiresAtElement));
                    tokenContent.add(expiresAtElement);
                    break;
                }
                case "nbf": {
                    Element notBeforeElement = factory.createElement("NotBefore").addAttribute("name", "nbf");
                    notBeforeElement.setText(getClaimValue(value, notBeforeElement));
                    tokenContent.add(notBeforeElement);
                    break;
                }
                case "iat": {
                    Element issuedAtElement = factory.createElement("IssuedAt").addAttribute("name", "iat");
                    issuedAtElement.setText(getClaimValue(value, issuedAtElement));
                    tokenContent.add(issuedAtElement);
                    break;
                }
                case "jti":{
                    Element jwtIdElement = factory.createElement("Id").addAttribute("name", "jti");
                    jwtIdElement.setText(getClaimValue(value, jwtIdElement));
                    tokenContent.add(jwtIdElement);
                    break;
                }
                default: {
                    Element claimElement = factory.createElement("Claim");
                     claimElement.addAttribute("name", name);
                    claimElement.setText(getClaimValue(value, claimElement));
                    claimWrapper.add(claimElement);
                    break;
                }
            }
        }
    }

    /**
     * Each top-level key becomes one Header element, in the order of the JSONObject's key set.
     * String.valueOf flattens numbers and booleans to text, and fillHeadersElement later puts them
     * back as strings.
     */
    private void fillHeader(DocumentFactory factory, Element headerWrapper, String decodedHeader) {
        JSONObject jsonHeader = new JSONObject(decodedHeader);
        for(String key : jsonHeader.keySet()){
            Element header = factory.createElement("Header");
            header.setText(String.valueOf(jsonHeader.get(key)));
            header.addAttribute("name",key);
            headerWrapper.add(header);
        }
    }

    /**
     * Checks run only for algorithm names starting with RSA or ECD. The four checks run in order
     * and the first one that fails throws, so one call reports at most one problem; any other
     * algorithm name skips them all.
     */
    private void validateParametersForEncryption() {
        if(isAlgorithmRSAorECD()){
            invalidUseServerSecretForEncryptionOperation();
            invalidUseSecretAsPublicKeyParameterForEncryptionOperation();
            invalidSecretParametersForEncryptionOperation();
            checkValidParametersForEncryptionOperation();
        }
    }

    private boolean isAlgorithmRSAorECD() {
        // The prefix test is case-sensitive, so a name such as RSA256 matches and a lowercase
        // rsa256 would not.
        return config.getAlgorithm().startsWith(RSA) || config.getAlgorithm().startsWith(ECD);
    }

    private void invalidUseSecretAsPublicKeyParameterForEncryptionOperation() {
        if(Boolean.TRUE.equals(config.getUseSecretAsPublicKey())){
            throw new RequiredAdapterParameterException("The parameter useSecretasPublicKey is not allow for " + config.getAlgorithm() + " in CreateJWT or CreateXML operations.");
        }
    }

    private void invalidUseServerSecretForEncryptionOperation() {
        if(Boolean.TRUE.equals(config.getUseServerSecret())){
            throw new RequiredAdapterParameterException("The parameter useServerSecret is not allow for algorithm " + config.getAlgorithm() + " in encryptions operations.");
        }
    }

    private void invalidSecretParametersForEncryptionOperation() {
        // isBlank treats null, empty and whitespace-only the same, so a secret of three spaces
        // counts as absent and passes this check.
        if(!StringUtils.isBlank(config.getSecret())){
            throw new RequiredAdapterParameterException("The parameter secret is not allow for algorithm " + config.getAlgorithm() + " in Encryptions operations.");
        }
    }

    private void checkValidParametersForEncryptionOperation() {
        if(invalidParametersForEncryptionOperation()){
            throw new RequiredAdapterParameterException("Required parameters are not informed.");
        }
    }

    private boolean invalidParametersForEncryptionOperation() {
        // All five key-store settings must be non-blank; a single blank one makes this true.
        return StringUtils.isBlank(config.getKeystoreUrl()) ||
        StringUtils.isBlank(config.getKeystoreType()) ||
        StringUtils.isBlank(config.getKeystorePassword()) ||
        StringUtils.isBlank(config.getKeyAlias()) ||
        StringUtils.isBlank(config.getKeyPassword());
    }

    /**
     * At least one of the two flags must be true. A secret is required only when
     * useSecretAsPublicKey is true, so useServerSecret=true with useSecretAsPublicKey=false and an
     * empty secret passes both checks.
     */
    private void invalidParametersForVerifyOperation() {
        if(isNeitherUseServerSecretNorUseSecretAsPublicKey()){
            throw new RequiredAdapterParameterException("UseServerSecret or UseSecretAsPublicKey are required parameters for verify operation.");
        }
        if(isSecretNotInformed()){
            throw new RequiredAdapterParameterException("Required secret parameter is not informed.");
        }
    }

    private boolean isNeitherUseServerSecretNorUseSecretAsPublicKey() {
        return !config.getUseServerSecret() && !config.getUseSecretAsPublicKey();
    }

    private boolean isSecretNotInformed() {
        // Short-circuit evaluation means the secret is examined only when useSecretAsPublicKey is
        // true.
        return config.getUseSecretAsPublicKey() && StringUtils.isBlank(config.getSecret());
    }

    private Builder createHeaders(Document doc, Builder jwtBuilder) {
        XPath xpathHeaders = doc.createXPath("/TokenContent/Headers/Header");
        // Nodes are cast to Element because the XPath selects only Header elements.
        List<Element> headerNodes = xpathHeaders.selectNodes(doc).stream().map(Element.class::cast).collect(Collectors.toList());
        int countHeaders = headerNodes.size();
        checkDuplicates(headerNodes, "Header");
        return fillHeadersElement(headerNodes, jwtBuilder, countHeaders);
    }

    /**
     * With no Header elements, withHeader is not called at all. The map is a HashMap, so for two
     * Header name="kid" elements with texts a then b the builder receives kid=b. Every value is
     * handed over as a String.
     */
    private Builder fillHeadersElement(List<Element> headerNodes, Builder jwtBuilder, int countHeaders){
        if(countHeaders!=0){
            Map<String, Object> headerClaims = new HashMap<>();
            for (Element headerElement : headerNodes){
                String key = headerElement.attributeValue("name");
                Object value = headerElement.getText();
                headerClaims.put(key, value);
            }
            jwtBuilder = jwtBuilder.withHeader(headerClaims);
        }
        return jwtBuilder;
    }

    private Builder createIssuer(Document doc, Builder jwtBuilder) {
        XPath xpathIssuer = doc.createXPath("/TokenContent/Issuer");
        List<Element> issuerNodes = xpathIssuer.selectNodes(doc).stream().map(Element.class::cast).collect(Collectors.toList());
        int countIssuer = issuerNodes.size();
        checkDuplicates(issuerNodes, "Issuer");
        return fillIssuerElement(doc, jwtBuilder, xpathIssuer, countIssuer);
    }

    private Builder fillIssuerElement(Document doc, Builder jwtBuilder, XPath xpathIssuer, int countIssuer) {
        if (countIssuer!=0){
            // selectSingleNode returns the first match in document order, so with duplicate Issuer
            // elements checkDuplicates only logs and the first text wins.
            Element issuerElement = (Element) xpathIssuer.selectSingleNode(doc.getRootElement());
            String issuer = issuerElement.getText();
            jwtBuilder = jwtBuilder.withIssuer(issuer);
        }
        return jwtBuilder;
    }

    private Builder createSubject(Document doc, Builder jwtBuilder) {
        XPath xpathSubject = doc.createXPath("/TokenContent/Subject");
        List<Element> subjectNodes = xpathSubject.selectNodes(doc).stream().map(Element.class::cast).collect(Collectors.toList());
        int countSubject = subjectNodes.size();
        checkDuplicates(subjectNodes, "Subject");
        return fillSubjectElement(doc, jwtBuilder, xpathSubject, countSubject);
    }

    private Builder fillSubjectElement(Document doc, Builder jwtBuilder, XPath xpathSubject, int countSubject) {
        if (countSubject!=0){
            Element subjectElement = (Element) xpathSubject.selectSingleNode(doc.getRootElement());
            String subject = subjectElement.getText();
            jwtBuilder = jwtBuilder.withSubject(subject);
        }
        return jwtBuilder;
    }

    private Builder createAudience(Document doc, Builder jwtBuilder) {
        XPath xpathAudience = doc.createXPath("/TokenContent/Audience");
        List<Element> audienceNodes = xpathAudience.selectNodes(doc).stream().map(Element.class::cast).collect(Collectors.toList());
        int countAudience = audienceNodes.size();
        checkDuplicates(audienceNodes, "Audience");
        return fillAudienceElement(doc, jwtBuilder, xpathAudience, countAudience);
    }

    private Builder fillAudienceElement(Document doc, Builder jwtBuilder, XPath xpathAudience, int countAudience) {
        if (countAudience!=0){
            Element audienceElement = (Element) xpathAudience.selectSingleNode(doc.getRootElement());
            String audience = audienceElement.getText();
            // Only one audience string is passed, the text of the first Audience element.
            jwtBuilder = jwtBuilder.withAudience(audience);
        }
        return jwtBuilder;
    }

    private Builder createExpiresAt(Document doc, Builder jwtBuilder) {
        XPath xpathExpiresAt = doc.createXPath("/TokenContent/ExpiresAt");
        List<Element> expiresAtNodes = xpathExpiresAt.selectNodes(doc).stream().map(Element.class::cast).collect(Collectors.toList());
        int countExpiresAt = expiresAtNodes.size();
        checkDuplicates(expiresAtNodes, "ExpiresAt");
        return fillExpiresAtElement(doc, jwtBuilder, xpathExpiresAt, countExpiresAt);
    }

    private Builder fillExpiresAtElement(Document doc, Builder jwtBuilder, XPath xpathExpiresAt, int countExpiresAt) {
        if (countExpiresAt!=0){
            Element expiresAtElement = (Element) xpathExpiresAt.selectSingleNode(doc.getRootElement());
            // value is given in epoch seconds
            long expiresAtLong = Long.parseLong(expiresAtElement.getText());
            // Example: 1700000000 seconds becomes Instant.ofEpochMilli(1700000000000). Text that
            // is not a whole number throws NumberFormatException, which doCreateJWT wraps.
            jwtBuilder = jwtBuilder.withExpiresAt(Date.from(Instant.ofEpochMilli(expiresAtLong * 1000)));
        }
        return jwtBuilder;
    }

    private Builder createNotBefore(Document doc, Builder jwtBuilder) {
        XPath xpathNotBefore = doc.createXPath("/TokenContent/NotBefore");
        List<Element> notBeforeNodes = xpathNotBefore.selectNodes(doc).stream().map(Element.class::cast).collect(Collectors.toList());
        int countNotBefore = notBeforeNodes.size();
        checkDuplicates(notBeforeNodes, "NotBefore");
        return fillNotBeforeElement(doc, jwtBuilder, xpathNotBefore, countNotBefore);
    }

    private Builder fillNotBeforeElement(Document doc, Builder jwtBuilder, XPath xpathNotBefore, int countNotBefore) {
        if (countNotBefore!=0){
            Element notBeforeElement = (Element) xpathNotBefore.selectSingleNode(doc.getRootElement());
            // Uses the same epoch-seconds unit as ExpiresAt, matching what CreateXML writes for
            // nbf.
            long notBeforeLong = Long.parseLong(notBeforeElement.getText());
            jwtBuilder = jwtBuilder.withNotBefore(Date.from(Instant.ofEpochMilli(notBeforeLong * 1000)));
        }
        return jwtBuilder;
    }

    private Builder createIssuedAt(Document doc, Builder jwtBuilder) {
        XPath xpathIssuedAt = doc.createXPath("/TokenContent/IssuedAt");
        List<Element> issuedAtNodes = xpathIssuedAt.selectNodes(doc).stream().map(Element.class::cast).collect(Collectors.toList());
        int countIssuedAt = issuedAtNodes.size();
        checkDuplicates(issuedAtNodes, "IssuedAt");
        return fillIssuedAtElement(doc, jwtBuilder, xpathIssuedAt, countIssuedAt);
    }

    private Builder fillIssuedAtElement(Document doc, Builder jwtBuilder, XPath xpathIssuedAt, int countIssuedAt) {
        if (countIssuedAt!=0){
            Element issuedAtElement = (Element) xpathIssuedAt.selectSingleNode(doc.getRootElement());
            long issuedAtLong = Long.parseLong(issuedAtElement.getText());
            jwtBuilder = jwtBuilder.withIssuedAt(Date.from(Instant.ofEpochMilli(issuedAtLong * 1000)));
        }
        return jwtBuilder;
    }

    private Builder createJWTId(Document doc, Builder jwtBuilder) {
        XPath xpathJWTId = doc.createXPath("/TokenContent/Id");
        List<Element> jwtIdNodes = xpathJWTId.selectNodes(doc).stream().map(Element.class::cast).collect(Collectors.toList());
        checkDuplicates(jwtIdNodes, "Id");
        return fillJWTIdElement(doc, jwtBuilder, xpathJWTId, jwtIdNodes);
    }

    private Builder fillJWTIdElement(Document doc, Builder jwtBuilder, XPath xpathJWTId, List<Element> jwtIdNodes) {
        // Takes the node list rather than a precomputed count, but behaves like the other fill
        // helpers: nothing is set without an Id element, and the first one wins.
        int countJWTId = jwtIdNodes.size();
        if (countJWTId!=0){
            Element jwtIdElement = (Element) xpathJWTId.selectSingleNode(doc.getRootElement());
            String jwtId = jwtIdElement.getText();
            jwtBuilder = jwtBuilder.withJWTId(jwtId);
        }
        return jwtBuilder;
    }

    private Builder createClaims(Document doc, Builder jwtBuilder) {
        XPath xpathClaimName = doc.createXPath("/TokenContent/Claims/Claim");
        // The path is absolute, so evaluating it against the root element selects the same nodes
        // as evaluating it against the document.
        List<Element> claimNameElements = xpathClaimName.selectNodes(doc.getRootElement()).stream().map(Element.class::cast).collect(Collectors.toList());
        checkDuplicates(claimNameElements, "Claim");
        return fillClaimElements(claimNameElements, jwtBuilder);
    }

    private Builder fillClaimElements(List<Element> claimNameElements, Builder jwtBuilder) {
        for (Element claim : claimNameElements){
            String name = claim.attributeValue("name");
            String type = claim.attributeValue("type");
            // A Claim without a type attribute is a null claim, as getClaimValue writes one. Types
            // not listed here are skipped without a warning, and the names are case-sensitive.
            if (type == null){
                jwtBuilder = jwtBuilder.withNullClaim(name);
                continue;
            }
            switch (type){
                case "Boolean":
                    // parseBoolean never throws: any text other than a case-insensitive "true"
                    // yields false.
                    jwtBuilder = jwtBuilder.withClaim(name, Boolean.parseBoolean(claim.getText()));
                    break;
                case "Integer":
                    // Integer is accepted from hand-written input although getClaimValue never
                    // writes it. Text like abc throws NumberFormatException, which fails the whole
                    // CreateJWT call.
                    jwtBuilder = jwtBuilder.withClaim(name, Integer.parseInt(claim.getText()));
                    break;
                case "Long":
                case "Number":
                    jwtBuilder = jwtBuilder.withClaim(name, Long.parseLong(claim.getText()));
                    break;
                case "Double":
                    jwtBuilder = jwtBuilder.withClaim(name, Double.parseDouble(claim.getText()));
                    break;
                case "String":
                    jwtBuilder = jwtBuilder.withClaim(name, claim.getText());
                    break;
                default:
                    break;
            }
        }
        return jwtBuilder;
    }

    /**
     * Duplicate detection keys on the name attribute, so repeated names are only logged and never
     * rejected. For Header elements, a name of alg or typ additionally logs a warning without
     * removing the entry.
     */
    private void checkDuplicates(List<Element> element, String elementName) {
        HashSet<String> unique = new HashSet<>();
        for (Element e : element) {
            String eValue = e.attributeValue("name");
            if(!unique.add(eValue)){
                LOGGER.warn("Duplicate {} found, data might get overwritten: {}", elementName, eValue);
            }
            if(elementName.equals("Header") && (eValue.equals("alg") || eValue.equals("typ"))){
                LOGGER.warn("Illegal Header found, this Header gets set in the Adapter: {}", eValue);
            }
        }
    }

    /**
     * The checks run in a fixed order: boolean first, then numeric, then string, and anything left
     * is tagged unknown. The type attribute is added to the element as a side effect, while the
     * return value becomes its text. Null claims get no type attribute and return an empty string.
     */
    private String getClaimValue(Claim claim, Element element) {
        if (!claim.isNull()){
            if(claim.asBoolean()!=null){
                element.addAttribute("type", "Boolean");
                return Boolean.toString(claim.asBoolean());
            }
            // numeric claim; a decimal point in the raw value marks it as a double
            if(claim.asInt()!=null){
                // The raw value's string form decides between decimal and whole: 3.5 contains a
                // dot and becomes type Double with text 3.5, while 42 becomes type Number with
                // text 42.
                if(claim.as(Object.class).toString().contains(".")){
                    element.addAttribute("type", "Double");
                    return Double.toString(claim.asDouble());
                }
                // fillClaimElements reads the type Number as it reads Long.
                element.addAttribute("type", "Number");
                return Long.toString(claim.asLong());
            }
            if(claim.asString() != null){
                element.addAttribute("type", "String");
                return claim.asString();
            }
            // An unknown claim keeps empty text, and since unknown is not a handled type,
            // fillClaimElements drops it when the XML is turned back into a token.
            element.addAttribute("type", "unknown");
        }
        return "";
    }

    @Override
    public JSONWebTokenConfiguration getConfigurationBean() {
        // Returns the same instance AlgorithmBuilder holds, so changes made through it reach both
        // the checks and algorithm selection.
        return config;
    }
}
