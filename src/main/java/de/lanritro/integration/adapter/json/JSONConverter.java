package de.lanritro.integration.adapter.json;

import de.lanritro.integration.adapter.annotations.AdapterDescription;
import de.lanritro.integration.adapter.annotations.AdapterOperation;
import de.lanritro.integration.adapter.annotations.ConverterIcon;
import de.lanritro.integration.adapter.core.AdapterExecutionException;
import de.lanritro.integration.adapter.core.BaseAdapter;
import de.lanritro.integration.server.license.Reaction;
import de.lanritro.integration.server.license.RequiresLicense;
import de.lanritro.integration.util.x4documents.X4Document;
import de.lanritro.integration.util.x4documents.X4DocumentFactory;

import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.json.XML;

@RequiresLicense(violationReaction = Reaction.Log)
@AdapterDescription(
  displayName = "JSON Converter",
  category = "Web Services",
  description = "Converts a text document that contains structured data in the JavaScript Object Notation (JSON) into an XML document, "
    + "and vice versa, it converts an XML document into an UTF-8-encoded JSON document.",
  version = "2.0.0"
)
@ConverterIcon
public class JSONConverter extends BaseAdapter {

  private static final String XML_ROOT_NODE = "JSON";
  private static final String XML_ARRAY_NODE = "e";

  /**
   * JSON2XML adapter operation. If the input object is not in the JSON format,
   * this method foreseen to throw an exception.
   * 
   * @param input input JSON document
   * @return created XML document
   */
  @AdapterOperation(name = "JSON2XML")
  public X4Document doJSON2XML(X4Document input) {
    try {
      // nextValue returns a JSONObject, a JSONArray or a plain value such as a String or Number.
      // Any text after that first value is never read.
      Object parsedJson = new JSONTokener(input.getAsString()).nextValue();

      // For JSON structure in arrays, the JSON object returned is JSONArray.
      // Because there is no way to add it as a single XML node, it is transformed to JSONObject.
      // For XML it is added to the node "e", thus it becomes XML like {e=[{"x1":"y1"},{"x2":"y2"}]}
      if (parsedJson instanceof JSONArray) {
        // Every array element is appended under the key "e", so each element becomes its own "e"
        // element. For example, [1,2] gives <JSON><e>1</e><e>2</e></JSON>. An empty array leaves
        // this object empty.
        JSONObject jsonObject = new JSONObject();
        ((JSONArray) parsedJson).forEach(arrayElement -> jsonObject.append(XML_ARRAY_NODE, arrayElement));
        // append puts the object into a one-element array under "JSON", so the result has a single
        // JSON root. The input encoding is kept.
        return X4DocumentFactory.createX4Document(XML.toString(new JSONObject().append(XML_ROOT_NODE, jsonObject)), input.getEncoding(),
          "text/xml");
      }

      // Otherwise, transform regularly to XML
      return X4DocumentFactory.createX4Document(XML.toString(parsedJson, XML_ROOT_NODE), input.getEncoding(), "text/xml");
    } catch (Exception e) {
      // Parse and conversion failures are rethrown. Unlike the other adapters, no error document
      // is returned.
      throw new AdapterExecutionException(e);
    }
  }

  /**
   * XML2JSON adapter operation. If the input document is not in the XML format
   * this method foreseen to throw an exception.
   * 
   * @param input  input XML document
   * @return created JSON document
   */
  @AdapterOperation(name = "XML2JSON")
  public X4Document doXML2JSON(X4Document input) {
    try {
      // The resulting object holds exactly one key, the root element's name.
      JSONObject jsonObject = XML.toJSONObject(input.getAsDocument().asXML());

      // The root name is dropped and only its value is emitted. For example, <JSON><a>1</a></JSON>
      // gives {"a":1}. The output is always UTF-8, whatever the input encoding was.
      return X4DocumentFactory.createX4Document(jsonObject.get(jsonObject.keys().next()).toString(), StandardCharsets.UTF_8.name(),
        "application/json");
    } catch (Exception e) {
      throw new AdapterExecutionException(e);
    }
  }
}
