/*
 * Converts between JSON text and an XML form by way of the JsonValue tree. JSON2XML parses the
 * text with StringParser and turns the tree into a dom4j element with XmlSerializer. XML2JSON
 * takes the reverse path through XmlParser and StringSerializer and emits UTF-8 application/json.
 * Three Configuration flags tune parsing and escaping, and the escapeStringsInXml flag drives both
 * directions. init stores the Status that either operation sets to error when parsing fails.
 */
package de.lanritro.integration.adapter.json;

import de.lanritro.integration.adapter.annotations.AdapterDescription;
import de.lanritro.integration.adapter.annotations.AdapterOperation;
import de.lanritro.integration.adapter.annotations.AdapterParameter;
import de.lanritro.integration.adapter.annotations.ConverterIcon;
import de.lanritro.integration.adapter.core.Adapter;
import de.lanritro.integration.adapter.core.AdapterException;
import de.lanritro.integration.adapter.core.AdapterParameterDataType;
import de.lanritro.integration.adapter.core.Status;
import de.lanritro.integration.adapter.json.io.StringParser;
import de.lanritro.integration.adapter.json.io.StringSerializer;
import de.lanritro.integration.adapter.json.io.XmlParser;
import de.lanritro.integration.adapter.json.io.XmlSerializer;
import de.lanritro.integration.server.license.Reaction;
import de.lanritro.integration.server.license.RequiresLicense;
import de.lanritro.integration.util.x4documents.X4Document;
import de.lanritro.integration.util.x4documents.X4DocumentFactory;

import java.text.ParseException;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentFactory;
import org.dom4j.Element;

@RequiresLicense(violationReaction = Reaction.Log)
@AdapterDescription(
    displayName = "JSON Converter 2.0",
    category = "Web Services",
    description = "Converts a text document that contains structured data in the JavaScript Object Notation (JSON) into an XML document, " +
        "and vice versa, it converts an XML document into an UTF-8-encoded JSON document. Uses a new XML format allowing a better control of the generated JSON document.",
    configurationBeanClass = Json2Converter.Configuration.class,
    version = "1.0.0"
)
@ConverterIcon
public class Json2Converter implements Adapter {

    /**
     * Assigned in init; both operations call setError on it, so init must precede them.
     */
    private Status status;
    private Configuration config = new Configuration();

    @Override
    public void init(Status status, long actionId) throws AdapterException {
        this.status = status;
    }

    @AdapterOperation(name = "JSON2XML")
    public X4Document doJSON2XML(X4Document input) {
        try {
            String json = input.getAsString();
            StringParser parser = new StringParser();
            // Each call builds a new parser and copies the current setting into it, so
            // configuration changes take effect on the next conversion.
            parser.allowBareObjectKeys = config.getAllowBareObjectKeys();
            JsonValue value = parser.parseOne(json);

            XmlSerializer serializer = new XmlSerializer();
            // The same flag later tells XmlParser that strings carry escape sequences, so XML
            // written here with escapes is read back with them.
            serializer.escapeStrings = config.getEscapeStringsInXml();
            Element xml = serializer.serialize(value);

            // The serialized element becomes the root of a new document.
            Document doc = DocumentFactory.getInstance().createDocument(xml);
            return X4DocumentFactory.createX4Document(doc);
        } catch (ParseException e) {
            status.setError();
            return X4DocumentFactory.createX4Document(e);
        }
    }

    @AdapterOperation(name = "XML2JSON")
    public X4Document doXML2JSON(X4Document input) {
        try {
            XmlParser parser = new XmlParser();
            parser.stringContainsEscapesequences = config.getEscapeStringsInXml();
            // Per the configuration description, empty text for a number or boolean yields null
            // when set and an error otherwise.
            parser.emptyStringAsNull = config.getEmptyStringAsNull();
            Document doc = input.getAsDocument();
            // Parsing starts at the root element, so the root holds the top-level JSON value.
            JsonValue value = parser.parse(doc.getRootElement());

            StringSerializer serializer = new StringSerializer();
            String json = serializer.serialize(value);
            // The output charset is fixed to UTF-8, whatever the input encoding was.
            return X4DocumentFactory.createX4Document(json, "UTF-8", "application/json");
        } catch (DocumentException | ParseException e) {
            status.setError();
            return X4DocumentFactory.createX4Document(e);
        }
    }

    @Override
    public Object getConfigurationBean() {
        return config;
    }

    @Override
    public void cleanup() throws AdapterException {
        // nothing to clean up
    }

    /**
     * Bean for the adapter parameters; all three flags default to false, which gives strict JSON,
     * filtered characters, and an error on empty values.
     */
    public static class Configuration {
        /**
         * When true, the parser takes JavaScript-style unquoted keys such as {name: 1}.
         */
        @AdapterParameter(dataType = AdapterParameterDataType.BOOLEAN, displayName = "allowBareObjectKeys",
                description = "Accepts object keys which are not quoted strings (illegal by JSON definition, valid by JavaScript)"
                , optional = false, defaultValue = "false")
        boolean allowBareObjectKeys = false;
        @AdapterParameter(dataType = AdapterParameterDataType.BOOLEAN, displayName = "escapeStringsInXml",
                description = "should non-xml-characters be filtered or escaped (false=filtered, true=escaped)"
                , optional = false, defaultValue = "false")
        boolean escapeStringsInXml = false;
        @AdapterParameter(dataType = AdapterParameterDataType.BOOLEAN, displayName = "emptyStringAsNull",
                description = "in XML2JSON, should empty strings for numbers and booleans be written as NULL? (true = write null for &quot;&quot;, false = throw error)"
                , optional = false, defaultValue = "false")
        boolean emptyStringAsNull = false;

        public boolean getAllowBareObjectKeys() {
            return allowBareObjectKeys;
        }

        public void setAllowBareObjectKeys(boolean allowBareObjectKeys) {
            this.allowBareObjectKeys = allowBareObjectKeys;
        }

        public boolean getEscapeStringsInXml() {
            return escapeStringsInXml;
        }

        public void setEscapeStringsInXml(boolean escapeStringsInXml) {
            this.escapeStringsInXml = escapeStringsInXml;
        }

        public boolean getEmptyStringAsNull() {
            return emptyStringAsNull;
        }

        public void setEmptyStringAsNull(boolean emptyStringAsNull) {
            this.emptyStringAsNull = emptyStringAsNull;
        }
    }
    
}
