/*
 * Prints one preload assignment per path in the form's "subForm" list, keying
 * window.TOBEENV.preload by the project URI plus the path. The <%= %> expressions are written
 * literally, not evaluated here.
 */
package com.alvavia.xplatform.compiler.builder.file.processor;

import com.alvavia.xplatform.compiler.CompileException;
import com.alvavia.xplatform.compiler.element.Application;
import com.alvavia.xplatform.compiler.element.basic.Form;

import java.io.PrintWriter;
import java.util.List;

public class PreloadDirectiveProcessor implements DirectiveProcessor {

	@Override
	public void execute(Application app, Form form, PrintWriter out) throws CompileException {
		/*
		 * Registers each sub form source in TOBEENV.preload.
		 */
		List<String> subForm = List.class.cast(form.getProperty("subForm"));
		// A missing list gives a count of -1, so the loop runs zero times.
		int count = (subForm == null) ? -1 : subForm.size();
		for (int i = 0; i < count; i++) {
			// The list is cast unchecked, so each element must be a String or this line throws
			// ClassCastException.
			String path = subForm.get(i);

			String s = "\t\twindow.TOBEENV.preload[\"<%= projectUri %>/"+path+"\"] = <%= htmlRequest.getFormSource(application, request, \""+path+"\") %>;";
			out.println(s);
		}
	}

}
