/*
 * Rewrites a function definition. divide() gathers words until the brace body is complete and
 * splits the text into delimiter, keyword, name, arguments, delimiter and body. interpretTemplate
 * writes those pieces back in order, re-interpreting the arguments and the body through child
 * contexts. The function name is registered only after its body has been processed.
 */
package com.alvavia.xplatform.compiler.parser.platform.script.interpreter.processor;

import com.alvavia.xplatform.compiler.parser.platform.script.interpreter.StatementsState;

public class BlockTypeFunction extends StatementsBlock {
	/**
	 * Set in the constructor from getStatementsState(), so it refers to the same shared state the
	 * superclass holds.
	 */
	StatementsState statementsState;

	private String firstDelimeter;
	private String keyword;
	private String functionName;
	private String arguments;
	private String secondDelimeter;
	private String innerStatements;
	
	protected BlockTypeFunction(ScriptContext scriptContext, StatementsState statementsState, String headKeyword, String headNext) {
		super(scriptContext, statementsState, headKeyword, headNext);
		statementsState.addDebugHistory(this.getClass().getName(), headKeyword);
		this.statementsState = getStatementsState();
		
		// Every piece starts as "", so a piece divide() does not find, such as a missing name or
		// an empty body, is written as nothing rather than null.
		this.firstDelimeter = new String();
		this.keyword = new String();
		this.functionName = new String();
		this.arguments = new String();
		this.secondDelimeter = new String();
		this.innerStatements = new String();
	}

	protected void interpretTemplate() {
		divide();
		statementsState.addScript(firstDelimeter);
		statementsState.addScript(keyword);
		statementsState.addScript(functionName);
		statementsState.addScript("(");
		if (arguments.length() > 0) {
			ScriptContext context = getScriptContext().getNewContext(arguments);
			context.nextStatements().interpret();
		}
		statementsState.addScript(")");
		statementsState.addScript(secondDelimeter);
		statementsState.addScript("{");
		if (innerStatements.length() > 0) {
			ScriptContext context = getScriptContext().getNewContext(innerStatements);
			context.nextStatements().interpret();
		}
		statementsState.addScript("}");

		// Any whitespace kept in functionName from the source is trimmed by addFunctionName. An
		// empty name is still added as "".
		statementsState.addFunctionName(functionName);
	}
	
	private void divide() {
		String statements = getHead();
		
		// Reads first until a "{" appears, then until the body block is reported complete.
		while(getScriptContext().hasNext() && statements.indexOf("{") < 0) {
			statements = statements + getScriptContext().nextWord();
		}
		
		while(getScriptContext().hasNext() && !(isCompleteInnerStatementsBlock(statements))) {
			statements = statements + getScriptContext().nextWord();
		}

		int keywordIndex = statements.indexOf(getKeyword());

		if(keywordIndex > 0) {
			firstDelimeter = statements.substring(0, keywordIndex);
		}
		keyword = statements.substring(keywordIndex, keywordIndex + getKeyword().length());
		
		// The name is the text between the keyword and the first "(", with spaces included. It
		// stays "" when "(" follows the keyword directly.
		if(statements.indexOf("(") > keywordIndex + getKeyword().length()) {
			functionName = statements.substring(keywordIndex + getKeyword().length(), statements.indexOf("("));
		}

		// Takes the text between the first "(" and the first ")", so these are the parameter
		// parentheses that precede the body.
		arguments = refineArguments(statements.substring(statements.indexOf("(") + 1, statements.indexOf(")")));
		secondDelimeter = statements.substring(statements.indexOf(")") + 1, statements.indexOf("{"));
		
		if(statements.indexOf("{") + 1 < statements.lastIndexOf("}")){
			innerStatements = statements.substring(statements.indexOf("{") + 1, statements.lastIndexOf("}"));
		}
	}	

	/**
	 * Drops the ":" suffix from each comma-separated piece and keeps its spacing. For example,
	 * "a:int, b" becomes "a, b". A piece that starts with ":" is kept whole, and "" stays ""
	 * because split yields one empty piece.
	 */
	private String refineArguments(String arguments) {
		String[] argumentsNames = arguments.split(",");
		StringBuffer argumentsSb = new StringBuffer();
		for (int i = 0; i < argumentsNames.length; i++) {
			if (argumentsNames[i].indexOf(":") > 0) {
				argumentsSb.append(argumentsNames[i].substring(0, argumentsNames[i].indexOf(":")));
			} else {
				argumentsSb.append(argumentsNames[i]);
			}
			// A comma is re-added only between pieces. Because split discards trailing empty
			// strings, "a," comes back as "a".
			if (i < argumentsNames.length - 1) {
				argumentsSb.append(",");
			}
		}

		return argumentsSb.toString();
	}
}
