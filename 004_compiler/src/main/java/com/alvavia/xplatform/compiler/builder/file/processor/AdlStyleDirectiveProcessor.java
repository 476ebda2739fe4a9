/*
 * Writes a guarded include statement for each application style URL, with backslashes turned into
 * slashes; a failing include is reported with the original URL.
 */
package com.alvavia.xplatform.compiler.builder.file.processor;

import com.alvavia.xplatform.compiler.CompileException;
import com.alvavia.xplatform.compiler.element.Application;
import com.alvavia.xplatform.compiler.element.basic.Form;

import java.io.PrintWriter;

public class AdlStyleDirectiveProcessor implements DirectiveProcessor
{
	public void execute(Application app, Form form, PrintWriter out) throws CompileException
	{
		for(int i = 0; i < app.getStyleUrlCount(); i++)
		{
			String styleUrl = app.getStyleUrl(i);
			String path = styleUrl.replace('\\', '/');
			
			// Without "::" the path is prefixed at run time by the project URI, so "css\base.css"
			// is loaded from the project URI plus "/css/base.css"; with "::" it is included as
			// written.
			if(styleUrl.indexOf("::") < 0)
			{
				path = styleUrl.replace('\\', '/');
				out.println("try { eval(TOBE.$include(window.TOBEENV.projectUri + \"/" + path + "\")); } catch(e) {TOBE.error(e, \"adl css '" + styleUrl + "'\"); }");
			}
			else
			{
				out.println("try { eval(TOBE.$include(\"" + path + "\")); } catch(e) {TOBE.error(e, \"adl css '" + styleUrl + "'\"); }");
				
			}
		}
	}
}
