/*
 * Immutable JSON boolean: of wraps the flag in a new instance, and getType always answers BOOLEAN
 * for the serializers' type switches.
 */
package de.lanritro.integration.adapter.json;

public final class JsonBoolean implements JsonValue {
    public final boolean content;

    public static JsonBoolean of(boolean value) {
        return new JsonBoolean(value);
    }

    private JsonBoolean(boolean value) {
        content = value;
    }

    @Override
    public final JsonType getType() {
        return JsonType.BOOLEAN;
    }
}
