/*
 * Common type for JSON tree nodes; getType tells which concrete kind a node is.
 */
package de.lanritro.integration.adapter.json;

public interface JsonValue {
    JsonType getType();

}
