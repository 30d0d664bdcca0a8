package de.lanritro.integration.adapter.json.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import de.lanritro.integration.adapter.json.JsonArray;
import de.lanritro.integration.adapter.json.JsonNumber;
import de.lanritro.integration.adapter.json.JsonString;

import java.text.ParseException;

import org.junit.jupiter.api.Test;

class StringParserTest {

    @Test
    void rejectsWhatJsonDoesNotAllow() {
        StringParser parser = new StringParser();
        for (String bad : new String[] { "", " ", "{} {}", "01", "1.", "[1,]", "{\"a\" 1}", "{a: 1}", "\"a\u0001\"", "\"\\x\"",
                "tru", "[1" }) {
            assertThrows(ParseException.class, () -> parser.parseOne(bad), bad);
        }
        assertEquals(3, assertThrows(ParseException.class, () -> parser.parseOne(" 1 x")).getErrorOffset());
    }

    @Test
    void readsEscapesAndKeepsNumberText() throws ParseException {
        JsonArray array = (JsonArray) new StringParser().parseOne(" [\"\\u0041\\n\\/\", -0.50e+2] ");
        assertEquals("A\n/", ((JsonString) array.content.get(0)).content);
        assertEquals(JsonNumber.of("-0.50e+2").content, ((JsonNumber) array.content.get(1)).content);
    }
}
