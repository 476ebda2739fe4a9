/*
 * Reassembles a do/while loop from the words the script context yields. It first appends further
 * words to the head until the loop text is complete. It then cuts that text into delimiters,
 * keywords, body and condition, and writes each piece to the shared StatementsState in source
 * order. The body, and in the braced form also the condition, is re-read through a fresh child
 * context, so nested statements are rewritten too.
 */
package com.alvavia.xplatform.compiler.parser.platform.script.interpreter.processor;

import com.alvavia.xplatform.compiler.parser.platform.script.interpreter.StatementsState;

public class BlockTypeDo extends StatementsBlock {
	/**
	 * Compared against upper-cased text, so "while" in any case matches. Its length of 5 is the
	 * literal 5 used in the end-of-text checks.
	 */
	private String secondBlockKeyword;
	
	protected BlockTypeDo(ScriptContext scriptContext, StatementsState statementsState, String headKeyword, String headNext) {
		super(scriptContext, statementsState, headKeyword, headNext);
		this.secondBlockKeyword = "WHILE";
		statementsState.addDebugHistory(this.getClass().getName(), headKeyword);
	}

	protected void interpretTemplate() {
		if(getHead().indexOf("{") < 0) {
			nonExistBlockDelimeterProcess(getHead());
		}
		else {
			existBlockDelimeterProcess(getHead());
		}
	}

	private void nonExistBlockDelimeterProcess(String statements) {
		// Stops once the upper-cased text ends in WHILE, because lastIndexOf + 5 then equals the
		// length, or once the context runs out of words.
		while(getScriptContext().hasNext() && statements.toUpperCase().lastIndexOf(secondBlockKeyword) + 5 != statements.length()) {
			statements = statements + getScriptContext().nextWord();
		}
		
		// Keeps reading until the text ends with ";", so the parenthesised condition is included.
		while(getScriptContext().hasNext() && statements.lastIndexOf(";") + 1 != statements.length()) {
			statements = statements + getScriptContext().nextWord();
		}
		// The keyword is located case-sensitively, and any text before it becomes the leading
		// delimiter. With getKeyword() "do", the text "do x++; while (x<3);" gives delimiter "",
		// body " x++; ", second keyword "while", secondDelimeter " " and condition "x<3".
		int firstKeywordIndex = statements.indexOf(getKeyword());
		String firstDelimeter = "";
		if(firstKeywordIndex > 0) {
			firstDelimeter = statements.substring(0, firstKeywordIndex);
		}
		int secondKeywordIndex = statements.toUpperCase().lastIndexOf(secondBlockKeyword);

		String firstKeyword = statements.substring(firstKeywordIndex, firstKeywordIndex + getKeyword().length());
		String innerStatements = statements.substring(firstKeywordIndex + firstKeyword.length(), secondKeywordIndex);
		String secondKeyword = statements.substring(secondKeywordIndex, secondKeywordIndex + secondBlockKeyword.length());
		String secondDelimeter = statements.substring(secondKeywordIndex + secondBlockKeyword.length(), statements.lastIndexOf("("));
		String condition = statements.substring(statements.lastIndexOf("(") + 1 , statements.lastIndexOf(")"));
		
		getStatementsState().addScript(firstDelimeter);
		getStatementsState().addScript(firstKeyword);
		// An empty body skips the child context. Here the condition is copied as read, without
		// being re-interpreted.
		if(innerStatements.length() > 0) {
			ScriptContext context = getScriptContext().getNewContext(innerStatements);
			context.nextStatements().interpret();
		}
		getStatementsState().addScript(secondKeyword);
		getStatementsState().addScript(secondDelimeter);
		getStatementsState().addScript("(");
		getStatementsState().addScript(condition);
		getStatementsState().addScript(")");
		getStatementsState().addScript(statements.substring(statements.lastIndexOf(")") + 1));
	}
	
	private void existBlockDelimeterProcess(String statements) {
		// Reading is done in stages: until the brace body is complete, then until WHILE ends the
		// text, then until the condition parentheses are complete, and then up to ";".
		while(getScriptContext().hasNext() && !(isCompleteInnerStatementsBlock(statements))) {
			statements = statements + getScriptContext().nextWord();
		}
		
		while(getScriptContext().hasNext() && statements.toUpperCase().lastIndexOf(secondBlockKeyword) + 5 != statements.length()) {
			statements = statements + getScriptContext().nextWord();
		}
		
		while(getScriptContext().hasNext() && !(isCompleteConditionBlock(statements))) {
			statements = statements + getScriptContext().nextWord();
		}
		
		while(getScriptContext().hasNext() && statements.lastIndexOf(";") + 1 != statements.length()) {
			statements = statements + getScriptContext().nextWord();
		}
		
		int firstKeywordIndex = statements.indexOf(getKeyword());
		String firstDelimeter = "";
		if (firstKeywordIndex > 0) {
			firstDelimeter = statements.substring(0, firstKeywordIndex);
		}
		
		String firstKeyword = statements.substring(firstKeywordIndex, firstKeywordIndex + getKeyword().length());
		String secondDelimeter = statements.substring(firstKeywordIndex + firstKeyword.length(), statements.indexOf("{"));
		String innerStatements = "";
		
		if(statements.indexOf("{") + 1 < statements.lastIndexOf("}")){
			innerStatements = statements.substring(statements.indexOf("{") + 1 , statements.lastIndexOf("}"));
		}
		
		// Takes whatever lies between the last "}" and the next "(". For "do {a();} while (b);"
		// that gives " while ", with its spaces kept.
		String secondKeyword =	statements.substring(statements.lastIndexOf("}") + 1 , statements.indexOf("(", statements.lastIndexOf("}")));
		String condition = statements.substring(statements.indexOf("(", statements.lastIndexOf("}")) + 1 , statements.lastIndexOf(")"));
		
		getStatementsState().addScript(firstDelimeter);
		getStatementsState().addScript(firstKeyword);
		getStatementsState().addScript(secondDelimeter);
		getStatementsState().addScript("{");
		if(innerStatements.length() > 0) {
			ScriptContext context = getScriptContext().getNewContext(innerStatements);
			context.nextStatements().interpret();
		}
		getStatementsState().addScript("}");
		getStatementsState().addScript(secondKeyword);
		getStatementsState().addScript("(");
		// Unlike the brace-less path, a non-empty condition is re-interpreted through its own
		// child context.
		if(condition.length() > 0) {
			ScriptContext context = getScriptContext().getNewContext(condition);
			context.nextStatements().interpret();
		}
		getStatementsState().addScript(")");
		getStatementsState().addScript(statements.substring(statements.lastIndexOf(")") + 1));
	}
}
