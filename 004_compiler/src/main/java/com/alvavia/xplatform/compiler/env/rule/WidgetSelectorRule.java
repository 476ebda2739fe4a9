package com.alvavia.xplatform.compiler.env.rule;

import com.alvavia.xplatform.compiler.element.metadata.stylestructure.WidgetPropertyType;

import org.apache.commons.digester.Rule;

/**
 * 4. 위젯의 속성 정보 중 타입 정보의 selector 를 읽기 위한 Rule 객체
 */
public class WidgetSelectorRule extends Rule {
	@Override
	public void body(String uri, String name, String text) throws Exception {
		// The selector text is added to the type currently on the stack top; nothing is pushed, so
		// each selector element adds one entry.
		WidgetPropertyType widgetPropertyType = (WidgetPropertyType) digester.peek();
		widgetPropertyType.addSelector(text);
	}
}
