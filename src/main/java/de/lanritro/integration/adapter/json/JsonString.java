/*
 * JSON string value wrapping a non-null Java String. equals and hashCode compare the content, so
 * two instances with the same text match as JsonObject keys.
 */
package de.lanritro.integration.adapter.json;

public final class JsonString implements JsonValue {

    public static final JsonString of(String value) {
        return new JsonString(value);
    }

    private JsonString(String value) {
        // Rejecting null here lets hashCode and equals dereference content without checks.
        if (value == null) throw new NullPointerException("cannot build String from null");
        content = value;
    }

    @Override
    public final JsonType getType() {
        return JsonType.STRING;
    }

    @Override
    public int hashCode() {
        return content.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof JsonString) {
            JsonString other = (JsonString) obj;
            return this.content.equals(other.content);
        } else {
            return false;
        }
    }

    public final String content;

}
