package com.alvavia.xplatform.compiler.parser.platform.rule;

import com.alvavia.xplatform.compiler.element.Element;

import org.apache.commons.digester.Rule;
import org.xml.sax.Attributes;

/**
 * Copies every attribute of a tag onto the Element at the top of the stack.
 */
public class ElementRule extends Rule {

	public void begin(String namespace, String name, Attributes attributes) throws Exception {
		// An Element must already be on the stack for this tag, or the cast fails.
		Element element = (Element) digester.peek();
		for (int i = 0; i < attributes.getLength(); i++) {
			String localName = attributes.getLocalName(i);
			// The qualified name is used when the parser reports an empty local name.
			if ("".equals(localName)) {
				localName = attributes.getQName(i);
			}
			// A later attribute with the same name overwrites an earlier one.
			element.putProperty(localName, attributes.getValue(i));
		}
	}
}
