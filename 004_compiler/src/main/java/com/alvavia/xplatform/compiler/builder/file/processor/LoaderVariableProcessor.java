/*
 * Replaces the first ${loader} in a statement with the application's "loader" property, converted
 * with toString. A null statement returns null; a missing property or no placeholder returns the
 * statement unchanged.
 */
package com.alvavia.xplatform.compiler.builder.file.processor;

import com.alvavia.xplatform.compiler.element.Application;
import com.alvavia.xplatform.compiler.element.basic.Form;

/**
 * Replaces ${loader} with the application's loader property.
 */
public class LoaderVariableProcessor implements VariableProcessor {

    @Override
    public String execute(Application app, Form form, String statement) {
	if (statement == null) {
	    return null;
	}

	Object loaderProperty = app.getProperty("loader");
	String loader = (loaderProperty == null) ? null : loaderProperty.toString();
	if (loader == null) {
	    return statement;
	}

	String var = "${loader}";
	// Only the first occurrence is replaced; later ${loader} placeholders stay in the text.
	int start = statement.indexOf(var);
	if (start == -1) {
	    return statement;
	}

	int end = start + var.length();

	return statement.substring(0, start) + loader + statement.substring(end);
    }

}
