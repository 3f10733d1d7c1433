/*
 * Stand-in for a node of the com.alsutton.xmlparser object model (outside code that is not
 * served by a registry). It wraps a DOM element of the JDK's XML parser; the one-letter names
 * are the members the app calls.
 */
package com.alsutton.xmlparser.objectmodel;

import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class a {
	private final Element element;

	a(Element element) {
		this.element = element;
	}

	/** The text of this element. */
	public String a() {
		return element.getTextContent();
	}

	/** The child elements with the given name; empty, never null. */
	public Vector b(String name) {
		Vector children = new Vector();
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && n.getNodeName().equals(name)) {
				children.addElement(new a((Element) n));
			}
		}
		return children;
	}

	/** The value of an attribute, or null when it is absent. */
	public String c(String name) {
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}

	/** All child elements, in document order. */
	public Vector d() {
		Vector children = new Vector();
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				children.addElement(new a((Element) n));
			}
		}
		return children;
	}

	/** The name of this element. */
	public String e() {
		return element.getNodeName();
	}
}
