package de.lanritro.integration.adapter.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lanritro.integration.adapter.core.Status;

import org.junit.jupiter.api.Test;

class Json2ConverterTest {

    private static final String JSON = "{\"a\":[1,true,null],\"b\":\"x\"}";
    private static final String XML = "<object><array name=\"a\"><number>1</number><boolean>true</boolean><null/></array>"
            + "<string name=\"b\">x</string></object>";

    private static String convert(String operation, String input, Status status, String... parameters) throws Exception {
        return Host.run(Json2Converter.class, operation, input, status, parameters).getAsString();
    }

    @Test
    void json2xmlWritesTheTypedFormat() throws Exception {
        Status status = new Status();
        assertTrue(convert("JSON2XML", JSON, status).endsWith(XML));
        assertTrue(convert("JSON2XML", "{a: 1}", status, "allowBareObjectKeys=true").endsWith("<object><number name=\"a\">1</number></object>"));
        assertEquals(1, status.getStatus());
        assertTrue(convert("JSON2XML", "{a: 1}", status).contains("<Error>"));
        assertEquals(-1, status.getStatus());
    }

    @Test
    void xml2jsonReadsTheTypedFormatBack() throws Exception {
        assertEquals(JSON, convert("XML2JSON", XML, new Status()));
        String nested = "{\"k\":{\"l\":[[],{\"m\":-2.5}],\"n\":\"q\\\"\"},\"o\":false}";
        assertEquals(nested, convert("XML2JSON", convert("JSON2XML", nested, new Status()), new Status()));
    }

    @Test
    void escapeStringsInXmlKeepsWhatXmlCannotHold() throws Exception {
        String json = "[\"a\\u0001b\\\\u0041\"]";
        String xml = convert("JSON2XML", json, new Status(), "escapeStringsInXml=true");
        assertEquals(json, convert("XML2JSON", xml, new Status(), "escapeStringsInXml=true"));
        xml = convert("JSON2XML", json, new Status());
        assertEquals("[\"ab\\\\u0041\"]", convert("XML2JSON", xml, new Status()));
    }

    @Test
    void emptyNumberIsNullOnlyWhenAsked() throws Exception {
        String xml = "<object><number name=\"n\"/></object>";
        assertEquals("{\"n\":null}", convert("XML2JSON", xml, new Status(), "emptyStringAsNull=true"));
        Status status = new Status();
        assertTrue(convert("XML2JSON", xml, status).contains("<Error>"));
        assertEquals(-1, status.getStatus());
    }
}
