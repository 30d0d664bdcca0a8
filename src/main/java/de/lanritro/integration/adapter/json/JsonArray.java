/*
 * Ordered JSON array value backed by a public mutable list. It is built through the of factories
 * or the constructors and filled with add. Iteration walks the list in insertion order.
 */
package de.lanritro.integration.adapter.json;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class JsonArray implements JsonValue, Iterable<JsonValue> {

    public final List<JsonValue> content;

    /**
     * Copies the varargs into a new list sized to the argument count.
     */
    public static JsonArray of(JsonValue... values) {
        List<JsonValue> list = new ArrayList<JsonValue>(values.length);
        for (JsonValue value : values) {
            list.add(value);
        }
        return new JsonArray(list);
    }
    
    /**
     * Adds elements one by one to a default-capacity array; a Collection argument binds to the
     * more specific overload below instead.
     */
    public static JsonArray of(Iterable<JsonValue> values) {
        JsonArray ret = new JsonArray();
        for (JsonValue value: values) {
            ret.content.add(value);
        }
        return ret;
    }
    
    public static JsonArray of(Collection<JsonValue> values) {
        JsonArray ret = new JsonArray();
        ret.content.addAll(values);
        return ret;
    }

    /**
     * Adopts the given list without copying; only the varargs factory calls it, with a list it
     * built itself.
     */
    private JsonArray(List<JsonValue> values) {
        content = values;
    }

    public JsonArray(int initialCapacity) {
        content = new ArrayList<JsonValue> (initialCapacity);
    }

    /**
     * Starts with capacity 20.
     */
    public JsonArray() {
        this(20);
    }

    @Override
    public final JsonType getType() {
        return JsonType.ARRAY;
    }

    public int size() {
        return content.size();
    }
    
    /**
     * Wraps the text via JsonString.of, which throws NullPointerException on null.
     */
    public boolean add(String value) {
        return add(JsonString.of(value));
    }
    
    public boolean add(boolean value) {
        return add(JsonBoolean.of(value));
    }
    
    public boolean add(JsonValue value) {
        return content.add(value);
    }

    @Override
    public Iterator<JsonValue> iterator() {
        return content.iterator();
    }

}
