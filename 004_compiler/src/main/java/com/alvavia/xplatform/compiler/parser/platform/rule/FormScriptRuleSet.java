/*
 * Sets up a Digester pass that handles only FDL/Form/Script, pushing the given Form first so that
 * FormScriptRule's peek in end finds it as the object to fill.
 */
package com.alvavia.xplatform.compiler.parser.platform.rule;

import com.alvavia.xplatform.compiler.element.basic.Form;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.RuleSetBase;

/**
 * Script 블럭을 파싱하기 위한 RuleSet
 */
public class FormScriptRuleSet extends RuleSetBase {

    private Form form = null;

    public FormScriptRuleSet(Form form) {
        this.form = form;
    }

    public void addRuleInstances(Digester digester) {
        digester.push(this.form);
        digester.addRule("FDL/Form/Script", new FormScriptRule());
    }
}
