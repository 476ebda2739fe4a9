package com.alvavia.xplatform.compiler.parser.platform.script.converter.processor;

/**
 * 오브젝트 추출패턴에 대해 각각 변환하는 클래스들의 템플릿 추상클래스
 * 변환 로직과, 변환로직 수행 후 다음 단어를 분석하여 다음 추출패턴을 검색하여 알아내고,
 * 해당 패턴의 수행하도록 하는 로직을 실행시킨다.
 */
public abstract class ObjectTemplate
{
    private ObjectContext objectContext;

    protected ObjectTemplate(ObjectContext objectContext)
    {
        this.objectContext = objectContext;
    }

    protected ObjectContext getObjectContext()
    {
        return objectContext;
    }

    /**
     * Recursion goes one level deeper per converted segment, so a very long statement deepens the
     * call stack.
     */
    public void convert()
    {
        convertTemplate();
        if (getObjectContext().hasNext())
        {
            ObjectTemplate converter = getObjectContext().nextConverter();
            // Guards against a null converter, which nextConverter returns when no word is left.
            if( converter != null ){
                converter.convert();
            }
        }
    }

    protected abstract void convertTemplate();
}
