/*
 * Reads an include statement's words until StatementsState reports every quotation mark closed,
 * and records them as an include form rather than as script output. It then skips the rest of the
 * statement.
 */
package com.alvavia.xplatform.compiler.parser.platform.script.interpreter.processor;

import com.alvavia.xplatform.compiler.parser.platform.script.interpreter.StatementsState;

public class NonBlockTypeInclude extends StatementsNonBlock {
    protected NonBlockTypeInclude(ScriptContext scriptContext, StatementsState statementsState, String headKeyword, String headNext) {
        super(scriptContext, statementsState, headKeyword, headNext);
    }

    protected void interpretTemplate() {
        String includeForm = "";

        String next;
        while(this.getScriptContext().hasNext()) {
            next = this.getScriptContext().nextWord();
            // The quote state is checked after nextWord has updated it, so the word that closes
            // the last quote ends the loop without being appended. If no quote is open, the first
            // word ends it and the form stays empty.
            if(this.getStatementsState().closedAllQuotationMark()) {
                break;
            }

            includeForm = includeForm + next;
        }

        // Blank forms are not recorded.
        if(includeForm.trim().length() > 0) {
            this.getStatementsState().addIncludeForm(includeForm);
        }

        // skip the rest of the include statement
        for(next = ""; this.getScriptContext().hasNext(); next = next + this.getScriptContext().nextWord()) {
            if(next.indexOf(";") > -1 || next.indexOf("\n") > -1) {
                break;
            }
        }

    }
}
