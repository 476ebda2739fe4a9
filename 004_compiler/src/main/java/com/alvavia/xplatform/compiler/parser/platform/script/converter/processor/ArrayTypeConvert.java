/*
 * Turns an indexed access into $get("name")[params] in the shared output. convertTemplate reads
 * the name, then extractParameters consumes words through the closing bracket, and dotted
 * parameters are converted again with ConverterImpl. When a '.' follows, all output emitted so far
 * is joined and wrapped as TOBE.$(...) so the chain can continue.
 */
package com.alvavia.xplatform.compiler.parser.platform.script.converter.processor;

import com.alvavia.xplatform.compiler.parser.platform.script.converter.ConverterImpl;
import com.alvavia.xplatform.compiler.parser.platform.script.util.CountBracket;

public class ArrayTypeConvert extends ObjectTemplate
{
    protected ArrayTypeConvert(ObjectContext objectContext)
    {
        super(objectContext);
    }
    
    protected void convertTemplate()
    {
        ObjectContext context = getObjectContext();
        if (context.hasNext())
        {               
            String objectName = context.next();
            String parameters = extractParameters(context);
            
            context.addScript("$get(\"" + objectName + "\")");
            // Dotted parameters hold nested object references and get the full conversion; other
            // parameters are copied as written.
            if (parameters.indexOf('.') > -1) {
                parameters = new ConverterImpl(parameters).convert();
            }

            if (parameters.trim().length() > 0)
            {
                context.addScript("[" + parameters + "]");
            }
            
            String nextWord = context.getNextPoint(1);
            
            if ( nextWord != null
                 && nextWord.trim().equals(".") ){
                // removeAllScript empties the shared list, so the wrapper replaces every earlier
                // fragment with a single one.
                String savedScript = context.removeAllScript();
                context.addScript("TOBE.$("+savedScript+")");
            }
        }
    }

    /**
     * [arg1, arg2] 일때 [와 ] 사이에 있는 기호를 반환한다.
     * [MSBSGR.msgMxfData , 0, 1] 의 경우 "MSBSGR.msgMxfData , 0, 1" 가 반환된다.
     */
    private String extractParameters(ObjectContext context)
    {
        StringBuffer parameters = new StringBuffer();
        CountBracket localCountBracket = new CountBracket();
        // The first word, the opening bracket, is counted but not kept; the word that makes
        // closedAllBracket true is consumed but also not appended, so only the inner text is
        // returned.
        String next = context.next();
        localCountBracket.checkBracket(next);
        
        
        while (context.hasNext())
        {
            next = context.next();
            localCountBracket.checkBracket(next);
            if(localCountBracket.closedAllBracket()){
                break;
            }
            else{
                parameters.append(next);
            }
        }
        
        return parameters.toString();
    }
}
