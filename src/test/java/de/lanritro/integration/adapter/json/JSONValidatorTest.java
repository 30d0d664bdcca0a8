/*
 * Runs JSONValidator's Validate against schema.json from the test class path and checks output and
 * Status together: valid input comes back unchanged with status 1, invalid input gives one Error
 * element per message with status 0, and a bare number is refused with status -1.
 */
package de.lanritro.integration.adapter.json;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.lanritro.integration.adapter.core.Status;
import de.lanritro.integration.util.x4documents.X4Document;

import org.junit.jupiter.api.Test;

class JSONValidatorTest {

    /**
     * getResource gives the file's URL, which becomes the schemaURL parameter.
     */
    private static final String SCHEMA = "schemaURL=" + JSONValidatorTest.class.getResource("/schema.json");

    @Test
    void validInputComesBackUnchanged() throws Exception {
        Status status = new Status();
        String input = "{\"name\":\"Ann\",\"age\":3}";
        assertEquals(input, Host.run(JSONValidator.class, "Validate", input, status, SCHEMA).getAsString());
        assertEquals(1, status.getStatus());
    }

    @Test
    void invalidInputGivesOneErrorPerMessage() throws Exception {
        Status status = new Status();
        X4Document errors = Host.run(JSONValidator.class, "Validate", "{\"age\":-1}", status, SCHEMA);
        // The count of two follows from what schema.json requires of this input.
        assertEquals(2, errors.getAsDocument().selectNodes("/ValidationErrors/Error").size());
        assertEquals(0, status.getStatus());
    }

    @Test
    void bareValueIsNoJsonFile() throws Exception {
        Status status = new Status();
        X4Document output = Host.run(JSONValidator.class, "Validate", "42", status, SCHEMA);
        assertEquals("The input document is not a valid JSON file.", output.getAsString());
        assertEquals(-1, status.getStatus());
    }
}
