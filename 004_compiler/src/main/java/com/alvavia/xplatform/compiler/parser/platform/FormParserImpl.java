/*
 * Parses one form in two passes over the same file. FormElementParser first builds the Form from
 * the markup, then FormScriptParser reads the file again and works on that same Form. Both helpers
 * get this executor's logger so their messages go to one place. When trace logging is on, the form
 * is dumped after the first pass and the logger after the second.
 */
package com.alvavia.xplatform.compiler.parser.platform;

import com.alvavia.xplatform.compiler.CompileException;
import com.alvavia.xplatform.compiler.CompileExecutor;
import com.alvavia.xplatform.compiler.Debugger;
import com.alvavia.xplatform.compiler.element.Application;
import com.alvavia.xplatform.compiler.element.basic.Form;
import com.alvavia.xplatform.compiler.parser.FormParser;
import com.alvavia.xplatform.compiler.parser.platform.io.FormFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>
 * Class : FormParserImpl
 *
 * 플랫폼 폼 파서
 * </p>
 * 
 */
public class FormParserImpl extends CompileExecutor implements FormParser {

    private Log log  = LogFactory.getLog(FormParserImpl.class);

    /* (non-Javadoc)
     * @see com.alvavia.xplatform.compiler.parser.FormParser#parse(java.lang.String, java.lang.String, com.alvavia.xplatform.compiler.element.Application)
     */
    public Form parse(String baseDir, String formName, Application app) throws CompileException {

        if (log.isTraceEnabled()) {
        	
            log.trace("parse(): baseDir=" + baseDir + ", formName=" + formName);
        }

        // Only baseDir and formName are checked here; app is passed to FormFile as given.
        if (baseDir == null || formName == null) {

            throw new CompileException("baseDir=" + baseDir + ", formName=" + formName);
        }

        FormFile formFile = new FormFile(app, baseDir, formName);
        if (!formFile.exists()) {
        	
            throw new CompileException("file not found!! " + "[file=" + formFile + "]");
        }

        // Form Top Element 분석
        FormElementParser elementParser = new FormElementParser();
        elementParser.setLogger(getLogger());
        // The script pass needs this Form, so the element pass must come first; a CompileException
        // from it ends the method before the script is read.
        Form form = elementParser.parse(formFile);

        if (log.isTraceEnabled()) {
            log.trace(new Debugger().detail(form));
        }

        // Script 분석
        FormScriptParser scriptParser = new FormScriptParser();
        scriptParser.setLogger(getLogger());
        scriptParser.parse(formFile, form);

        if (log.isTraceEnabled()) {
        	
            log.trace(new Debugger().detail(getLogger()));
        }

        return form;
    }
}
