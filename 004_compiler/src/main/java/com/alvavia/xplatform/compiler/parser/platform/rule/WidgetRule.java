/*
 * Fills the Element on top of the Digester stack with every attribute of the matched tag as a
 * property, then derives its name from its id and its parent. begin expects that Element to be on
 * the stack already and throws CompileException when elementType is null. className is only used
 * in messages.
 */
package com.alvavia.xplatform.compiler.parser.platform.rule;

import com.alvavia.xplatform.compiler.CompileException;
import com.alvavia.xplatform.compiler.element.Element;
import com.alvavia.xplatform.compiler.element.basic.Form;
import com.alvavia.xplatform.compiler.element.metadata.ElementType;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.Attributes;

class WidgetRule extends ElementRule {

	private Log log = LogFactory.getLog(WidgetRule.class);

	private String className;
	private ElementType elementType;

	public WidgetRule(ElementType elementType) {
		this(null, elementType);
	}

	public WidgetRule(String className, ElementType elementType) {

		this.className = className;
		this.elementType = elementType;
	}

	public void begin(String namespace, String name, Attributes attributes) throws Exception {

		if (elementType == null) {
			throw new CompileException("className=" + className + ", elementType=" + elementType);
		}

		if (log.isTraceEnabled()) {
			log.trace("WidgetRule.begin(): className=" + className + ", elementType=" + elementType);
		}

		// The top object must be an Element or the cast fails; this rule reads it and does not
		// push anything.
		Element widget = (Element) digester.peek();
		for (int i = 0; i < attributes.getLength(); i++) {
			String localName = attributes.getLocalName(i);
			// Falls back to the qualified name when the parser gives no local name, so attributes
			// are stored under their written names.
			if ("".equals(localName)) {
				localName = attributes.getQName(i);
			}
			String value = attributes.getValue(i);
			widget.putProperty(localName, value);
		}

		// With nothing beneath the widget on the stack, no name is set.
		if (digester.getCount() > 1) {
			// The object just below the widget must also be an Element for the cast to succeed.
			Element parent = (Element)digester.peek(1);
			if (log.isTraceEnabled()) {
				log.trace("WidgetRule.begin(): widget=" + widget + ", parent=" + parent);
			}
			if (parent instanceof Form) {
				widget.setName(widget.getId());
			} else {
				// Names are dotted paths of ids, so a widget "btn1" under a parent named "div1"
				// becomes "div1.btn1". A widget directly under a Form gets its bare id.
				widget.setName(parent.getName() + "." + widget.getId());
			}
		}
	}
}
