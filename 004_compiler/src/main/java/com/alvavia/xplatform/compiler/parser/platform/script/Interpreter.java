/*
 * Contract for an interpreter that is given a StatementsState before interpret builds its String
 * result.
 */
package com.alvavia.xplatform.compiler.parser.platform.script;

import com.alvavia.xplatform.compiler.parser.platform.script.interpreter.StatementsState;

public interface Interpreter {

    public void setStatementsState(StatementsState statementsState);

    public String interpret() throws Exception;
}
