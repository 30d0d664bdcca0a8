/*
 * JSON object mapping JsonString keys to values in a LinkedHashMap, so iteration yields entries in
 * first-insertion order. The String-keyed put and get wrap keys via JsonString.of, relying on
 * JsonString equality by content.
 */
package de.lanritro.integration.adapter.json;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class JsonObject implements JsonValue, Iterable<Map.Entry<JsonString, JsonValue>> {
    @Override
    public final JsonType getType() {
        return JsonType.OBJECT;
    }

    public final Map<JsonString, JsonValue> content = new LinkedHashMap<>();

    public int size() {
        return content.size();
    }
    
    /**
     * A null key or value throws NullPointerException from JsonString.of.
     */
    public void put(String key, String value) {
        put(JsonString.of(key), JsonString.of(value));
    }
    
    public void put(String key, boolean value) {
        put(JsonString.of(key), JsonBoolean.of(value));
    }
    
    public void put(String key, JsonValue value) {
        put(JsonString.of(key), value);
    }

    /**
     * Putting an existing key replaces its value but keeps its position: put a, put b, then put a
     * again still iterates a before b.
     */
    public void put(JsonString key, JsonValue value) {
        content.put(key, value);
    }

    public JsonValue get(String key) {
        return get(JsonString.of(key));
    }

    public JsonValue get(JsonString key) {
        return content.get(key);
    }

    @Override
    public Iterator<Map.Entry<JsonString, JsonValue>> iterator() {
        return content.entrySet().iterator();
    }

}
