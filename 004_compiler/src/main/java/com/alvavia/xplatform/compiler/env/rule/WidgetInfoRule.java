/*
 * Builds a WidgetInfo from the name and replace attributes of a widget element. It keeps the
 * object on the Digester stack while nested property elements are read. At end it pops the object
 * and adds it to the ComponentStyleStructure beneath.
 */
package com.alvavia.xplatform.compiler.env.rule;

import com.alvavia.xplatform.compiler.element.metadata.stylestructure.ComponentStyleStructure;
import com.alvavia.xplatform.compiler.element.metadata.stylestructure.WidgetInfo;

import org.apache.commons.digester.Rule;
import org.xml.sax.Attributes;

/**
 * 1. 위젯 정보를 읽기 위한 Rule 객체
 */
public class WidgetInfoRule extends Rule {
	@Override
	public void begin(String uri, String name, Attributes attributes) throws Exception {
		WidgetInfo widgetInfo = new WidgetInfo();
		widgetInfo.setName(attributes.getValue("name"));
		widgetInfo.setReplace(attributes.getValue("replace"));
		// The object is pushed so that WidgetPropertyRule can peek it as the parent of nested
		// properties.
		digester.push(widgetInfo);
	}

	@Override
	public void end(String uri, String name) {
		WidgetInfo widgetInfo = (WidgetInfo) digester.pop();
		// After the pop, the structure must be the next object on the stack.
		ComponentStyleStructure structure = (ComponentStyleStructure) digester.peek();
		structure.addWidgetInfo(widgetInfo);
	}
}
