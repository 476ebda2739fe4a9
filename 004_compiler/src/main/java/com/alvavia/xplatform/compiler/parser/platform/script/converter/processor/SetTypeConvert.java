/*
 * Turns an assignment into $set("name", value) followed by its terminator in the shared output.
 * The name is the next word; words are skipped up to '=', then collected until a ';' or ':' read
 * outside quotes. For the words "var", "=", "x", ";" the output is $set("var", x);.
 */
package com.alvavia.xplatform.compiler.parser.platform.script.converter.processor;

import com.alvavia.xplatform.compiler.parser.platform.script.converter.ConverterImpl;

/**
 * 오브젝트명으로 시작하고 = 기호로 이어지는 부분의 변수를 $set("objname", value) 형태로 변환한다.
 * [구현] 현재 단어를 오브젝트명으로 하고, = 기호 다음부터 ; 또는 : 가 나올 때까지를 value로 한다.
 *        </br> 예) var=MSBSGR.str3(0, 10); 인 경우
 *           $set("var", ...); 형태로 변환되며, . 이 포함된 value는 다시 변환한다.
 */
public class SetTypeConvert extends ObjectTemplate
{
    protected SetTypeConvert(ObjectContext objectContext)
    {
        super(objectContext);
    }
    

    protected void convertTemplate()
    {
        ObjectContext context = getObjectContext();
        
        if (context.hasNext())
        {
            String objName = context.next().trim();
            String equalsign = null;
            // Words between the name and '=' are dropped; if no '=' appears the input is exhausted
            // and the result is $set("name").
            while(context.hasNext()){
                equalsign = context.next();
                if(equalsign.trim().equals("=")) {
                    break;
                }
            }
            
            context.addScript("$set(\"" + objName.trim() + "\"");
            // '\n' marks that no terminator was found, so none is emitted after the closing
            // parenthesis.
            char endChar = '\n';
            char[] endChars = {':',';'};
            boolean isEndChar = false;
            StringBuffer objValueSb = new StringBuffer();
             
            // 따옴표 밖의 ; 또는 : 가 나올 때까지 값을 읽는다
            while (context.hasNext())
            {
                String tempNext = context.next();
                objValueSb.append(tempNext);
                for (int i = 0; i < endChars.length; i++) {
                    // Quote state already includes tempNext because next updated it, so a ';' or
                    // ':' read while a quote is open stays part of the value.
                    if ( context.closedAllQuotationMark() && tempNext.trim().equals(Character.toString(endChars[i]))) {
                        endChar = endChars[i];
                        isEndChar = true;
                        break;
                    }
                }
                if(isEndChar)
                    break;
            }
            String objValue = objValueSb.toString().trim(); 
            if(objValue.length()>0){
                // The trimmed value ends with the terminator word, so dropping its last character
                // removes exactly that terminator.
                if(isEndChar)
                    objValue = objValue.substring(0, (objValue.length()-1));
                
                if (objValue.indexOf('.') > -1)
                    objValue = new ConverterImpl(objValue).convert();

                context.addScript(", " + objValue.trim());
            }
                
            context.addScript(")");
            if (endChar != '\n')
                context.addScript(Character.toString(endChar));
        }
    }
}
