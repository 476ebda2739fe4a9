/*
 * Registers the Digester rules for an ADL document: the ADL root creates an Application object,
 * and the TypeDefinition, GlobalVariables, Application and Application/Style rules each get the
 * same base directory.
 */
package com.alvavia.xplatform.compiler.parser.platform.rule;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.RuleSetBase;

public class AdlRuleSet extends RuleSetBase {
	private String baseDir = null;

	public AdlRuleSet(String p_baseDir) {
		super();
		baseDir = p_baseDir;
	} 

	public void addRuleInstances(Digester p_digester) {
		String packageName = "com.alvavia.xplatform.compiler.element";

		// Registered first, so the Application and Style rules find the Application object through
		// digester.peek().
		p_digester.addObjectCreate("ADL", packageName + ".Application");
		p_digester.addRule("ADL/TypeDefinition", new TypeDefinitionRule(baseDir));
		p_digester.addRule("ADL/GlobalVariables", new GlobalVariablesRule(baseDir));
		p_digester.addRule("ADL/Application", new ApplicationRule(baseDir));
		p_digester.addRule("ADL/Application/Style", new ApplicationStyleRule(baseDir));
	}
}
