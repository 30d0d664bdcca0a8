/*
 * Tags the six JSON value kinds that JsonValue.getType reports.
 */
package de.lanritro.integration.adapter.json;

public enum JsonType {
    OBJECT, ARRAY, STRING, NUMBER, BOOLEAN, NULL
}
