/*
 * Builds a detached dom4j element tree by recursion: each value becomes an element named after its
 * JsonType, an object member passes its key down as the name attribute, and string and key text
 * goes through xmlText. A null value becomes an empty element, and array items and the root get no
 * name attribute.
 */
package de.lanritro.integration.adapter.json.io;

import de.lanritro.integration.adapter.json.JsonArray;
import de.lanritro.integration.adapter.json.JsonBoolean;
import de.lanritro.integration.adapter.json.JsonNumber;
import de.lanritro.integration.adapter.json.JsonObject;
import de.lanritro.integration.adapter.json.JsonString;
import de.lanritro.integration.adapter.json.JsonValue;

import java.util.Locale;
import java.util.Map;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * Writes a value tree in the XML format: one element a value, named after its JsonType in lower
 * case, an object member with its key in the attribute name, and the value's text for strings,
 * numbers and booleans.
 */
public class XmlSerializer {

    /**
     * false drops the characters that XML 1.0 cannot hold from strings and keys. true writes them
     * as backslash u and four hex digits, and each backslash as two, so XmlParser can restore
     * them.
     */
    public boolean escapeStrings = false;

    /**
     * The element is detached, so the caller can make it a document's root.
     */
    public Element serialize(JsonValue value) {
        return serialize(value, null);
    }

    private Element serialize(JsonValue value, String name) {
        // Locale.ROOT keeps the lower-casing independent of the default locale, so OBJECT always
        // gives "object".
        Element element = DocumentHelper.createElement(value.getType().name().toLowerCase(Locale.ROOT));
        if (name != null) {
            element.addAttribute("name", xmlText(name));
        }
        switch (value.getType()) {
        case OBJECT:
            for (Map.Entry<JsonString, JsonValue> member : (JsonObject) value) {
                element.add(serialize(member.getValue(), member.getKey().content));
            }
            break;
        case ARRAY:
            for (JsonValue item : (JsonArray) value) {
                element.add(serialize(item, null));
            }
            break;
        case STRING:
            element.setText(xmlText(((JsonString) value).content));
            break;
        case NUMBER:
            element.setText(((JsonNumber) value).content.toString());
            break;
        case BOOLEAN:
            element.setText(Boolean.toString(((JsonBoolean) value).content));
            break;
        default:
            break;
        }
        return element;
    }

    private String xmlText(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // A valid surrogate pair is copied whole, so characters beyond the basic plane
            // survive; a lone surrogate falls to the checks below.
            if (Character.isHighSurrogate(c) && i + 1 < s.length() && Character.isLowSurrogate(s.charAt(i + 1))) {
                sb.append(c).append(s.charAt(++i));
            } else if (c == '\\' && escapeStrings) {
                sb.append("\\\\");
            } else if (c == '\t' || c == '\n' || c == '\r' || (c >= 0x20 && c < 0xFFFE && !Character.isSurrogate(c))) {
                sb.append(c);
            } else if (escapeStrings) {
                sb.append(String.format("\\u%04X", (int) c));
            }
        }
        return sb.toString();
    }
}
