/*
 * Stand-in for the com.alsutton.xmlparser object-model parser (outside code that is not served
 * by a registry). Parsing is handed on to the JDK's XML parser.
 */
package com.alsutton.xmlparser.objectmodel;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public class b {
	/** Parses the stream and returns its root element, or null when it is not XML. */
	public a a(InputStream in) throws IOException {
		try {
			return new a(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement());
		} catch (org.xml.sax.SAXException e) {
			System.err.println(e);
			return null;
		} catch (javax.xml.parsers.ParserConfigurationException e) {
			throw new IOException(e.toString());
		}
	}
}
