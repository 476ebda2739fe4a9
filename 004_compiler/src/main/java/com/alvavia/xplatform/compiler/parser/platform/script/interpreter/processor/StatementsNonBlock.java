/*
 * Base for statements without a block; it only passes its constructor arguments on to
 * StatementsTemplate.
 */
package com.alvavia.xplatform.compiler.parser.platform.script.interpreter.processor;

import com.alvavia.xplatform.compiler.parser.platform.script.interpreter.StatementsState;

public abstract class StatementsNonBlock extends StatementsTemplate {
    protected StatementsNonBlock(ScriptContext scriptContext, StatementsState statementsState, String headKeyword, String headNext) {
        super(scriptContext, statementsState, headKeyword, headNext);
    }
}
