/*
 * Holds the state for converting one statement: the source is split into words at delimiter
 * characters, and converters built by nextConverter read those words in order and append output
 * fragments to a shared list. interpret starts the chain; each converter's convert in
 * ObjectTemplate calls nextConverter again after its own work, so one pass walks the whole word
 * list. Reading through next also tracks open quotation marks, which decides whether a word is
 * converted or copied.
 */
package com.alvavia.xplatform.compiler.parser.platform.script.converter.processor;

import com.alvavia.xplatform.compiler.parser.platform.script.util.CountQuotationMark;
import com.alvavia.xplatform.compiler.parser.platform.script.util.WordDivider;
import com.alvavia.xplatform.compiler.parser.platform.script.util.WordListParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 문장의 단어 순서대로 나눠놓은 단어 리스트를 워킹하면서
 * Object Converter Template들이 적절히 단어들을 변환하도록 한다. 
 */
public class ObjectContext
{
    /**
     * In set mode ';', ':' and '=' are delimiters too, so SetTypeConvert can match them as
     * separate words; otherwise only '.', parentheses and brackets split words.
     */
    private char[] delimeters;
    
    /**
     * 변환하고자 하는 문장을 단어로 분리하여 놓은 단어리스트 객체
     */
    private WordListParser script;

    private boolean isSetTypeConvert;
    /**
     * Output fragments in order; converters append, pop the last one, or drain them all.
     */
    private List convertedScript;
    /**
     * Updated only by next, not by getNextPoint, so quote state reflects the words actually
     * consumed.
     */
    private CountQuotationMark quotationMarkCount = new CountQuotationMark();
    private Log log = LogFactory.getLog(ObjectContext.class);
    
    public ObjectContext(String source, boolean isSetTypeConvert)
    {
        if (isSetTypeConvert)
        {
            char[] newDelimeters = {
                    ';', ':', '=', '.', '(', ')', '[', ']'
            };
            
            delimeters = newDelimeters;            
        }
        else
        {            
            char[] newDelimeters = {
                    '.', '(', ')', '[', ']'
            };
            
            delimeters = newDelimeters;
        }
        
        List wordList = new WordDivider(delimeters).divide(source);
        
        this.script = new WordListParser(wordList);
        this.isSetTypeConvert = isSetTypeConvert;
        this.convertedScript = new ArrayList();
    }
    
    protected boolean isFirst()
    {
        return script.isFirst();
    }

    public boolean hasNext()
    {
        return script.hasNext();
    }

    protected String next()
    {
        String nextWord = script.nextWord();
        quotationMarkCount.checkQuotationMark(nextWord);

        return nextWord;
    }

    protected String getNextPoint(int step)
    {
        return script.getNextPoint(step);
    }

    protected boolean closedAllQuotationMark()
    {
        return quotationMarkCount.closedAllQuotationMark();
    }

    protected void addScript(String script)
    {
        convertedScript.add(script); 
    }

    /**
     * Returns null rather than throwing when nothing has been emitted yet.
     */
    protected String removeLastScript(){
        if(convertedScript.size() > 0){
            return convertedScript.remove(convertedScript.size()-1).toString();
        }else{
            return null;
        }
    }
    
    protected String removeAllScript(){
        StringBuffer script = new StringBuffer();
        while( ! convertedScript.isEmpty() ){
            script.append(convertedScript.remove(0).toString());
        }
        
        return script.toString();
    }
    
    public String interpret()
    {
        // The whole chain runs inside this call, recursing through nextConverter until the words
        // run out, before the fragments are joined.
        ObjectTemplate converter = nextConverter();
        converter.convert();
        
        StringBuffer result = new StringBuffer();
        Iterator scriptIter = convertedScript.iterator();
        while(scriptIter.hasNext()){
            result.append(scriptIter.next());
        }
        return result.toString();
    }

    public ObjectTemplate nextConverter()
    {
        ObjectTemplate converter = null;
        
        if (hasNext())
        {
            String currword = next();
            // The current word is emitted as is and the chosen converter appends after it, except
            // FirstObjectTypeConvert, which pops it back off to wrap it.
            addScript( currword );
            
            // Blank words and words read while a quotation is open go to SkipConvert, so text
            // inside quotes is copied instead of converted.
            if (currword.trim().length() > 0 && closedAllQuotationMark())
            {
                if ( isFirst() )
                {
                    converter = new FirstObjectTypeConvert( this );
                }else{
                    // Dispatch uses the lookahead at step 2, past the upcoming name: '.' means a
                    // member fetch, '(' a call, '[' an index, '=' an assignment in set mode only,
                    // anything else a plain get. The '.' check comes first.
                    String afterNextWord = script.getNextPoint(2);
                    
                    if( afterNextWord != null && afterNextWord.trim().equals(".") ){
                        converter = new ObjectFetchTypeConvert(this);
                    }else{
                        // A null lookahead at the end of input becomes empty and falls through to
                        // GetTypeConvert.
                        afterNextWord = afterNextWord == null ? "" : afterNextWord;
                        
                        if (afterNextWord.trim().equals("(") )
                        {           
                            converter = new CallTypeConvert(this);
                        }
                        else if (afterNextWord.trim().equals("["))
                        {
                            converter = new ArrayTypeConvert(this);
                        }
                        else if (isSetTypeConvert && afterNextWord.trim().equals("="))
                        {              
                            converter = new SetTypeConvert(this);
                        }
                        else
                        {
                            converter = new GetTypeConvert(this);
                        }
                    }
                }
                
            }
            else
            {
                converter = new SkipConvert(this);
            }
        }
        
        if(log.isTraceEnabled()){
            String converterName = converter.getClass().getName();
            log.trace(new StringBuffer()
                    .append("nextConverter(): converter=[")
                    .append(converterName.substring(converterName.lastIndexOf('.')+1))
                    .append("]")
                    .toString());
        }
        
        
        return converter;
    }
}
