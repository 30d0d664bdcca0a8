/*
 * Writes a value tree as JSON by one recursive write that appends to a single StringBuilder,
 * switching on getType and casting to the matching class, so a value's class must agree with its
 * type. Object keys go through the same string writer as string values, and number text is
 * whatever JsonNumber's content prints.
 */
package de.lanritro.integration.adapter.json.io;

import de.lanritro.integration.adapter.json.JsonArray;
import de.lanritro.integration.adapter.json.JsonBoolean;
import de.lanritro.integration.adapter.json.JsonNumber;
import de.lanritro.integration.adapter.json.JsonObject;
import de.lanritro.integration.adapter.json.JsonString;
import de.lanritro.integration.adapter.json.JsonValue;

import java.util.Map;

/**
 * Writes a value tree as compact JSON text, object members in their order.
 */
public class StringSerializer {

    public String serialize(JsonValue value) {
        StringBuilder sb = new StringBuilder();
        write(value, sb);
        return sb.toString();
    }

    private void write(JsonValue value, StringBuilder sb) {
        String separator;
        switch (value.getType()) {
        case OBJECT:
            sb.append('{');
            // The separator is empty before the first member and a comma after, so [1,2] is
            // written as "1" then ",2", with no trailing comma.
            separator = "";
            for (Map.Entry<JsonString, JsonValue> member : (JsonObject) value) {
                sb.append(separator);
                separator = ",";
                write(member.getKey(), sb);
                sb.append(':');
                write(member.getValue(), sb);
            }
            sb.append('}');
            break;
        case ARRAY:
            sb.append('[');
            separator = "";
            for (JsonValue item : (JsonArray) value) {
                sb.append(separator);
                separator = ",";
                write(item, sb);
            }
            sb.append(']');
            break;
        case STRING:
            writeString(((JsonString) value).content, sb);
            break;
        case NUMBER:
            sb.append(((JsonNumber) value).content.toString());
            break;
        case BOOLEAN:
            sb.append(((JsonBoolean) value).content);
            break;
        // Any type not listed above writes the literal null.
        default:
            sb.append("null");
            break;
        }
    }

    private void writeString(String s, StringBuilder sb) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '"':
                sb.append("\\\"");
                break;
            case '\\':
                sb.append("\\\\");
                break;
            case '\n':
                sb.append("\\n");
                break;
            case '\r':
                sb.append("\\r");
                break;
            case '\t':
                sb.append("\\t");
                break;
            default:
                if (c < 0x20) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
        }
        sb.append('"');
    }
}
