package com.alvavia.xplatform.compiler.env.rule;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.Rule;
import org.apache.commons.digester.RuleSetBase;
import org.apache.commons.digester.SetPropertiesRule;

/**
 * 위젯 메타 데이터 정보를 읽기 위해 Digester Rule 객체를 정의하기 위한 Class<br>
 */
public class ElementTypeRuleSet extends RuleSetBase {
	/**
	 * 위젯 정보 읽기를 위한 Digester Rule 객체를 정의
	 */
	@Override
	public void addRuleInstances(Digester digester) {
		String pkg = "com.alvavia.xplatform.compiler.element.metadata";

		// element-list
		digester.addObjectCreate("element-list", pkg + ".ElementTypeList");

		//  <widget> 설정
		this.addRule(digester, "element-list/widget", pkg + ".ElementType", "add", new SetPropertiesRule());

		// 	<constructor> 설정
		this.addRule(digester, "element-list/widget/constructor", pkg + ".Constructor", "setConstructor");

		// <property> 설정
		this.addRule(digester, "element-list/widget/property-list/property", pkg + ".Property", "addProperty", new SetPropertiesRule());

		//  <method> 설정
		this.addRule(digester, "element-list/widget/method-list/method", pkg + ".Method", "addMethod", new SetPropertiesRule());

		//  <event> 설정
		this.addRule(digester, "element-list/widget/event-list/event", pkg + ".Event", "addEvent", new SetPropertiesRule());

		//  <parameter> 설정
		this.addRule(digester, "*/parameter", pkg + ".Parameter", "addParameter", new SetPropertiesRule());
	}

	// Rule 설정을 위한 유틸리티 메소드
	private void addRule(Digester digester, String pattern, String objectCreate, String setNext, Rule rule) {
		// The object is created before the properties rule runs and is attached to its parent by
		// set-next at element end.
		digester.addObjectCreate(pattern, objectCreate);
		digester.addRule(pattern, rule);
		digester.addSetNext(pattern, setNext);
	}

	// Rule 설정을 위한 유틸리티 메소드 (overloading)
	private void addRule(Digester digester, String pattern, String objectCreate, String setNext) {
		// No properties rule is added, so the attributes of constructor are never copied onto the
		// Constructor object.
		digester.addObjectCreate(pattern, objectCreate);
		digester.addSetNext(pattern, setNext);
	}
}
