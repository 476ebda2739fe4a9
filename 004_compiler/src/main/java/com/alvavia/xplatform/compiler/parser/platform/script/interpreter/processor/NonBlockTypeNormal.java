/*
 * Handles a statement without a block. The constructor, called from ScriptContext.getStatements,
 * reads words until a ';' ends the statement outside quotes and brackets. interpretTemplate then
 * passes the collected text through ConverterImpl and appends the result to the shared output.
 * Reading therefore happens when the object is built, before interpretTemplate runs.
 */
package com.alvavia.xplatform.compiler.parser.platform.script.interpreter.processor;

import com.alvavia.xplatform.compiler.parser.platform.script.converter.ConverterImpl;
import com.alvavia.xplatform.compiler.parser.platform.script.interpreter.StatementsState;
import com.alvavia.xplatform.compiler.parser.platform.script.util.CountBracket;
import com.alvavia.xplatform.compiler.parser.platform.script.util.CountQuotationMark;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NonBlockTypeNormal extends StatementsNonBlock {
    private Log log = LogFactory.getLog(NonBlockTypeNormal.class);
    /**
     * Holds the head words and every further word this statement consumes, in order.
     */
    private StringBuffer script = new StringBuffer();

    protected NonBlockTypeNormal(ScriptContext scriptContext, StatementsState statementsState, String headKeyword, String headNext) {
        super(scriptContext, statementsState, headKeyword, headNext);
        if(headKeyword != null && headKeyword.trim().length() > 0) {
            statementsState.addDebugHistory(this.getClass().getName(), headKeyword);
        }

        this.script.append(headKeyword);
        this.script.append(headNext);
        CountBracket countBracket = new CountBracket();
        countBracket.checkBracket(headKeyword);
        countBracket.checkBracket(headNext);
        // A head such as "x" + ";" with balanced brackets is already complete, so no more words
        // are read.
        boolean endedInHead = ";".equals(headNext) && countBracket.closedAllBracket();
        CountQuotationMark quotationMarkCount = new CountQuotationMark();

        while(true) {
            // collect words until a ';' outside quotes and brackets ends the statement
            while(!endedInHead && scriptContext.hasNext()) {
                String currWord = scriptContext.currWord();
                String nextWord = scriptContext.nextWord();
                this.script.append(nextWord);
                // These local counters are separate from the StatementsState counters that
                // nextWord updates; the previous word is passed along with the new one.
                quotationMarkCount.checkQuotationMark(currWord, nextWord);
                countBracket.checkBracket(nextWord);
                // A ';' inside quotes or brackets, as in "f(a;b)", does not end the statement. If
                // the words run out first, the statement ends unfinished.
                if(quotationMarkCount.closedAllQuotationMark() && countBracket.closedAllBracket() && nextWord.equals(";")) {
                    break;
                }
            }

            if(this.log.isTraceEnabled()) {
                this.log.trace("NonBlockTypeNormal(): script=[" + this.script + "]");
            }

            return;
        }
    }

    protected void interpretTemplate() {
        // The converter receives the whole statement text at once, and its result is added as one
        // piece.
        this.getStatementsState().addScript((new ConverterImpl(this.script.toString())).convert());
    }
}
