/*
 * Generates JavaScript that loads each form listed in the form's include list and prints it to the
 * output writer. Each include becomes one line that evals the result of TOBE.$include and passes
 * any exception, tagged with the include name, to TOBE.error.
 */
package com.alvavia.xplatform.compiler.builder.file.processor;

import com.alvavia.xplatform.compiler.CompileException;
import com.alvavia.xplatform.compiler.element.Application;
import com.alvavia.xplatform.compiler.element.basic.Form;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UserIncludeDirectiveProcessor implements DirectiveProcessor {
	private Log log = LogFactory.getLog(UserIncludeDirectiveProcessor.class);
	
	public void execute( Application application, Form form, PrintWriter out ) throws CompileException {
		StringBuffer buffer = new StringBuffer();
		
		List includeFormList = form.getIncludeFormList();
		// A null or empty include list leaves the buffer empty, so only a line separator is
		// printed.
		if ( includeFormList != null && includeFormList.size() > 0 ) {
			for ( Iterator iterator = includeFormList.iterator(); iterator.hasNext(); ) {
				String includeForm = iterator.next().toString();
				// The include name is written verbatim inside double-quoted JavaScript strings,
				// e.g. "menu" yields try{eval(TOBE.$include("menu"));}catch(e){TOBE.error(e,
				// "include file 'menu'");}.
				buffer.append("try{").append("eval(TOBE.$include(\"").append(includeForm).append("\"));}").append("catch(e){").append("TOBE.error(e, \"include file '").append(includeForm).append("'\");}").append(System.getProperty("line.separator"));
				if ( log.isDebugEnabled() ) log.debug("includeForm=" + includeForm);
			}
		}
		
		// Every include line is written in one call, after the loop has finished.
		out.println( buffer.toString() );
	}
	
}
