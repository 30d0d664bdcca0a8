/*
 * Singleton JSON null. Both of overloads return INSTANCE, and the private constructor prevents any
 * other instance.
 */
package de.lanritro.integration.adapter.json;

public final class JsonNull implements JsonValue {
    public static final JsonNull INSTANCE = new JsonNull();

    public static JsonNull of () {
        return INSTANCE;
    }

    /**
     * A Void argument can only be null and is ignored.
     */
    public static JsonNull of ( Void value) {
        return INSTANCE;
    }


    private JsonNull () {

    }

    public final Void content = null;

    @Override
    public final JsonType getType() {
        return JsonType.NULL;
    }

}
