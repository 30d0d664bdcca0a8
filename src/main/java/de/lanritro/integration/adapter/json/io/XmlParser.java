/*
 * Rebuilds a value tree from a dom4j element by recursing on the element's name: object children
 * give members keyed by their name attribute, array children give items in document order, and
 * scalar elements are read from their text. Both flags must be set before parse is called. Errors
 * carry the element's unique path in the message and always offset 0, since no text position is
 * known.
 */
package de.lanritro.integration.adapter.json.io;

import de.lanritro.integration.adapter.json.JsonArray;
import de.lanritro.integration.adapter.json.JsonBoolean;
import de.lanritro.integration.adapter.json.JsonNull;
import de.lanritro.integration.adapter.json.JsonNumber;
import de.lanritro.integration.adapter.json.JsonObject;
import de.lanritro.integration.adapter.json.JsonString;
import de.lanritro.integration.adapter.json.JsonValue;

import java.text.ParseException;

import org.dom4j.Element;

/**
 * Reads the XML format that XmlSerializer writes back into a value tree. Errors are
 * ParseExceptions that name the element.
 */
public class XmlParser {

    /**
     * Decodes the escapes that XmlSerializer writes with escapeStrings in strings and keys.
     */
    public boolean stringContainsEscapesequences = false;

    /**
     * An empty number or boolean becomes null instead of an error.
     */
    public boolean emptyStringAsNull = false;

    public JsonValue parse(Element element) throws ParseException {
        switch (element.getName()) {
        case "object":
            JsonObject object = new JsonObject();
            // elements() yields only direct child elements, so text between them is ignored.
            for (Element member : element.elements()) {
                String name = member.attributeValue("name");
                if (name == null) {
                    throw error("object member without name", member);
                }
                object.put(unescape(name), parse(member));
            }
            return object;
        case "array":
            JsonArray array = new JsonArray();
            for (Element item : element.elements()) {
                array.add(parse(item));
            }
            return array;
        case "string":
            // Strings keep their untrimmed text, unlike numbers and booleans, so whitespace around
            // a string survives.
            return JsonString.of(unescape(element.getText()));
        case "number":
            if (element.getTextTrim().isEmpty()) {
                return empty(element);
            }
            try {
                // Text that JsonNumber.of rejects with NumberFormatException is reported as "not a
                // number" with the path.
                return JsonNumber.of(element.getTextTrim());
            } catch (NumberFormatException e) {
                throw error("not a number", element);
            }
        case "boolean":
            // Only lower-case true and false count after trimming; "yes" or "True" is an error.
            switch (element.getTextTrim()) {
            case "":
                return empty(element);
            case "true":
                return JsonBoolean.of(true);
            case "false":
                return JsonBoolean.of(false);
            default:
                throw error("not a boolean", element);
            }
        case "null":
            return JsonNull.INSTANCE;
        default:
            throw error("unknown element", element);
        }
    }

    private JsonValue empty(Element element) throws ParseException {
        if (emptyStringAsNull) {
            return JsonNull.INSTANCE;
        }
        throw error("empty value", element);
    }

    private String unescape(String s) {
        if (!stringContainsEscapesequences) {
            return s;
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && s.startsWith("\\", i + 1)) {
                i++;
            } else if (c == '\\' && s.startsWith("u", i + 1) && i + 6 <= s.length()
                    && s.substring(i + 2, i + 6).matches("[0-9a-fA-F]{4}")) {
                c = (char) Integer.parseInt(s.substring(i + 2, i + 6), 16);
                // Together with the loop's own increment this skips all six characters of the
                // escape.
                i += 5;
            }
            sb.append(c);
        }
        return sb.toString();
    }

    private ParseException error(String message, Element element) {
        return new ParseException(message + ": " + element.getUniquePath(), 0);
    }
}
