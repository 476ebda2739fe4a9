/*
 * Handles a property element under property-info. In begin it pushes a PropertyTransInfo built
 * from the name and delimeter attributes. In end it pops that object and adds it to the
 * ComponentStyleStructure below it on the Digester stack.
 */
package com.alvavia.xplatform.compiler.env.rule;

import com.alvavia.xplatform.compiler.element.metadata.stylestructure.ComponentStyleStructure;
import com.alvavia.xplatform.compiler.element.metadata.stylestructure.PropertyTransInfo;

import org.apache.commons.digester.Rule;
import org.xml.sax.Attributes;

/**
 * 1. 변환인 있는 속성 정보를 읽기 위한 Rule 객체
 */
public class PropertyTransRule extends Rule {
	@Override
	public void begin(String uri, String name, Attributes attributes) throws Exception {
		PropertyTransInfo transInfo = new PropertyTransInfo();
		transInfo.setName(attributes.getValue("name"));
		transInfo.setDelimeter(attributes.getValue("delimeter"));
		// The object stays on top of the stack so that value elements inside this property can
		// find it and append to it before end runs.
		digester.push(transInfo);
	}

	@Override
	public void end(String uri, String name) {
		PropertyTransInfo transInfo = (PropertyTransInfo) digester.pop();
		// After the pop, the object below must be the structure, or the cast fails.
		ComponentStyleStructure structure = (ComponentStyleStructure) digester.peek();
		structure.addPropertyTransInfos(transInfo);
	}
}
