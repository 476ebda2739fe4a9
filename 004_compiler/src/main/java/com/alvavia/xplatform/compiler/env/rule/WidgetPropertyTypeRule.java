/*
 * Builds a WidgetPropertyType from the name attribute of a type element. It stays on the stack so
 * that selector text can be added to it. At end it pops the type and adds it to the WidgetProperty
 * beneath.
 */
package com.alvavia.xplatform.compiler.env.rule;

import com.alvavia.xplatform.compiler.element.metadata.stylestructure.WidgetProperty;
import com.alvavia.xplatform.compiler.element.metadata.stylestructure.WidgetPropertyType;

import org.apache.commons.digester.Rule;
import org.xml.sax.Attributes;

/**
 * 3. 위젯의 속성 정보 중 타입 정보를 읽기 위한 Rule 객체
 */
public class WidgetPropertyTypeRule extends Rule {
	@Override
	public void begin(String uri, String name, Attributes attributes) throws Exception {
		WidgetPropertyType widgetPropertyType = new WidgetPropertyType();
		widgetPropertyType.setName(attributes.getValue("name"));
		// WidgetSelectorRule peeks this object and adds each selector's body text to it before end
		// pops it.
		digester.push(widgetPropertyType);
	}

	@Override
	public void end(String uri, String name) {
		WidgetPropertyType widgetPropertyType = (WidgetPropertyType) digester.pop();
		// After the pop, the enclosing WidgetProperty is on top and receives the type.
		WidgetProperty widgetProperty = (WidgetProperty) digester.peek();
		widgetProperty.addType(widgetPropertyType);
	}
}
