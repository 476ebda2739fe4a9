/*
 * Copies a comment to the shared output as it stands, reading ahead until the comment ends.
 * Quotation counting in StatementsState is locked at construction and unlocked at the end of
 * interpretTemplate, so quotes inside the comment do not change string state. interpretTemplate
 * must therefore follow construction.
 */
package com.alvavia.xplatform.compiler.parser.platform.script.interpreter.processor;

import com.alvavia.xplatform.compiler.parser.platform.script.interpreter.StatementsState;

public class NonBlockTypeComments extends StatementsNonBlock {
    protected NonBlockTypeComments(ScriptContext scriptContext, StatementsState statementsState, String headKeyword, String headNext) {
        super(scriptContext, statementsState, headKeyword, headNext);
        statementsState.quotationCountLock();
        // A quote in the word after the marker was already counted when it was read, so one count
        // is taken back. A double quote is checked first, so only one kind is adjusted.
        if(headNext != null) {
            if(headNext.indexOf("\"") > -1) {
                statementsState.decreaseDoubleQuotationCount();
            } else if(headNext.indexOf("\'") > -1) {
                statementsState.decreaseSingleQuotationCount();
            }
        }

        if(headKeyword != null && headKeyword.trim().length() > 0) {
            statementsState.addDebugHistory(this.getClass().getName(), headKeyword);
        }

    }

    protected void interpretTemplate() {
        String headNext = this.getHeadNext();
        // When the word after a "//" head already holds the newline, only the head keyword is
        // emitted. The context is then rewound to the "//" word and moved one word forward, so the
        // words that follow are read again as statements.
        if(this.getKeyword().trim().startsWith("//") && headNext.indexOf('\n') > -1) {
            this.getStatementsState().addScript(this.getHeadKeyword());
            this.getScriptContext().goBack();

            // rewind until the "//" marker is reached again
            String head;
            for(head = ""; head.indexOf("//") < 0; head = this.getScriptContext().goBack() + head) {
                ;
            }

            this.getScriptContext().nextWord();
        } else {
            String head = this.getHead();
            if(this.getScriptContext().hasNext()) {
                String endChar = null;
                if(head.trim().startsWith("/*")) {
                    endChar = "*/";
                } else {
                    endChar = "\n";
                }

                String skipWord;
                for(skipWord = this.getScriptContext().nextWord(); this.getScriptContext().hasNext() && (skipWord.lastIndexOf(endChar) < 0 || skipWord.lastIndexOf(endChar) != skipWord.length() - endChar.length()); skipWord = skipWord + this.getScriptContext().nextWord()) {
                    ;
                }

                head = head + skipWord;
            }

            this.getStatementsState().addScript(head);
        }

        this.getStatementsState().quotationCountUnlock();
    }
}
