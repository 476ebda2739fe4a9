package com.alvavia.xplatform.compiler.parser.platform.script.converter.processor;

import com.alvavia.xplatform.compiler.parser.platform.script.util.CountBracket;

/**
 * 문장의 맨 처음 단어를 TOBE.$(variable) 형태로 변경한다.
 * [구현] 바로 다음 단어가 여는 괄호이면 모든 괄호가 닫힐 때까지의 단어를 함께 포함한다.
 *      </br> 예) var 인 경우 TOBE.$(var) 로 변환
 */ 
public class FirstObjectTypeConvert extends ObjectTemplate
{
    protected FirstObjectTypeConvert(ObjectContext objectContext)
    {
        super(objectContext);
    }
    
    protected void convertTemplate()
    {
        ObjectContext context = getObjectContext();
        // The word has already been added by nextConverter, so it is taken back here and
        // re-emitted wrapped.
        String currWord = context.removeLastScript();
        StringBuffer completeSource = new StringBuffer(currWord);
        CountBracket localCountBracket = new CountBracket();
        
        if ( context.hasNext() ){
            // Only a bracket that comes directly after the first word is absorbed; any other next
            // word is left for the next converter.
            if( localCountBracket.isOpenBracket(context.getNextPoint(1)))
            {
                String tempNext = context.next();
                localCountBracket.checkBracket(tempNext);
                completeSource.append(tempNext);
                
                // Unlike the Array and Call converters, the closing bracket is appended here, so
                // e.g. a(1) becomes TOBE.$(a(1)).
                while(context.hasNext() && !localCountBracket.closedAllBracket()){
                    tempNext = context.next();
                    localCountBracket.checkBracket(tempNext);
                    completeSource.append( tempNext );
                }
            }
        }
        
        context.addScript("TOBE.$(" + completeSource.toString().trim() + ")");
    }

}
