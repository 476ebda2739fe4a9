/*
 * Turns the text of a Form's Script element into the Form's user script. The body text is run
 * through the script interpreter, and the resulting script, the function names and the include
 * forms it collected are stored on the Form at the top of the Digester stack.
 */
package com.alvavia.xplatform.compiler.parser.platform.rule;

import com.alvavia.xplatform.compiler.element.basic.Form;
import com.alvavia.xplatform.compiler.parser.platform.script.Interpreter;
import com.alvavia.xplatform.compiler.parser.platform.script.interpreter.InterpreterImpl;
import com.alvavia.xplatform.compiler.parser.platform.script.interpreter.StatementsState;

import org.apache.commons.digester.Rule;
import org.xml.sax.Attributes;

class FormScriptRule extends Rule {
    
    private String script;

    public FormScriptRule() {
    }

    public void begin(String namespace, String name, Attributes attributes) throws
            Exception {
        // Cleared for each element so that text from an earlier Script element is not reused.
        this.script = null;
    }

    public void body(String namespace, String name, String text) throws Exception {
        this.script = text;
    }

    public void end(String namespace, String name) throws Exception {
        if(this.script == null) {
            return;
        }

        Form form = (Form)digester.peek();

        StatementsState statementsState = new StatementsState();
        Interpreter interpreter = new InterpreterImpl(this.script);
        // Attached before interpret() and read only after it returns.
        interpreter.setStatementsState(statementsState);
        String interpretedScript = interpreter.interpret();
        
        form.setUserScript(interpretedScript);
        form.setUserFunctionNames(statementsState.getFunctionNames());
        form.addIncludeFormList(statementsState.getIncludeForms());
    }
}
