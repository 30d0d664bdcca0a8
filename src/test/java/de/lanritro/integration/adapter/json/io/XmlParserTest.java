/*
 * Checks that parse errors name the offending element's unique path, for an unknown element, a
 * member without name, non-numeric number text and a boolean other than true or false.
 */
package de.lanritro.integration.adapter.json.io;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.ParseException;

import org.dom4j.DocumentHelper;
import org.junit.jupiter.api.Test;

class XmlParserTest {

    @Test
    void errorsNameTheElement() {
        XmlParser parser = new XmlParser();
        // This flag only affects empty values, which none of these cases has.
        parser.emptyStringAsNull = true;
        // The second of two number siblings appears as /array/number[2] in its path.
        String[][] cases = { { "<object><date name=\"d\">1</date></object>", "/object/date" },
                { "<object><string>x</string></object>", "/object/string" },
                { "<array><number>1</number><number>one</number></array>", "/array/number[2]" },
                { "<array><boolean>yes</boolean></array>", "/array/boolean" } };
        for (String[] c : cases) {
            ParseException e = assertThrows(ParseException.class, () -> parser.parse(DocumentHelper.parseText(c[0]).getRootElement()));
            assertTrue(e.getMessage().contains(c[1]), e.getMessage());
        }
    }
}
