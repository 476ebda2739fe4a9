/*
 * Holds a debug-log flag constant; the private constructor blocks instantiation.
 */
package com.alvavia.xplatform.compiler.util;

public class CompilerLog {
	public static final boolean IS_ENABLED_DEBUG_LOG = true;
	
	private CompilerLog(){}
}
