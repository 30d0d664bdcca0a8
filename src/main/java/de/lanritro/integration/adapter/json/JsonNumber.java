/*
 * JSON number holding a BigDecimal in a final field, created only through the of overloads.
 */
package de.lanritro.integration.adapter.json;

import java.math.BigDecimal;

public final class JsonNumber implements JsonValue {
    public final BigDecimal content;

    public static JsonNumber of(BigDecimal value) {
        return new JsonNumber(value);
    }

    public static JsonNumber of(int value) {
        return new JsonNumber(new BigDecimal(value));
    }
    
    public static JsonNumber of(long value) {
        return new JsonNumber(new BigDecimal(value));
    }
    
    /**
     * new BigDecimal(double) keeps the exact binary value, so of(0.1) holds
     * 0.1000000000000000055511151231257827021181583404541015625 rather than 0.1.
     */
    public static JsonNumber of(double value) {
        return new JsonNumber(new BigDecimal(value));
    }

    /**
     * Throws NumberFormatException for text that is not a decimal number, such as "abc".
     */
    public static JsonNumber of(String value) {
        return new JsonNumber(new BigDecimal(value));
    }

    private JsonNumber (BigDecimal value) {
        content = value;
    }

    @Override
    public final JsonType getType() {
        return JsonType.NUMBER;
    }
}
