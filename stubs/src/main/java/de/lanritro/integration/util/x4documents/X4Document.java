/* Stand-in for the integration server's document API (the server cannot be had here). */
package de.lanritro.integration.util.x4documents;

import java.io.StringReader;
import java.nio.charset.Charset;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;

/**
 * A document passed between the server and an adapter: its bytes, their encoding and MIME type.
 */
public class X4Document {
    private final byte[] content;
    private final String encoding;
    private final String mimeType;

    X4Document(byte[] content, String encoding, String mimeType) {
        this.content = content;
        this.encoding = encoding;
        this.mimeType = mimeType;
    }

    public String getAsString() {
        return new String(content, Charset.forName(encoding));
    }

    public Document getAsDocument() throws DocumentException {
        return new SAXReader().read(new StringReader(getAsString()));
    }

    public String getEncoding() {
        return encoding;
    }
}
