/*
 * Writes one HTML script tag per entry of the application's exscriptList map, each pointing at
 * that entry's path, and prints them together. Entries whose path contains the logger.jsp path are
 * dropped unless the optionList option show_debug is "true", which is read once before the loop.
 * Nothing is printed when no tag was built.
 */
package com.alvavia.xplatform.compiler.builder.file.processor;

import com.alvavia.xplatform.compiler.CompileException;
import com.alvavia.xplatform.compiler.element.Application;
import com.alvavia.xplatform.compiler.element.basic.Form;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ExtendsScriptsDirectiveProcessor implements DirectiveProcessor {

	// commons-logging for Log
	private Log log = LogFactory.getLog(ExtendsScriptsDirectiveProcessor.class);

	public void execute(Application app, Form form, PrintWriter out) throws CompileException {

		StringBuffer scriptBuffer = new StringBuffer();

		// Read once before the loop so that every entry is filtered against the same setting.
		boolean useLogger = useYahooLogger(app);
		Object exscriptListObject = app.get("exscriptList");
		if (exscriptListObject != null) {

			Map exscriptList = (Map) exscriptListObject;

			Iterator exscriptKeyIter = exscriptList.keySet().iterator();
			while (exscriptKeyIter.hasNext()) {
				String key = exscriptKeyIter.next().toString();
				Map exscript = (Map) exscriptList.get(key);
				Object path = exscript.get("path");
				// A missing path becomes an empty string, so that entry is not filtered and still
				// yields a tag with src="".
				String scriptPath = (path != null ? path.toString() : "");
				if (scriptPath.indexOf("/ajax-test/js/logger.jsp") > -1 && !useLogger) {
					continue;
				}
				scriptBuffer.append("<script type=\"text/javascript\" src=\"")
				            .append(scriptPath.trim())
				            .append("\"></script>")
				            .append(System.getProperty("line.separator"));
			}
		}
		
		String script = scriptBuffer.toString();
		if (log.isDebugEnabled()) {
			log.debug("Admin 스크립트" + ":filename=[" + script + "]");
		}
		// Skips printing when exscriptList is absent or empty, or when every entry was filtered,
		// so no stray blank line is written.
		if (script != null && script.trim().length()>0){
			out.println(script);
		}		
	}

	/**
	 * <pre>
	 * 애플리케이션 옵션 목록(optionList)의 show_debug 값을 조사하여,
	 * Yahoo Logger 스크립트를 포함할 것인지를 결정한다.
	 * 
	 * - show_debug 값이 'true' 이면 포함하고,
	 *   그렇지 않으면 포함하지 않는다.
	 * 
	 * </pre>
	 * 
	 * @param app
	 * @return
	 */
	private boolean useYahooLogger (Application app) {

		Object listObject = app.get("optionList");
		if (listObject != null) {
			Map optionList = (Map) listObject;
			Object show_debug = optionList.get("show_debug");
			// Only the exact text true, after trimming, enables the logger; "TRUE" or "yes" leave
			// it off.
			if (show_debug != null && show_debug.toString().trim().equals("true")) {
				return true;
			}
		}

		return false;
	}


}
