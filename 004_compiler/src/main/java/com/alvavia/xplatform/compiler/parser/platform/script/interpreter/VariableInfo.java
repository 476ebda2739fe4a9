/*
 * Holds a variable name, its type text and a function depth. Values are fixed at construction, and
 * the protected members limit access to this package and subclasses.
 */
package com.alvavia.xplatform.compiler.parser.platform.script.interpreter;

public class VariableInfo {
	private String name;
	private int functionDepth;
	private String type;
	
	protected VariableInfo(int depth, String name, String type) {
		this.name = name;
		this.functionDepth = depth;
		this.type = type;
	}
	
	protected String getVariableName() {
		return name;
	}
	
	protected int getFunctionDepth() {
		return functionDepth;
	}
	
	protected String getType() {
		return type;
	}

}
