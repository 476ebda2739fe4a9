/*
 * Turns a call into $call("name", args) in the shared output. The name is trimmed,
 * extractArguments collects the words inside the outer parentheses, dotted arguments are converted
 * again with ConverterImpl, and an empty argument list yields $call("name"). For the words "foo",
 * "(", "1", ")" the output is $call("foo", 1). If a '.' follows, everything emitted so far is
 * joined and wrapped as TOBE.$(...).
 */
package com.alvavia.xplatform.compiler.parser.platform.script.converter.processor;

import com.alvavia.xplatform.compiler.parser.platform.script.converter.ConverterImpl;
import com.alvavia.xplatform.compiler.parser.platform.script.util.CountBracket;

public class CallTypeConvert extends ObjectTemplate
{
    protected CallTypeConvert(ObjectContext objectContext)
    {
        super(objectContext);
    }
    
    protected void convertTemplate()
    {
        ObjectContext context = getObjectContext();
        
        if (context.hasNext())
        {
            String functionName = context.next();
            String arguments = extractArguments(context);
            
            context.addScript("$call(\"" + functionName.trim() + "\"");            
            if (arguments.indexOf('.') > -1) {
                arguments = new ConverterImpl(arguments).convert();
            }

            if (arguments.trim().length() > 0)
            {
                context.addScript(", " + arguments);
            }
            // The closing parenthesis is added even when no arguments were found.
            context.addScript(")");
            
            String nextWord = context.getNextPoint(1);
            
            if ( nextWord != null
                 && nextWord.trim().equals(".") ){
                String savedScript = context.removeAllScript();
                // The joined output is trimmed before wrapping, so leading whitespace from earlier
                // fragments is dropped.
                context.addScript("TOBE.$("+savedScript.trim()+")");
            }
        }
    }

    /**
     * msgMxfData(0, 1) 의 경우 0, 1 이 반환된다. 중첩된 ( ) 의 경우를 고려하여
     * 마지막 ) 까지 arguments 로 추출한다.
     */
    private String extractArguments(ObjectContext context)
    {
        StringBuffer arguments = new StringBuffer();
        CountBracket localCountBracket = new CountBracket();
        // The opening parenthesis is consumed and counted here but never appended; inner
        // parentheses are kept.
        String next = context.next();
        localCountBracket.checkBracket(next);
        
        while (context.hasNext()) {
            next = context.next();
            localCountBracket.checkBracket(next);
            if(localCountBracket.closedAllBracket()){
                break;
            }
            else{
                arguments.append(next);
            }
        }
        
        return arguments.toString();
    }
}
