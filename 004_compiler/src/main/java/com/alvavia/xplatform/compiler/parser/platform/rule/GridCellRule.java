package com.alvavia.xplatform.compiler.parser.platform.rule;

import com.alvavia.xplatform.compiler.element.Element;
import com.alvavia.xplatform.compiler.util.StyleUtils;

import org.xml.sax.Attributes;

/**
 * ElementRule for a grid cell; the cell's style text is kept as a Map of name to value, which
 * Widget.getPropertyFromStyle reads.
 */
public class GridCellRule extends ElementRule {

	public void begin(String namespace, String name, Attributes attributes) throws Exception {
		// super.begin runs first and stores the raw style text, which the Map put below replaces.
		super.begin(namespace, name, attributes);
		String style = attributes.getValue("style");
		// Without a style attribute the cell keeps no style entry.
		if (style != null) {
			Element cell = (Element) digester.peek();
			cell.putProperty("style", StyleUtils.getStyleDeclaration(style));
		}
	}
}
