/*
 * Turns an application definition file into an Application object. It checks both names, builds an
 * ApplicationFile from them and feeds that file's reader to a Commons Digester set up with
 * AdlRuleSet for the same base directory. The Digester's root object is returned; I/O and XML
 * failures are rethrown as CompileException, and the reader is closed on every exit.
 */
package com.alvavia.xplatform.compiler.parser.platform;

import com.alvavia.xplatform.compiler.CompileException;
import com.alvavia.xplatform.compiler.CompileExecutor;
import com.alvavia.xplatform.compiler.element.Application;
import com.alvavia.xplatform.compiler.parser.ApplicationParser;
import com.alvavia.xplatform.compiler.parser.platform.io.ApplicationFile;
import com.alvavia.xplatform.compiler.parser.platform.rule.AdlRuleSet;

import java.io.IOException;
import java.io.Reader;

import org.apache.commons.digester.Digester;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.SAXException;

/**
 * <p>
 * Class : ApplicationParserImpl
 * </p>
 * 
 */
public class ApplicationParserImpl extends CompileExecutor implements ApplicationParser {

    private Log log  = LogFactory.getLog(ApplicationParserImpl.class);

    /* (non-Javadoc)
     * @see com.alvavia.xplatform.compiler.parser.ApplicationParser#parse(java.lang.String, java.lang.String)
     */
    public Application parse(String baseDir, String appName) throws CompileException {

        if (log.isDebugEnabled()) {
        	
            log.debug("parse(): baseDir=" + baseDir + ", appName=" + appName);
        }
        
        // Either name missing stops the method before any file is touched; the message carries
        // both values, so the null one shows.
        if (baseDir == null || appName == null) {
        	
        	throw new CompileException("baseDir=" + baseDir + ", appName=" + appName);
        }

        ApplicationFile applicationFile = new ApplicationFile(baseDir, appName);
        // A missing file is reported as a CompileException here rather than left to fail later
        // inside the reader.
        if (!applicationFile.exists()) {
        	
            throw new CompileException("file=" + applicationFile);
        }

        Digester digester = new Digester();
        digester.addRuleSet(new AdlRuleSet(baseDir));
        
        Reader is = null;
        try {
        	
            is = applicationFile.getReader();
            // Digester returns the first object its rules pushed, so the cast relies on AdlRuleSet
            // making an Application the root.
            return (Application)digester.parse(is);

        } catch (IOException ioe) {
        	
            throw new CompileException("분석 오류", ioe);
            
        } catch (SAXException se) {
        	
            throw new CompileException("분석 오류", se);
            
        } finally {
        	
            if (is != null) {
            	
                try {
                    // A failure while closing is swallowed so it cannot replace the result or an
                    // exception already under way.
                    is.close();
                    
                } catch (IOException ioe) {
                }
            }
        }
    }
}
