/*
 * Appends one PropertyValue per value element to the PropertyTransInfo on top of the Digester
 * stack. It pushes nothing, so it needs no end.
 */
package com.alvavia.xplatform.compiler.env.rule;

import com.alvavia.xplatform.compiler.element.metadata.stylestructure.PropertyTransInfo;
import com.alvavia.xplatform.compiler.element.metadata.stylestructure.PropertyValue;

import org.apache.commons.digester.Rule;
import org.xml.sax.Attributes;

/**
 * 2. 속성 변환 값정보를 읽기 위한 Rule 객체
 */
public class PropertyTransValueRule extends Rule {
	@Override
	public void begin(String uri, String name, Attributes attributes) throws Exception {
		// This relies on PropertyTransRule having pushed the info in begin for the enclosing
		// property element.
		PropertyTransInfo transInfo = (PropertyTransInfo) digester.peek();
		PropertyValue propertyValue = new PropertyValue();
		propertyValue.setName(attributes.getValue("name"));
		// The index is passed as the raw attribute string, or null when it is absent.
		propertyValue.setIndex(attributes.getValue("index"));
		transInfo.addValue(propertyValue);
	}
}
