/*
 * Checks a JSON document against a JSON schema read from a configured URL, using the org.json
 * tokenizer and the everit schema library. The framework passes the Status through init, and
 * doValidate reports its outcome there. The Configuration bean supplies the schema URL. Valid
 * input is returned unchanged with status OK. Non-JSON input and read or parse failures set an
 * error, and schema violations produce an XML list of messages.
 */
package de.lanritro.integration.adapter.json;

import de.lanritro.integration.adapter.annotations.AdapterDescription;
import de.lanritro.integration.adapter.annotations.AdapterOperation;
import de.lanritro.integration.adapter.annotations.AdapterParameter;
import de.lanritro.integration.adapter.core.Adapter;
import de.lanritro.integration.adapter.core.AdapterException;
import de.lanritro.integration.adapter.core.AdapterParameterDataType;
import de.lanritro.integration.adapter.core.Status;
import de.lanritro.integration.server.license.Reaction;
import de.lanritro.integration.server.license.RequiresLicense;
import de.lanritro.integration.util.x4documents.X4Document;
import de.lanritro.integration.util.x4documents.X4DocumentFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.dom4j.Document;
import org.dom4j.DocumentFactory;
import org.dom4j.Element;
import org.everit.json.schema.Schema;
import org.everit.json.schema.ValidationException;
import org.everit.json.schema.loader.SchemaLoader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@RequiresLicense(violationReaction = Reaction.Log)
@AdapterDescription(
  displayName = "JSON Validator",
  category = "Web Services",
  description = "Validates an input JSON document against an JSON schema. If the validated JSON document is valid, the"
    + " adapter outputs the document without modifications; If the document is invalid, an XML document with the corresponding error message will be output.",
  configurationBeanClass = JSONValidator.Configuration.class,
  version = "1.0.0"
)
public class JSONValidator implements Adapter {

  /**
   * Stored by init and used by doValidate, so init has to run before any validation.
   */
  private Status status;

  public static class Configuration {
    @AdapterParameter(dataType = AdapterParameterDataType.STRING, displayName = "schemaURL", description = "Path to the schema definition (JSON schema)"
      , optional = false)
    String schemaURL;

    public String getSchemaURL() {
      return schemaURL;
    }

    public void setSchemaURL(String schemaURL) {
      this.schemaURL = schemaURL;
    }
  }

  private Configuration config = new Configuration();

  @Override
  public void init(Status status, long actionId) throws AdapterException {
    this.status = status;
  }

  @Override
  public Configuration getConfigurationBean() {
    return config;
  }

  @Override
  public void cleanup() throws AdapterException {
  }

  @AdapterOperation(name = "Validate")
  public X4Document doValidate(X4Document input) {
    // The schema URL is opened before the input is parsed, so an unreachable schema fails even for
    // non-JSON input. Try-with-resources closes the stream on every exit.
    try (InputStream inputStream = (new URL(config.getSchemaURL())).openStream()) {
      // nextValue reads only the first JSON value from the text.
      Object firstElement = new JSONTokener(input.getAsString()).nextValue();

      // Determine if the input JSON we received, is JSONObject or JSONArray
      // noinspection SimplifiableConditional
      if (!(firstElement instanceof JSONObject || firstElement instanceof JSONArray)) {
        // A bare scalar such as 42 or "text" parses, but it is not an object or array, so it is
        // rejected before the schema is loaded.
        status.setError();
        return X4DocumentFactory.createX4Document("The input document is not a valid JSON file.", "UTF-8", "text/plain");
      }

      // The schema text must be a JSON object; anything else raises a JSONException that the first
      // catch handles.
      JSONObject rawSchema = new JSONObject(new JSONTokener(inputStream));

      Schema schema = SchemaLoader.load(rawSchema);

      // Throws ValidationException when the input breaks the schema; a normal return means the
      // input is valid.
      schema.validate(firstElement);

      status.setOk();

      // Valid input is passed through as the same document object.
      return input;
    } catch (JSONException | IOException e) {
      // JSONException covers malformed input or schema text, and IOException covers a bad URL or a
      // failed read; both become an error document.
      status.setError();
      return X4DocumentFactory.createX4Document(e);
    } catch (ValidationException e) {
      // Collect all validation messages into an XML document.
      Document doc = DocumentFactory.getInstance().createDocument();
      // One Error child per message, so two violations give ValidationErrors with two Error
      // elements.
      Element root = doc.addElement("ValidationErrors");
      e.getAllMessages().forEach(m -> root.addElement("Error").addText(m));
      // This path uses setStatus(0) rather than setError, unlike the other failure paths.
      status.setStatus(0);
      return X4DocumentFactory.createX4Document(doc);
    }
  }
}
