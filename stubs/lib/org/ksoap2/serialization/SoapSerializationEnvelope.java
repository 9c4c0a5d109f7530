// Stands in for ksoap2's SoapSerializationEnvelope: writes the SOAP 1.1 request around bodyOut
// and reads the <FuncResult> text (or a fault) out of the answer.
package org.ksoap2.serialization;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {
	/** The request element, a SoapObject. */
	public Object bodyOut;
	/** .NET style: parameters as plain elements in the function's namespace (always so here). */
	public boolean dotNet;

	private SoapPrimitive response;
	private String fault;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The result text of the last call; throws when the answer held a fault or no result. */
	public Object getResponse() throws IOException {
		if (fault != null) {
			throw new IOException("SOAP fault: " + fault);
		}
		if (response == null) {
			throw new IOException("no result in the SOAP answer");
		}
		return response;
	}

	/** The request as sent over HTTP (used by HttpTransportSE). */
	public String writeRequest() {
		if (!(bodyOut instanceof SoapObject)) {
			throw new IllegalStateException("bodyOut must be a SoapObject");
		}
		StringBuilder out = new StringBuilder();
		out.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
				.append("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>");
		((SoapObject) bodyOut).writeTo(out);
		out.append("</s:Body></s:Envelope>");
		return out.toString();
	}

	/** Reads an answer: the text of <Func>Result, or the faultstring of a Fault. */
	public void readResponse(byte[] xml) throws IOException {
		response = null;
		fault = null;
		Element root;
		try {
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(xml)).getDocumentElement();
		} catch (Exception e) {
			throw new IOException("unreadable SOAP answer: " + e);
		}
		Element f = find(root, "Fault");
		if (f != null) {
			Element s = find(f, "faultstring");
			fault = (s != null ? s : f).getTextContent();
			return;
		}
		Element r = find(root, ((SoapObject) bodyOut).getName() + "Result");
		if (r != null) {
			response = new SoapPrimitive(r.getTextContent());
		}
	}

	/** First element under (or at) e whose name, without prefix, is localName. */
	private static Element find(Element e, String localName) {
		String n = e.getNodeName();
		if (n.substring(n.indexOf(':') + 1).equals(localName)) {
			return e;
		}
		for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
			if (c instanceof Element) {
				Element hit = find((Element) c, localName);
				if (hit != null) {
					return hit;
				}
			}
		}
		return null;
	}
}
