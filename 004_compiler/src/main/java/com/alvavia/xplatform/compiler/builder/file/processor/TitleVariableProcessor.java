/*
 * Replaces the first ${title} in a statement with the form's "titletext" string, using "Unknown
 * Title" when it is absent; a null statement returns null.
 */
package com.alvavia.xplatform.compiler.builder.file.processor;

import com.alvavia.xplatform.compiler.element.Application;
import com.alvavia.xplatform.compiler.element.basic.Form;

public class TitleVariableProcessor implements VariableProcessor {

    @Override
    public String execute(Application app, Form form, String statement) {
	if (statement == null) {
	    return null;
	}

	String var = "${title}";
	int start = statement.indexOf(var);
	if (start == -1) {
	    return statement;
	}

	int end = start + var.length();

	// The title is looked up only once the placeholder has been found.
	String title = form.getString("titletext");
	if (title == null) {
	    title = "Unknown Title";
	}

	return statement.substring(0, start) + title
		+ statement.substring(end);
    }

}
