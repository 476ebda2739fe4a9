/*
 * For each style URL of the form, in order, prints one line that evaluates the result of
 * TOBE.$include for that URL. On an exception the line calls TOBE.error with the URL in the
 * message.
 */
package com.alvavia.xplatform.compiler.builder.file.processor;

import com.alvavia.xplatform.compiler.CompileException;
import com.alvavia.xplatform.compiler.element.Application;
import com.alvavia.xplatform.compiler.element.basic.Form;

import java.io.PrintWriter;

public class FdlStyleDirectiveProcessor implements DirectiveProcessor {

	public void execute(Application app, Form form, PrintWriter out)
			throws CompileException {
		for (int i=0; i < form.getStyleUrlCount(); ++i) {
			String styleUrl = form.getStyleUrl(i);
			out.println(new StringBuffer().append("try{eval(TOBE.$include(\"").append(styleUrl).append("\"));}catch(e){TOBE.error(e, \"fdl css '").append(styleUrl).append("'\");}").toString());
		}
	}

}
