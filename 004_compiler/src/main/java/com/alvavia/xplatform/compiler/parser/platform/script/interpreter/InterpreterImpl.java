/*
 * Runs one user script through a ScriptContext and returns the rewritten script text. The caller
 * supplies the StatementsState that is shared with that context, and it must do so before
 * interpret() is called.
 */
package com.alvavia.xplatform.compiler.parser.platform.script.interpreter;

import com.alvavia.xplatform.compiler.parser.platform.script.Interpreter;
import com.alvavia.xplatform.compiler.parser.platform.script.interpreter.processor.ScriptContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class InterpreterImpl implements Interpreter {
	private Log log = LogFactory.getLog(InterpreterImpl.class);
	private String script;
	private StatementsState statementsState;

	public InterpreterImpl(String script) {
		this.script = script;
	}

	public void setStatementsState(StatementsState statementsState) {
		this.statementsState = statementsState;
	}

	public String interpret() throws Exception {
		ScriptContext context = new ScriptContext(script);
		try {
			// If setStatementsState was never called, null is handed to the context here.
			context.setStatementsState(statementsState);
			context.interpret();
		} catch (Exception e) {
			// Logs the script line the context had reached, then rethrows the same exception so
			// the caller still sees the original failure.
			if (log.isInfoEnabled()) {
				log.info("사용자 스크립트 " + context.getCurrentLine() + "라인에서 에러가 발생하였습니다.");
			}
			throw e;
		}

		return context.getRemakedScript();
	}

}
