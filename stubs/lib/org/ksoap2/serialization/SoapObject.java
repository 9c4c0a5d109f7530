// Stands in for ksoap2's SoapObject: the request element of a SOAP call, <name xmlns="ns">
// followed by one child element per property, in the order they were added.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
	private final String namespace;
	private final String name;
	private final List<String[]> properties = new ArrayList<String[]>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	/** Adds a child element; the value is sent as its toString() (null: empty element). */
	public SoapObject addProperty(String name, Object value) {
		properties.add(new String[] { name, value == null ? null : value.toString() });
		return this;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
		return name;
	}

	void writeTo(StringBuilder out) {
		out.append('<').append(name).append(" xmlns=\"").append(escape(namespace)).append("\">");
		for (String[] p : properties) {
			if (p[1] == null) {
				out.append('<').append(p[0]).append("/>");
			} else {
				out.append('<').append(p[0]).append('>').append(escape(p[1]))
						.append("</").append(p[0]).append('>');
			}
		}
		out.append("</").append(name).append('>');
	}

	static String escape(String s) {
		StringBuilder b = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': b.append("&amp;"); break;
			case '<': b.append("&lt;"); break;
			case '>': b.append("&gt;"); break;
			case '"': b.append("&quot;"); break;
			case '\'': b.append("&apos;"); break;
			case '\r': b.append("&#13;"); break;
			default: b.append(c);
			}
		}
		return b.toString();
	}
}
