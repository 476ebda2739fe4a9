/*
 * Emits $("name") for the next word, chosen when a '.' follows that name; the name is trimmed, and
 * nothing is emitted when no word remains.
 */
package com.alvavia.xplatform.compiler.parser.platform.script.converter.processor;

/**
 * 뒤에 . 기호가 이어지는 오브젝트명을 $("objectName") 형태로 변환한다.
 */  
public class ObjectFetchTypeConvert extends ObjectTemplate
{
    protected ObjectFetchTypeConvert(ObjectContext objectContext)
    {
        super(objectContext);
    } 

    protected void convertTemplate()
    {
        ObjectContext context = getObjectContext();
        if (context.hasNext())
        {
            String nextWord = context.next();
            context.addScript("$(\"" + nextWord.trim() + "\")");
            
        }

    }
}
