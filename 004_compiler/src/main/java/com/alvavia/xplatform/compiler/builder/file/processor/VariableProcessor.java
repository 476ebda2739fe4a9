/*
 * Contract for turning a variable name into a string, given the application and form being
 * compiled.
 */
package com.alvavia.xplatform.compiler.builder.file.processor;

import com.alvavia.xplatform.compiler.element.Application;
import com.alvavia.xplatform.compiler.element.basic.Form;

public interface VariableProcessor {
	public String execute( Application application, Form form, String variableName );
	
}
