/*
 * Runs JSONConverter through Host: JSON2XML must put object members under a JSON root as elements
 * named by their keys, repeat an element per array item, name top-level array items e and refuse
 * broken JSON; XML2JSON must drop the root and answer in UTF-8.
 */
package de.lanritro.integration.adapter.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lanritro.integration.adapter.core.AdapterExecutionException;
import de.lanritro.integration.adapter.core.Status;
import de.lanritro.integration.util.x4documents.X4Document;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

class JSONConverterTest {

    private static String json2xml(String json) throws Exception {
        return Host.run(JSONConverter.class, "JSON2XML", json, new Status()).getAsString();
    }

    @Test
    void json2xmlPutsObjectsUnderJsonRootAndArrayItemsInE() throws Exception {
        String xml = json2xml("{\"a\":1,\"b\":[true,\"x\"]}");
        assertTrue(xml.startsWith("<JSON>") && xml.endsWith("</JSON>"), xml);
        assertTrue(xml.contains("<a>1</a>") && xml.contains("<b>true</b><b>x</b>"), xml);
        assertEquals("<JSON><e>1</e><e>2</e></JSON>", json2xml("[1,2]"));
        // Truncated JSON throws instead of returning an error document.
        assertThrows(AdapterExecutionException.class, () -> json2xml("{\"a\":"));
    }

    @Test
    void xml2jsonDropsTheRootAndWritesUtf8() throws Exception {
        X4Document json = Host.run(JSONConverter.class, "XML2JSON", "<JSON><a>1</a><b>x</b></JSON>", new Status());
        assertEquals("UTF-8", json.getEncoding());
        // org.json's similar compares content only, so member order and spacing of the output do
        // not matter.
        assertTrue(new JSONObject("{\"a\":1,\"b\":\"x\"}").similar(new JSONObject(json.getAsString())), json.getAsString());
    }
}
