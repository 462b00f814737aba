/*
 * Stand-in for the ksoap2 SOAP client: an element with child elements, in order. A request is
 * built from one; a reply element with children, or with no content at all, reads back as one
 * (the empty one prints as "anyType{}", as the app expects).
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
	private final String namespace;
	private final String name;
	private final List<PropertyInfo> properties = new ArrayList<PropertyInfo>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
		return name;
	}

	public SoapObject addProperty(PropertyInfo property) {
		properties.add(property);
		return this;
	}

	public SoapObject addProperty(String name, Object value) {
		PropertyInfo property = new PropertyInfo();
		property.setName(name);
		property.setValue(value);
		return addProperty(property);
	}

	public int getPropertyCount() {
		return properties.size();
	}

	public Object getProperty(int index) {
		return properties.get(index).getValue();
	}

	public void getPropertyInfo(int index, PropertyInfo info) {
		PropertyInfo property = properties.get(index);
		info.name = property.name;
		info.type = property.type;
		info.setValue(property.getValue());
	}

	@Override
	public String toString() {
		// Always opens with anyType, whatever this element's name; ksoap2 prints the element's own
		// name.
		StringBuilder text = new StringBuilder("anyType{");
		for (PropertyInfo property : properties) {
			text.append(property.name).append('=').append(property.getValue()).append("; ");
		}
		return text.append('}').toString();
	}
}
