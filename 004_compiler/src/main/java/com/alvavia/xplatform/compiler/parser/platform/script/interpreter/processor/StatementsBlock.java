/*
 * Base for block statements, with helpers that test whether collected text has balanced round
 * brackets or balanced curly brackets.
 */
package com.alvavia.xplatform.compiler.parser.platform.script.interpreter.processor;

import com.alvavia.xplatform.compiler.parser.platform.script.interpreter.StatementsState;

public abstract class StatementsBlock extends StatementsTemplate {
    protected StatementsBlock(ScriptContext scriptContext, StatementsState statementsState, String headKeyword, String headNext) {
        super(scriptContext, statementsState, headKeyword, headNext);
    }

    /**
     * Requires at least one '(' so text without a condition is never complete. The counts ignore
     * order.
     */
    protected boolean isCompleteConditionBlock(String statements) {
        return statements.indexOf("(") >= 0 && this.matchedCount(statements, "[(]") == this.matchedCount(statements, "[)]");
    }

    protected boolean isCompleteInnerStatementsBlock(String statements) {
        return statements.indexOf("{") >= 0 && this.matchedCount(statements, "[{]") == this.matchedCount(statements, "[}]");
    }

    /**
     * Splitting with limit -1 keeps trailing empty pieces, so "a(b)(" split on "[(]" gives 3
     * pieces and a count of 2.
     */
    private int matchedCount(String source, String regex) {
        return source.split(regex, -1).length - 1;
    }
}
