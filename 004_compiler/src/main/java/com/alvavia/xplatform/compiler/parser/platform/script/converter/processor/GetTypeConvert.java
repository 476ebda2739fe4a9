package com.alvavia.xplatform.compiler.parser.platform.script.converter.processor;

/**
 * 오브젝트명으로 끝나는 부분의 변수를 $get( ... ) 형태로 변환한다.
 * [구현] 현재 단어가 . 이고, 다음 단어가 ( 가 아닌 변수명을 $get("objectName") 으로 변경
 *        </br> 예) 현재의 변수 = app, 다음변수 = status 
 *             $get("status")
 */
public class GetTypeConvert extends ObjectTemplate
{
    protected GetTypeConvert(ObjectContext objectContext)
    {
        super(objectContext);
    }

    protected void convertTemplate()
    {
        ObjectContext context = getObjectContext();
        
        // The current word is the "." already emitted by nextConverter; the name after it is what
        // gets read here.
        if (context.hasNext())
        {
            String nextWord = context.next();
            context.addScript("$get(\"" + nextWord.trim() + "\")");
        }
    }
}
