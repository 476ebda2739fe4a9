/*
 * Base class for statement handlers in the script interpreter: a subclass implements
 * interpretTemplate for its own statement, and interpret then asks the shared ScriptContext for
 * the following statements and interprets them. A whole script therefore runs as a chain of calls.
 * Each instance keeps the statement head split into a keyword part and the text that follows it.
 */
package com.alvavia.xplatform.compiler.parser.platform.script.interpreter.processor;

import com.alvavia.xplatform.compiler.parser.platform.script.interpreter.StatementsState;

public abstract class StatementsTemplate {

    private ScriptContext scriptContext;
    private StatementsState statementsState;
    private String headKeyword;
    private String headNext;

    protected StatementsTemplate(ScriptContext scriptContext, StatementsState statementsState, String headKeyword,
            String headNext) {
        this.scriptContext = scriptContext;
        this.statementsState = statementsState;
        this.headKeyword = headKeyword;
        this.headNext = headNext;
    }

    protected String getHeadKeyword() {
        return headKeyword;
    }

    protected String getHeadNext() {
        return headNext;
    }

    /**
     * The stored keyword may carry surrounding whitespace, so it is trimmed here while getHead
     * keeps it as is; a keyword " if" with next text "(x)" gives head " if(x)" and keyword "if".
     */
    protected String getKeyword() {
        return headKeyword.trim();
    }

    public String getHead() {
        return new StringBuffer().append(headKeyword).append(headNext).toString();
    }

    protected StatementsState getStatementsState() {
        return statementsState;
    }

    protected ScriptContext getScriptContext() {
        return scriptContext;
    }

    public void interpret() {
        interpretTemplate();

        // continue with the following statements, if any
        if (getScriptContext().hasNext()) {
            getScriptContext().nextStatements().interpret();
        }
    }

    protected abstract void interpretTemplate();

}
