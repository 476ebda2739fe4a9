/*
 * Substitutes the application's context property, as text, for the first ${context} placeholder in
 * a statement. A null statement gives null, and a missing property or placeholder leaves the
 * statement unchanged.
 */
package com.alvavia.xplatform.compiler.builder.file.processor;

import com.alvavia.xplatform.compiler.element.Application;
import com.alvavia.xplatform.compiler.element.basic.Form;

/**
 * ContextVariableProcessor
 * 컨텍스트 명
 * 
 */
public class ContextVariableProcessor implements VariableProcessor
{
	public String execute(Application app, Form form, String statement)
	{
		if (statement == null)
		{
			return null;
		}

		Object context = app.getProperty("context");
		// Any non-null property value is used through its toString.
		String contextValue = (context == null) ? null : context.toString();
		if (contextValue == null)
		{
			return statement;
		}
		
		int start = statement.indexOf("${context}");
		if (start == -1)
		{
			return statement;
		}
		
		int end = start + "${context}".length();
		return statement.substring(0, start) + contextValue + statement.substring(end);
	}
}
