/*
 * Builds the top-level Form object of a form file. It loads an ElementTypeList through
 * ElementConversionLoader, hands that list, the file and this executor's logger to an FdlRuleSet,
 * and runs a Commons Digester over the file's reader. The root object is returned as a Form; I/O
 * and XML errors become CompileException, and the reader is always closed.
 */
package com.alvavia.xplatform.compiler.parser.platform;

import com.alvavia.xplatform.compiler.CompileException;
import com.alvavia.xplatform.compiler.CompileExecutor;
import com.alvavia.xplatform.compiler.element.basic.Form;
import com.alvavia.xplatform.compiler.element.metadata.ElementTypeList;
import com.alvavia.xplatform.compiler.env.ElementConversionLoader;
import com.alvavia.xplatform.compiler.parser.platform.io.FormFile;
import com.alvavia.xplatform.compiler.parser.platform.rule.FdlRuleSet;

import java.io.IOException;
import java.io.Reader;

import org.apache.commons.digester.Digester;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.SAXException;

/**
 * <p>
 * Class : FormElementParser
 * 
 * 폼 엘레멘트 파서
 * </p>
 * 
 */
class FormElementParser extends CompileExecutor {

    private Log log  = LogFactory.getLog(FormElementParser.class);

    public FormElementParser() {
    }

    public Form parse(FormFile formFile) throws CompileException {

        Reader is = null;
        
        try {

            // A new loader and list are made on every call; this class keeps no copy of them
            // between parses.
            ElementConversionLoader loader = new ElementConversionLoader();
            ElementTypeList list = loader.load();

            Digester digester = new Digester();
            digester.addRuleSet(new FdlRuleSet(formFile, list, getLogger()));

            is = formFile.getReader();

            // The cast assumes FdlRuleSet makes a Form the Digester's root; its path is then read
            // for the completion log line.
            Form form = (Form)digester.parse(is);

            log(2, "Form 분석 완료, form=" + form.getPath());
            return form;

        } catch (IOException ioe) {
        	
            throw new CompileException("분석 오류", ioe);
            
        } catch (SAXException se) {
        	
            throw new CompileException("분석 오류", se);
            
        } finally {
        	
            if (is != null) {
            	
                try {
                    is.close();
                    
                } catch (IOException ioe) {
                }
            }
        }
    }
}
