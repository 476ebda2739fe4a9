package com.alvavia.xplatform.compiler.env.rule;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.RuleSetBase;

/**
 * 스타일 구조 정보를 읽기 위한 Digester의 Rule 객체를 생성하기 위한 Class 입니다.<br>
 */
public class StyleStructureRuleSet extends RuleSetBase {
	/**
	 * Digester의 Rule 객체를 생성합니다.<br>
	 */
	@Override
	public void addRuleInstances(Digester digester) {
		// The root object comes from the CompStructure class in this package; the rules below cast
		// it to ComponentStyleStructure, so it has to be of that type.
		String pkg = "com.alvavia.xplatform.compiler.parser.platform.style.metadata";
		String className = pkg + ".CompStructure";

		digester.addObjectCreate("root", className);

		//  <widget-info> 설정
		digester.addRule("*/widget-info/widget", new WidgetInfoRule());

		//  <property> 설정
		digester.addRule("*/widget-info/widget/property", new WidgetPropertyRule());

		// <types> 설정
		digester.addRule("*/widget-info/widget/property/types/type", new WidgetPropertyTypeRule());

		//  <selector> 설정
		digester.addRule("*/widget-info/widget/property/types/type/selector", new WidgetSelectorRule());

		//  <property-info> 설정
		digester.addRule("*/property-info/property", new PropertyTransRule());

		//  <property-info>의 <value> 설정
		digester.addRule("*/property-info/property/values/value", new PropertyTransValueRule());
	}
}
