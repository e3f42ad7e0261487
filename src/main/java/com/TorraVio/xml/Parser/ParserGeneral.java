/*
 * Turns a string into a DOM Document with the JDK's DocumentBuilderFactory, with entity references
 * not expanded and any DOCTYPE declaration refused.
 */
package com.TorraVio.xml.Parser;

import java.io.StringReader;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/** Parses XML text into a DOM document (non-validating). */
public class ParserGeneral {

    public static Document ParseStringDoc(String xml) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setExpandEntityReferences(false);
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        DocumentBuilder b = f.newDocumentBuilder();
        // DefaultHandler ignores warnings and recoverable errors. Fatal errors still throw out of
        // parse.
        b.setErrorHandler(new DefaultHandler());
        return b.parse(new InputSource(new StringReader(xml)));
    }
}
