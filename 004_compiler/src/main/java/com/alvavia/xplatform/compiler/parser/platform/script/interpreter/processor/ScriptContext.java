/*
 * Splits a script into words with WordDivider and hands them out one at a time. Each word read
 * keeps the shared StatementsState's bracket and quote counts up to date. nextStatements reads the
 * first two non-blank words, and getStatements picks a processor by matching them against
 * InterpretKeyword patterns. Processors then pull further words through nextWord and goBack.
 * Nested text runs through child contexts from getNewContext that share the same StatementsState,
 * and the rebuilt output is read back with getRemakedScript.
 */
package com.alvavia.xplatform.compiler.parser.platform.script.interpreter.processor;

import com.alvavia.xplatform.compiler.parser.platform.script.interpreter.StatementsState;
import com.alvavia.xplatform.compiler.parser.platform.script.keyword.InterpretKeyword;
import com.alvavia.xplatform.compiler.parser.platform.script.util.WordDivider;
import com.alvavia.xplatform.compiler.parser.platform.script.util.WordListParser;

import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ScriptContext {
    private Log log = LogFactory.getLog(ScriptContext.class);
    private WordListParser script;
    private StatementsState statementsState;
    private String currentWord;
    /**
     * Line number reported by the word parser after the most recent nextWord.
     */
    private long proceedLine;
    /**
     * Only a top-level context counts quotes. Child contexts re-read text whose quotes the parent
     * already counted against the shared state.
     */
    private boolean quotationCountSwitch = true;

    public ScriptContext(String script) {
        WordDivider divider = new WordDivider();
        List wordList = divider.divide(script);
        this.script = new WordListParser(wordList);
    }

    /**
     * Must be set before nextWord, which reads statementsState; nextStatements creates one if none
     * is set.
     */
    public void setStatementsState(StatementsState statementsState) {
        this.statementsState = statementsState;
    }

    protected void setQuotationCountSwitchOff() {
        this.quotationCountSwitch = false;
    }

    protected StatementsState getStatementsState() {
        return this.statementsState;
    }

    protected ScriptContext getNewContext(String script) {
        ScriptContext context = new ScriptContext(script);
        context.setStatementsState(this.getStatementsState());
        context.setQuotationCountSwitchOff();
        return context;
    }

    public void interpret() {
        this.nextStatements().interpret();
    }

    public String getRemakedScript() {
        return this.statementsState.getRemakedScript();
    }

    public StatementsTemplate nextStatements() {
        if(this.statementsState == null) {
            this.statementsState = new StatementsState();
        }

        String headKeyword = "";
        StatementsTemplate statements;
        if(this.hasNext()) {
            // The head keyword includes any leading blank words plus the first non-blank word; for
            // example, "\n", "  ", "if" gives "\n  if".
            for(headKeyword = this.nextWord(); this.hasNext() && headKeyword.trim().length() < 1; headKeyword = headKeyword + this.nextWord()) {
                ;
            }
        }

        String headNext = "";
        if(this.hasNext()) {
            for(headNext = this.nextWord(); this.hasNext() && headNext.trim().length() < 1; headNext = headNext + this.nextWord()) {
                ;
            }
        }

        statements = this.getStatements(headKeyword, headNext);
        if(this.log.isTraceEnabled()) {
            String interpreterName = statements.getClass().getName();
            String traceString = "nextStatements: interpreter=[" + interpreterName.substring(interpreterName.lastIndexOf('.') + 1) + "]";
            this.log.trace(traceString);
        }

        return statements;
    }

    /**
     * Order of tests matters. `for` is tested first, then do-while before `while`, so a do-while
     * head is not taken as `while`. Function declarations are tested before comments. Comments
     * match by prefix rather than by regex. Anything left over becomes NonBlockTypeNormal.
     */
    protected StatementsTemplate getStatements(String headKeyword, String headNext) {
        StatementsTemplate statements = null;
        String head = headKeyword + headNext;
        if(head != null) {
            String trimHead = head.trim();
            if(Pattern.matches(InterpretKeyword.KEYWORD_LOOPS_FOR, trimHead)) {
                statements = new BlockTypeNormal(this, this.statementsState, headKeyword, headNext);
            } else if(!Pattern.matches(InterpretKeyword.KEYWORD_LOOPS_DO_WHILE_TYPE1, trimHead) && !Pattern.matches(InterpretKeyword.KEYWORD_LOOPS_DO_WHILE_TYPE2, trimHead)) {
                if(Pattern.matches(InterpretKeyword.KEYWORD_LOOPS_WHILE, trimHead)) {
                    statements = new BlockTypeNormal(this, this.statementsState, headKeyword, headNext);
                } else if(Pattern.matches(InterpretKeyword.KEYWORD_CONDITIONALS_IF, trimHead)) {
                    statements = new BlockTypeNormal(this, this.statementsState, headKeyword, headNext);
                } else if(Pattern.matches(InterpretKeyword.KEYWORD_CONDITIONALS_ELSE, trimHead)) {
                    statements = new BlockTypeElse(this, this.statementsState, headKeyword, headNext);
                } else if(Pattern.matches(InterpretKeyword.KEYWORD_CONDITIONALS_SWITCH, trimHead)) {
                    statements = new BlockTypeNormal(this, this.statementsState, headKeyword, headNext);
                } else if(!Pattern.matches(InterpretKeyword.KEYWORD_FUNCTION_DECLARATION, trimHead) && !Pattern.matches(InterpretKeyword.KEYWORD_ANONYMOUS_FUNCTION_DECLARATION, trimHead)) {
                    if(trimHead.startsWith(InterpretKeyword.KEYWORD_COMMENTS_SINGLELINE)) {
                        statements = new NonBlockTypeComments(this, this.statementsState, headKeyword, headNext);
                    } else if(trimHead.startsWith(InterpretKeyword.KEYWORD_COMMENTS_MULTILINE)) {
                        statements = new NonBlockTypeComments(this, this.statementsState, headKeyword, headNext);
                    } else if(Pattern.matches(InterpretKeyword.KEYWORD_SCRIPT_INCLUDE, trimHead)) {
                        statements = new NonBlockTypeInclude(this, this.statementsState, headKeyword, headNext);
                    } else {
                        statements = new NonBlockTypeNormal(this, this.statementsState, headKeyword, headNext);
                    }
                } else {
                    statements = new BlockTypeFunction(this, this.statementsState, headKeyword, headNext);
                }
            } else {
                statements = new BlockTypeDo(this, this.statementsState, headKeyword, headNext);
            }
        }

        // Counted once per dispatch, after the processor is built; NonBlockTypeNormal has already
        // read its whole statement by then.
        this.statementsState.increaseStatementsCount();
        return statements;
    }

    public boolean hasNext() {
        return this.script.hasNext();
    }

    protected String currWord() {
        return this.currentWord;
    }

    public String nextWord() {
        String prevWord = this.currentWord;
        String returnWord = this.currentWord = this.script.nextWord();
        // Brackets are counted only while no quote is open. The quote state is updated after the
        // bracket check, so a word's brackets are judged against the quote state from before that
        // word.
        if(this.statementsState.closedAllQuotationMark()) {
            this.statementsState.checkBracket(returnWord);
        }

        if(this.quotationCountSwitch) {
            this.statementsState.checkQuotationMark(prevWord, returnWord);
        }

        this.saveCurrentLine();
        return returnWord;
    }

    protected String goBack() {
        return this.script.goBack();
    }

    public int getAllWordListSize() {
        return this.script.getAllWordListSize();
    }

    public void saveCurrentLine() {
        this.proceedLine = this.script.getCurrentLine();
    }

    public long getCurrentLine() {
        return this.proceedLine;
    }
}
