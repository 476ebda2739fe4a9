package com.alvavia.xplatform.compiler.parser.platform.script.converter.processor;

/**
 * 단순 &quot; &apos; 사이 글자를 변환할 필요가 없을 때의 Dummy Object Converter Template 클래스.
 * 추출패턴 시나리오에 맞는 타입을 지정해주기 위한 더미 Converter.
 */
public class SkipConvert extends ObjectTemplate
{
    /**
     * Emits words unchanged until the quotation that the triggering word opened is closed, or the
     * input runs out.
     */
    protected SkipConvert(ObjectContext objectContext)
    {
        super(objectContext);
    }

    protected void convertTemplate()
    {
        ObjectContext context = getObjectContext();
        while (!context.closedAllQuotationMark())
        {
            if (context.hasNext())
            {                
                context.addScript(context.next());
            }
            else
            {
                break;
            }
        }
    }
}
