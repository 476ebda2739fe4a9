/*
 * Rewrites an else clause. When the next word is IF, only the else keyword is written, and the
 * context cursor is moved so the following if is read as its own statement. Otherwise the clause
 * text is gathered, split around the keyword, and its body is re-read through a child context that
 * writes into the shared StatementsState.
 */
package com.alvavia.xplatform.compiler.parser.platform.script.interpreter.processor;

import com.alvavia.xplatform.compiler.parser.platform.script.interpreter.StatementsState;

public class BlockTypeElse extends StatementsBlock {

	protected BlockTypeElse(ScriptContext scriptContext, StatementsState statementsState, String headKeyword, String headNext) {
		super(scriptContext, statementsState, headKeyword, headNext);
		statementsState.addDebugHistory(this.getClass().getName(), headKeyword);
	}

	protected void interpretTemplate() {
		
		String headNext = getHeadNext();
		
		// Trimmed and compared without regard to case, so " If " also takes the else-if route.
		if(headNext.trim().equalsIgnoreCase("IF")) {
			getStatementsState().addScript(getHeadKeyword());
			
			// Rewinds word by word, prepending each word, until the collected words contain ELSE.
			// It then advances one word, so reading resumes just past the else word.
			getScriptContext().goBack();
			String backWord = "";
			while(backWord.toUpperCase().indexOf("ELSE") < 0) {
				backWord = getScriptContext().goBack() + backWord;
			}
			
			getScriptContext().nextWord();
		}
		else {
			if(getHead().indexOf("{") < 0) {
				nonExistBlockDelimeterProcess(getHead());
			}
			else {
				existBlockDelimeterProcess(getHead());
			}
		}
	}
	
	private void nonExistBlockDelimeterProcess(String statements) {
		while(getScriptContext().hasNext() && (statements.indexOf("}") > -1 || statements.indexOf(";") > -1 ) ) {
			statements = statements + getScriptContext().nextWord();
		}
		
		while(getScriptContext().hasNext() && !(isCompleteInnerStatementsBlock(statements))) {
			statements = statements + getScriptContext().nextWord();
		}
		
		// Without braces, everything after the keyword is treated as the body and sent whole to a
		// child context.
		int keywordIndex = statements.indexOf(getKeyword());
		String firstDelimeter = "";
		if(keywordIndex > 0) { 
			firstDelimeter = statements.substring(0, keywordIndex);
		}
		
		String keyword = statements.substring(keywordIndex, keywordIndex + getKeyword().length());
		String innerStatements = statements.substring(keywordIndex + getKeyword().length());
		
		getStatementsState().addScript(firstDelimeter);
		getStatementsState().addScript(keyword);
		if(innerStatements.length() > 0) {
			ScriptContext context = getScriptContext().getNewContext(innerStatements);
			context.nextStatements().interpret();
		}
	}
	
	private void existBlockDelimeterProcess(String statements) {
		while(getScriptContext().hasNext() && !(isCompleteInnerStatementsBlock(statements))) {
			statements = statements + getScriptContext().nextWord();
		}
		
		while(getScriptContext().hasNext() && !(isCompleteInnerStatementsBlock(statements))) {
			statements = statements + getScriptContext().nextWord();
		}
		
		int keywordIndex = statements.indexOf(getKeyword());
		
		String firstDelimeter = "";
		if(keywordIndex > 0) {
			firstDelimeter = statements.substring(0, keywordIndex);
		}
		
		String keyword = statements.substring(keywordIndex, keywordIndex + getKeyword().length());
		String secondDelimeter = "";
		// The delimiter between the keyword and "{" is taken only when "{" comes after the
		// keyword. Otherwise it stays "".
		if(statements.indexOf("{") > keywordIndex + getKeyword().length()) {
			secondDelimeter = statements.substring(keywordIndex + getKeyword().length(), statements.indexOf("{"));
		}
		
		String innerStatements = "";
		// The body spans the first "{" to the last "}". For "{}" the condition fails and the body
		// stays empty, so no child context is created.
		if(statements.indexOf("{") + 1 < statements.lastIndexOf("}")){
			innerStatements = statements.substring(statements.indexOf("{") + 1 , statements.lastIndexOf("}"));
		}
		
		getStatementsState().addScript(firstDelimeter);
		getStatementsState().addScript(keyword);
		getStatementsState().addScript(secondDelimeter);
		getStatementsState().addScript("{");
		if(innerStatements.length() > 0) {
			ScriptContext context = getScriptContext().getNewContext(innerStatements);
			context.nextStatements().interpret();
		}
		getStatementsState().addScript("}");
	}
}
