/*
 * Contract for writers that print script for an application and form to a writer, failing with
 * CompileException.
 */
package com.alvavia.xplatform.compiler.builder.file.processor;

import com.alvavia.xplatform.compiler.CompileException;
import com.alvavia.xplatform.compiler.element.Application;
import com.alvavia.xplatform.compiler.element.basic.Form;

import java.io.PrintWriter;

public interface DirectiveProcessor
{
	public void execute(Application app, Form form, PrintWriter out) throws CompileException;
}
