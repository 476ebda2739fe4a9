/*
 * Converts a script by wrapping it in a CheckContext and advancing through it token by token,
 * letting CheckList examine each position. CheckList is built with the same context and output
 * buffer, so whatever it appends is what convert returns.
 */
package com.alvavia.xplatform.compiler.parser.platform.script.converter;

import com.alvavia.xplatform.compiler.parser.platform.script.Converter;
import com.alvavia.xplatform.compiler.parser.platform.script.converter.preprocessor.CheckContext;
import com.alvavia.xplatform.compiler.parser.platform.script.converter.preprocessor.CheckList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ConverterImpl implements Converter {

    private Log log = LogFactory.getLog(ConverterImpl.class);

    private CheckContext checkContext;
    private StringBuffer convertedString;
    private CheckList checkList;

    public ConverterImpl(String script) {
        this.checkContext = new CheckContext(script);
        this.convertedString = new StringBuffer();
        this.checkList = new CheckList(this.checkContext, this.convertedString);
    }

    public String convert() {
        while (checkContext.hasNext()) {
            // The returned token is discarded; CheckList works from the shared context it received
            // at construction.
            checkContext.next();
            checkList.checkList();
        }
        if (log.isTraceEnabled()) {
            log.trace("converted script=[" + convertedString + "]");
        }
        // The buffer is never reset, so a second call finds the context exhausted and returns the
        // same text again.
        return convertedString.toString();
    }

}
