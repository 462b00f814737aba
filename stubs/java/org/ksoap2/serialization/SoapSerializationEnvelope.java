/*
 * Stand-in for the ksoap2 SOAP client: writes the request as a SOAP 1.1 envelope (the operation
 * element in the request's namespace, one child element per property, in order) and reads the
 * reply's body into SoapObject / SoapPrimitive trees, or a SoapFault.
 */
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class SoapSerializationEnvelope extends SoapEnvelope {

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/**
	 * The first child of the reply's operation element, or null when it has none.
	 */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault) {
			throw (SoapFault) bodyIn;
		}
		// With several children, only the first comes back here, where ksoap2 returns them all in
		// a Vector.
		SoapObject body = (SoapObject) bodyIn;
		return body == null || body.getPropertyCount() == 0 ? null : body.getProperty(0);
	}

	public String toXml() {
		SoapObject request = (SoapObject) bodyOut;
		// Child elements are written without an i:type attribute, which ksoap2 adds by default;
		// references between elements (id and href) are also not resolved when a reply is read.
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
				.append("<v:Envelope xmlns:v=\"").append(ENV).append("\" xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\">")
				.append("<v:Body><n0:").append(request.getName()).append(" xmlns:n0=\"").append(escape(request.getNamespace())).append("\">");
		PropertyInfo info = new PropertyInfo();
		for (int i = 0; i < request.getPropertyCount(); i++) {
			request.getPropertyInfo(i, info);
			if (info.getValue() == null) {
				xml.append('<').append(info.name).append(" i:nil=\"true\"/>");
			} else {
				xml.append('<').append(info.name).append('>').append(escape(info.getValue().toString()))
						.append("</").append(info.name).append('>');
			}
		}
		return xml.append("</n0:").append(request.getName()).append("></v:Body></v:Envelope>").toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	public void parse(InputStream in) throws IOException {
		Element envelope;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			envelope = factory.newDocumentBuilder().parse(in).getDocumentElement();
		} catch (ParserConfigurationException | SAXException ex) {
			throw new IOException("not a SOAP reply: " + ex.getMessage(), ex);
		}
		Element body = firstChild(envelope);
		while (body != null && !"Body".equals(body.getLocalName())) {
			body = nextSibling(body);
		}
		Element operation = body == null ? null : firstChild(body);
		if (operation == null) {
			throw new IOException("SOAP reply without a body");
		}
		if ("Fault".equals(operation.getLocalName())) {
			bodyIn = new SoapFault(childText(operation, "faultcode"), childText(operation, "faultstring"));
		} else {
			bodyIn = read(operation);
		}
	}

	private static Object read(Element element) {
		Element child = firstChild(element);
		if (child == null && !element.getTextContent().isEmpty()) {
			return new SoapPrimitive(element.getNamespaceURI(), element.getLocalName(), element.getTextContent());
		}
		SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
		for (; child != null; child = nextSibling(child)) {
			object.addProperty(child.getLocalName(), read(child));
		}
		return object;
	}

	private static String childText(Element parent, String name) {
		for (Element child = firstChild(parent); child != null; child = nextSibling(child)) {
			if (name.equals(child.getLocalName())) {
				return child.getTextContent();
			}
		}
		return null;
	}

	private static Element firstChild(Node node) {
		return element(node.getFirstChild());
	}

	private static Element nextSibling(Node node) {
		return element(node.getNextSibling());
	}

	private static Element element(Node node) {
		while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
			node = node.getNextSibling();
		}
		return (Element) node;
	}
}
