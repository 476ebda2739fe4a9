/*
 * Replaces the first ${themename} in a statement with the application's theme name. A null
 * statement returns null, and a statement without the placeholder is returned unchanged.
 */
package com.alvavia.xplatform.compiler.builder.file.processor;

import com.alvavia.xplatform.compiler.element.Application;
import com.alvavia.xplatform.compiler.element.basic.Form;

/**
 * Replaces ${themename} with the application's theme name.
 */
public class ThemenameVariableProcessor implements VariableProcessor {

	@Override
	public String execute(Application app, Form form, String statement) {
		if (statement == null) {
			return null;
		}

		String themename = app.getThemename();
		// A null, empty or all-whitespace theme name falls back to "default".
		if (themename == null || themename.trim().length() < 1) {
			themename = "default";
		}

		String var = "${themename}";
		int start = statement.indexOf(var);
		if (start == -1) {
			return statement;
		}

		int end = start + var.length();

		return statement.substring(0, start) + themename
				+ statement.substring(end);
	}

}
