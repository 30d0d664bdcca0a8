/*
 * Parses JSON text by recursive descent over one cursor: parseOne stores the text and resets pos,
 * parseValue picks a reader by the first non-blank character, and each reader moves pos past
 * exactly what it consumed. Because text and pos are instance fields, a parser can be reused for
 * one parse after another but must not run two at once. Every error takes the current pos as its
 * offset, so where pos stands when a check fails decides the reported position.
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads JSON text (RFC 8259) into a value tree. Errors are ParseExceptions with the offset in the
 * text.
 */
public class StringParser {

    /**
     * JSON number grammar: a lone 0 or digits without a leading zero, an optional fraction with at
     * least one digit, and an optional exponent. For "01" only "0" matches, so parseOne then fails
     * on the leftover "1"; for "1." only "1" matches and the dot is left over.
     */
    private static final Pattern NUMBER = Pattern.compile("-?(0|[1-9][0-9]*)(\\.[0-9]+)?([eE][+-]?[0-9]+)?");

    /**
     * Also accepts object keys written as unquoted JavaScript identifiers, such as {a: 1}.
     */
    public boolean allowBareObjectKeys = false;

    private String text;
    private int pos;

    /**
     * Reads exactly one value. Whitespace may stand around it, anything else may not.
     */
    public JsonValue parseOne(String json) throws ParseException {
        text = json;
        pos = 0;
        JsonValue value = parseValue();
        skipWhitespace();
        // Trailing text is checked after skipping blanks, e.g. " 1 x": the value ends at 2,
        // whitespace moves pos to 3, so the offset is 3.
        if (pos < text.length()) {
            throw error("unexpected text after the value");
        }
        return value;
    }

    private JsonValue parseValue() throws ParseException {
        skipWhitespace();
        if (pos >= text.length()) {
            throw error("value expected");
        }
        char c = text.charAt(pos);
        switch (c) {
        case '{':
            return parseObject();
        case '[':
            return parseArray();
        case '"':
            return JsonString.of(parseString());
        case 't':
            return literal("true", JsonBoolean.of(true));
        case 'f':
            return literal("false", JsonBoolean.of(false));
        case 'n':
            return literal("null", JsonNull.INSTANCE);
        default:
            // region keeps absolute indices, so lookingAt needs a match starting exactly at pos
            // and end() is directly the new pos; a ']' after a trailing comma also ends up here
            // and fails.
            Matcher number = NUMBER.matcher(text).region(pos, text.length());
            if (!number.lookingAt()) {
                throw error("unexpected character '" + c + "'");
            }
            pos = number.end();
            return JsonNumber.of(number.group());
        }
    }

    private JsonObject parseObject() throws ParseException {
        JsonObject object = new JsonObject();
        pos++;
        skipWhitespace();
        if (consume('}')) {
            return object;
        }
        // A comma always demands another member, so a trailing comma fails in parseKey with
        // "object key expected".
        do {
            skipWhitespace();
            String key = parseKey();
            skipWhitespace();
            expect(':');
            object.put(key, parseValue());
            skipWhitespace();
        } while (consume(','));
        expect('}');
        return object;
    }

    private JsonArray parseArray() throws ParseException {
        JsonArray array = new JsonArray();
        pos++;
        skipWhitespace();
        if (consume(']')) {
            return array;
        }
        do {
            array.add(parseValue());
            skipWhitespace();
        } while (consume(','));
        expect(']');
        return array;
    }

    private String parseKey() throws ParseException {
        if (pos < text.length() && text.charAt(pos) == '"') {
            return parseString();
        }
        // Bare keys follow Java identifier rules, so $ or _ may start one and digits may only
        // follow; {a1: 2} gives the key "a1".
        if (allowBareObjectKeys && pos < text.length() && Character.isJavaIdentifierStart(text.charAt(pos))) {
            int start = pos;
            while (pos < text.length() && Character.isJavaIdentifierPart(text.charAt(pos))) {
                pos++;
            }
            return text.substring(start, pos);
        }
        throw error("object key expected");
    }

    private String parseString() throws ParseException {
        StringBuilder sb = new StringBuilder();
        pos++;
        while (true) {
            if (pos >= text.length()) {
                throw error("unterminated string");
            }
            char c = text.charAt(pos++);
            if (c == '"') {
                return sb.toString();
            }
            // Only raw control characters are refused; escaped forms such as \n are handled by the
            // switch below.
            if (c < 0x20) {
                throw error("control character in string");
            }
            if (c != '\\') {
                sb.append(c);
                continue;
            }
            if (pos >= text.length()) {
                throw error("unterminated string");
            }
            char escape = text.charAt(pos++);
            switch (escape) {
            case '"':
            case '\\':
            case '/':
                sb.append(escape);
                break;
            case 'b':
                sb.append('\b');
                break;
            case 'f':
                sb.append('\f');
                break;
            case 'n':
                sb.append('\n');
                break;
            case 'r':
                sb.append('\r');
                break;
            case 't':
                sb.append('\t');
                break;
            case 'u':
                // Exactly four hex digits in either case; each escape adds one UTF-16 unit, so a
                // character beyond the basic plane arrives as two escapes that join as a pair in
                // sb.
                if (pos + 4 > text.length() || !text.substring(pos, pos + 4).matches("[0-9a-fA-F]{4}")) {
                    throw error("bad unicode escape");
                }
                sb.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
                pos += 4;
                break;
            default:
                // Steps back so the offset points at the escape letter: in the quoted text "\x"
                // the letter is at 2, while pos was already 3.
                pos--;
                throw error("bad escape '\\" + escape + "'");
            }
        }
    }

    private JsonValue literal(String word, JsonValue value) throws ParseException {
        // startsWith compares from pos, so a cut word like "tru" fails here; charAt is in range
        // because parseValue checked pos.
        if (!text.startsWith(word, pos)) {
            throw error("unexpected character '" + text.charAt(pos) + "'");
        }
        pos += word.length();
        return value;
    }

    private boolean consume(char c) {
        if (pos < text.length() && text.charAt(pos) == c) {
            pos++;
            return true;
        }
        return false;
    }

    private void expect(char c) throws ParseException {
        if (!consume(c)) {
            throw error("'" + c + "' expected");
        }
    }

    private void skipWhitespace() {
        // Exactly the four JSON whitespace characters; other Unicode spaces are not skipped and
        // lead to errors.
        while (pos < text.length() && " \t\n\r".indexOf(text.charAt(pos)) >= 0) {
            pos++;
        }
    }

    private ParseException error(String message) {
        return new ParseException(message + " at offset " + pos, pos);
    }
}
