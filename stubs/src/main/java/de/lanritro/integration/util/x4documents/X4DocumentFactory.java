/* Stand-in for the integration server's document API (the server cannot be had here). */
package de.lanritro.integration.util.x4documents;

import java.nio.charset.Charset;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public final class X4DocumentFactory {
    private static final String UTF_8 = "UTF-8";
    private static final String XML = "text/xml";

    private X4DocumentFactory() {
    }

    public static X4Document createX4Document(String content, String encoding, String mimeType) {
        return new X4Document(content.getBytes(Charset.forName(encoding)), encoding, mimeType);
    }

    public static X4Document createX4Document(Document document) {
        return createX4Document(document, UTF_8, XML);
    }

    public static X4Document createX4Document(Document document, String encoding, String mimeType) {
        document.setXMLEncoding(encoding);
        return createX4Document(document.asXML(), encoding, mimeType);
    }

    /**
     * The error document that the server hands on for a failed operation.
     */
    public static X4Document createX4Document(Exception exception) {
        Document document = DocumentHelper.createDocument();
        Element error = document.addElement("Error");
        error.addElement("Exception").setText(exception.getClass().getName());
        error.addElement("Message").setText(String.valueOf(exception.getMessage()));
        return createX4Document(document);
    }
}
