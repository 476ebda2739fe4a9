/*
 * Writes one script line for each user function of the form. Each line assigns the function both
 * to its bare name and to this, using the result of _tobeUserFnBind(this, name, pageName).
 * pageName is the filename after the last '/', or after the last '\\' if there is no '/'; for
 * example, "forms\\Main.xfdl" gives "Main.xfdl". A null or empty filename is logged as an error
 * and nothing is written.
 */
package com.alvavia.xplatform.compiler.builder.file.processor;

import com.alvavia.xplatform.compiler.CompileException;
import com.alvavia.xplatform.compiler.element.Application;
import com.alvavia.xplatform.compiler.element.basic.Form;

import java.io.PrintWriter;
import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 사용자 정의 메서드 전환을 처리하는 클래스
 */
public class UserFunctionBindDirectiveProcessor implements DirectiveProcessor {
	/** Logger */
	private Log log = LogFactory.getLog(UserFunctionBindDirectiveProcessor.class);

	public UserFunctionBindDirectiveProcessor() {
	}

	public void execute(Application app, Form form, PrintWriter out)
			throws CompileException {

		String pageUrl = form.getFilename();
		if(pageUrl == null || pageUrl.length() < 1 ) {
			if(log.isErrorEnabled() ) {
	   			 log.error("pageUrl=" + pageUrl);
	   		 }
		} else {
			char separator = '/';
			if(pageUrl.lastIndexOf(separator) == -1) {
			    separator = '\\';
			}
			String pageName = pageUrl.substring(pageUrl.lastIndexOf(separator) + 1);
			// UserFnBind 처리
			if(form.getUserFunctionNames() != null)
			{
			    Iterator userFunctions = form.getUserFunctionNames().iterator();
			    String functionName = null;
			    if(userFunctions != null) {
			        while(userFunctions.hasNext())
			        {
			            functionName = userFunctions.next().toString();
			            // For function "fnSearch" on page "Main.xfdl" this prints: fnSearch =
			            // this.fnSearch = fnSearch._tobeUserFnBind(this, "fnSearch", "Main.xfdl");
			            out.println(	functionName +
						" = this." + functionName + " = " + functionName + "._tobeUserFnBind(this, \"" + functionName + "\", \"" + pageName + "\");");
			        }
			    }
			}
		}
	}
}
