/*
 * Builds a WidgetProperty from the name attribute of a property element inside a widget. It stays
 * on the stack while nested type elements are read. At end it pops the property and adds it to the
 * WidgetInfo below.
 */
package com.alvavia.xplatform.compiler.env.rule;

import com.alvavia.xplatform.compiler.element.metadata.stylestructure.WidgetInfo;
import com.alvavia.xplatform.compiler.element.metadata.stylestructure.WidgetProperty;

import org.apache.commons.digester.Rule;
import org.xml.sax.Attributes;

/**
 * 2. 위젯의 속성 정보를 읽기 위한 Rule 객체
 */
public class WidgetPropertyRule extends Rule {
	@Override
	public void begin(String uri, String name, Attributes attributes) throws Exception {
		WidgetProperty widgetProperty = new WidgetProperty();
		widgetProperty.setName(attributes.getValue("name"));
		// Nested types find this object as their parent through peek.
		digester.push(widgetProperty);
	}

	@Override
	public void end(String uri, String name) {
		WidgetProperty widgetProperty = (WidgetProperty) digester.pop();
		// The cast requires the enclosing widget's WidgetInfo to be the next object on the stack.
		WidgetInfo widgetInfo = (WidgetInfo) digester.peek();
		widgetInfo.addProperty(widgetProperty);
	}
}
