/*
 * Registers Digester rules that turn a conversion-list XML document into an ElementTypeList of
 * ElementType objects, each collecting Property, Method and Event members. Every child pattern
 * creates its object, copies attributes onto it, then hands it to the parent's adder method. The
 * two nested rules extend the standard attribute copy by also storing the source attribute (and,
 * for widgets, the class attribute) as property data on the object on top of the Digester stack.
 */
package com.alvavia.xplatform.compiler.env.rule;

import com.alvavia.xplatform.compiler.element.metadata.ElementType;
import com.alvavia.xplatform.compiler.element.metadata.Member;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.Rule;
import org.apache.commons.digester.RuleSetBase;
import org.apache.commons.digester.SetPropertiesRule;
import org.xml.sax.Attributes;

/**
 * 위젯 변환을 위한 정보를 읽기 위한 Digester Rule 객체를 정의하기 위한 Class<br>
 */
public class ElementConversionRuleSet extends RuleSetBase {
	/**
	 * 위젯 변환 정보를 읽기 위한 Digester Rule 객체를 정의
	 */
	@Override
	public void addRuleInstances(Digester digester) {
		// Class names are built from this prefix and loaded by name only when a matching element
		// is parsed, so a wrong name shows up at parse time.
		String pkg = "com.alvavia.xplatform.compiler.element.metadata";

		// conversion-list
		digester.addObjectCreate("conversion-list", pkg + ".ElementTypeList");

		//  <widget> 설정
		this.addRule(digester, "conversion-list/widget", pkg + ".ElementType", "add", new SetPropertiesElementRule(this));

		//  <property> 설정
		this.addRule(digester, "conversion-list/widget/property-list/property", pkg + ".Property", "addProperty", new SetPropertiesMemberRule(this));

		//  <method> 설정
		this.addRule(digester, "conversion-list/widget/method-list/method", pkg + ".Method", "addMethod", new SetPropertiesMemberRule(this));

		//  <event> 설정
		this.addRule(digester, "conversion-list/widget/event-list/event", pkg + ".Event", "addEvent", new SetPropertiesMemberRule(this));
	}

	// Rule 설정을 위한 유틸리티 메소드
	private void addRule(Digester digester, String pattern, String objectCreatePattern, String methodName, Rule setPropertiesRule) {
		// Order matters: the object must be pushed before the properties rule's begin reads the
		// top of the stack.
		digester.addObjectCreate(pattern, objectCreatePattern);
		digester.addRule(pattern, setPropertiesRule);
		// Digester fires end in reverse registration order, so this adder call runs before the
		// object-create rule pops the child.
		digester.addSetNext(pattern, methodName);
	}

	// <widget> Rule
	static class SetPropertiesElementRule extends SetPropertiesRule {
		// 부모 RuleSet 객체
		private final ElementConversionRuleSet m_ruleSet;

		public SetPropertiesElementRule(ElementConversionRuleSet ruleSet) {
			m_ruleSet = ruleSet;
		}

		@Override
		public void begin(Attributes attributes) throws Exception {
			// The standard bean-property copy runs first; the extra steps below add to it and do
			// not replace it.
			super.begin(attributes);
			String value = attributes.getValue("class");

			if (value != null) {
				// The top of the stack is the ElementType pushed for this same <widget> element,
				// because the object-create rule was registered first.
				ElementType type = (ElementType) this.digester.peek();
				type.putPropertyData("class", value);
			}

			value = attributes.getValue("source");

			if (value != null) {
				ElementType type = (ElementType) this.digester.peek();
				type.putPropertyData("source", value);
			}
		}
	}

	// <property>, <method>, <event> Rule
	static class SetPropertiesMemberRule extends SetPropertiesRule {
		// 부모 RuleSet 객체
		private final ElementConversionRuleSet m_ruleSet;

		public SetPropertiesMemberRule(ElementConversionRuleSet ruleSet) {
			m_ruleSet = ruleSet;
		}

		@Override
		public void begin(Attributes attributes) throws Exception {
			super.begin(attributes);

			// Members only copy source, and an absent attribute gives null and is skipped.
			String value = attributes.getValue("source");

			if (value != null) {
				// This cast requires the Property, Method and Event objects created for these
				// patterns to be Members.
				Member member = (Member) this.digester.peek();
				member.putProperty("source", value);
			}
		}
	}
}
