/*
 * Replaces the first ${project} in a statement with the application's "projectUrl" property. A
 * null statement returns null; a missing property or no placeholder leaves the statement
 * unchanged.
 */
package com.alvavia.xplatform.compiler.builder.file.processor;

import com.alvavia.xplatform.compiler.element.Application;
import com.alvavia.xplatform.compiler.element.basic.Form;

/**
 * Replaces ${project} with the application's project URL.
 */
public class ProjectVariableProcessor implements VariableProcessor {

	@Override
	public String execute(Application app, Form form, String statement) {
		if (statement == null) {
			return null;
		}

		// The property must be a String; any other type throws ClassCastException.
		String projectUrl = String.class.cast(app.getProperty("projectUrl"));
		if (projectUrl == null) {
			return statement;
		}

		String var = "${project}";
		int start = statement.indexOf(var);
		if (start == -1) {
			return statement;
		}

		int end = start + var.length();

		return statement.substring(0, start) + projectUrl
				+ statement.substring(end);
	}

}
