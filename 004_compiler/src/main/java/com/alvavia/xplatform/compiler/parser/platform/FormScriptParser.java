/*
 * Reads a form file a second time with a Commons Digester driven by FormScriptRuleSet, which is
 * given the already built Form. The Digester's return value is ignored, so any result reaches the
 * caller only through that Form.
 */
package com.alvavia.xplatform.compiler.parser.platform;

import com.alvavia.xplatform.compiler.CompileException;
import com.alvavia.xplatform.compiler.CompileExecutor;
import com.alvavia.xplatform.compiler.element.basic.Form;
import com.alvavia.xplatform.compiler.parser.platform.io.FormFile;
import com.alvavia.xplatform.compiler.parser.platform.rule.FormScriptRuleSet;

import java.io.IOException;
import java.io.Reader;

import org.apache.commons.digester.Digester;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.SAXException;

/**
 * <p>
 * Class : FormScriptParser
 *
 * 폼 스크립트 파서
 * </p>
 * 
 */
class FormScriptParser extends CompileExecutor {

    private Log log  = LogFactory.getLog(FormScriptParser.class);

    public FormScriptParser() {
    }

    public void parse(FormFile formFile, Form form) throws CompileException {

        if (log.isTraceEnabled()) {
            log.trace("parse, form=" + form);
        }

        Reader is = null;
        
        try {
        	
            Digester digester = new Digester();
            digester.addRuleSet(new FormScriptRuleSet(form));

            // The inner try closes the reader before the outer catches wrap I/O and XML errors, so
            // the file is released on every path.
            try {
            	
                is = formFile.getReader();
                digester.parse(is);

                log(2, "Script 분석 완료, form=" + form.getPath());      
                
            } finally {
            	
                if (is != null) {
                	
                    try {
                        // An error on close is dropped so it cannot mask the outcome of the parse.
                        is.close();
                        
                    } catch (IOException ioe) {
                    }
                }
            }

        } catch (IOException ioe) {
        	
            // The original I/O or SAX error is kept as the cause, so it stays visible to the
            // caller.
            throw new CompileException("분석 오류", ioe);
            
        } catch (SAXException se) {
        	
            throw new CompileException("분석 오류", se);
        }
    }
}
