/*
 * Writes a guarded include of the theme stylesheet for the application's theme name, and writes
 * nothing when no theme is set.
 */
package com.alvavia.xplatform.compiler.builder.file.processor;

import com.alvavia.xplatform.compiler.CompileException;
import com.alvavia.xplatform.compiler.element.Application;
import com.alvavia.xplatform.compiler.element.basic.Form;

import java.io.PrintWriter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AdlThemeDirectiveProcessor implements DirectiveProcessor
{
	private Log log = LogFactory.getLog(AdlThemeDirectiveProcessor.class);
	
	public void execute(Application app, Form form, PrintWriter out) throws CompileException
	{
		String themeName = app.getThemename();
		if(themeName != null)
		{
			// The path is fixed at compile time from the project URL: project "/proj" and theme
			// "blue" give "/proj/_theme_/blue/theme.css".
			String themeFile = app.getProjectFullUrl() + "/_theme_/" + themeName + "/theme.css"; 
			if(log.isDebugEnabled())
			{
				log.debug("theme file=[" + themeFile + "]");
			}
			out.println("try{eval(TOBE.$include(\"" + themeFile + "\"));}catch(e){TOBE.error(e, \"adl theme 'theme.css'\");}");
		}
	}
	
	/**
	 * Cuts a theme id at its first dot, so "blue.v2" gives "blue"; an id without a dot is returned
	 * whole.
	 */
	private String extractThemeName(String themeid)
	{
		String themeName = themeid;
		int dotIndex = themeid.indexOf('.');
		if(dotIndex > -1)
		{
			themeName = themeid.substring(0, dotIndex);
		}
		
		return themeName;
	}
}
