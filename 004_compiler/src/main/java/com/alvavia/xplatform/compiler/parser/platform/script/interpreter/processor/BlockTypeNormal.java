/*
 * Rebuilds a block statement whose head is a keyword followed by a parenthesised condition.
 * ScriptContext sends `for`, `while`, `if` and `switch` heads here. interpretTemplate reads words
 * from the shared ScriptContext until the condition is balanced. It then picks the brace path or
 * the braceless path, depending on whether the first non-blank word after the condition contains
 * '{'. Both paths split the collected text into leading text, keyword, gap, condition and body,
 * and write them to the shared StatementsState in source order. The condition and the body are
 * each re-interpreted through a child context, so nested statements go through the same dispatch
 * and their output lands between the literal brackets.
 */
package com.alvavia.xplatform.compiler.parser.platform.script.interpreter.processor;

import com.alvavia.xplatform.compiler.parser.platform.script.interpreter.StatementsState;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BlockTypeNormal extends StatementsBlock {
    private Log log = LogFactory.getLog(BlockTypeNormal.class);

    protected BlockTypeNormal(ScriptContext scriptContext, StatementsState statementsState, String headKeyword, String headNext) {
        super(scriptContext, statementsState, headKeyword, headNext);
        // The debug history entry is added at construction, before any further words are read.
        statementsState.addDebugHistory(this.getClass().getName(), headKeyword);
    }

    protected void interpretTemplate() {
        String head = getHead();

        // Appends words until the head holds a '(' and equal counts of '(' and ')'. For example,
        // "if(" has one open and no close, so "a", ">", "b", ")" are appended before the counts
        // match. If the words run out first, the head stays unbalanced.
        while(getScriptContext().hasNext() && !isCompleteConditionBlock(head)) {
            head = head + getScriptContext().nextWord();
        }

        String blockStart = "";
        if(getScriptContext().hasNext()) {
            // Blank words after the condition are kept and joined to the first non-blank word, so
            // spaces or newlines before a '{' stay in the text. With no words left, blockStart
            // stays "" and the braceless path is taken.
            for(blockStart = getScriptContext().nextWord(); getScriptContext().hasNext() && (blockStart == null || blockStart.trim().length() < 1); blockStart = blockStart + getScriptContext().nextWord()) {
                ;
            }
        }

        head = head + blockStart;
        // Only the first non-blank word after the condition decides the path; a '{' appearing
        // later is read by the braceless path.
        if(blockStart.indexOf("{") < 0) {
            this.nonExistBlockDelimeterProcess(head);
        } else {
            this.existBlockDelimeterProcess(head);
        }

    }

    private void nonExistBlockDelimeterProcess(String statements) {
        while(getScriptContext().hasNext() && (statements.indexOf("}") > -1 || statements.indexOf(";") > -1)) {
            statements = statements + getScriptContext().nextWord();
        }

        // Appends words until the text holds a '{' with as many '}' as '{', or until the context
        // is exhausted.
        while(getScriptContext().hasNext() && !this.isCompleteInnerStatementsBlock(statements)) {
            statements = statements + getScriptContext().nextWord();
        }

        if(this.log.isTraceEnabled()) {
            this.log.trace("nonExistBlockDelimeterProcess(): SOURCE=[" + statements + "]");
        }

        // Text before the keyword, such as leading whitespace, becomes the first delimiter; when
        // the keyword starts the text, it stays empty.
        int keywordIndex = statements.indexOf(this.getKeyword());
        String firstDelimeter = "";
        if(keywordIndex > 0) {
            firstDelimeter = statements.substring(0, keywordIndex);
        }

        if(this.log.isTraceEnabled()) {
            this.log.trace("nonExistBlockDelimeterProcess(): 1st DELIMETER=[" + firstDelimeter + "]");
        }

        String keyword = statements.substring(keywordIndex, keywordIndex + this.getKeyword().length());
        if(this.log.isTraceEnabled()) {
            this.log.trace("nonExistBlockDelimeterProcess(): KEYWORD=[" + keyword + "]");
        }

        String secondDelimeter = "";
        // The second delimiter is the gap between the keyword and the first '('. For "if (a)", the
        // keyword ends at 2 and '(' is at 3, giving " ". For "if(a)", the indexes are equal and it
        // stays empty.
        if(statements.indexOf("(") > keywordIndex + this.getKeyword().length()) {
            secondDelimeter = statements.substring(keywordIndex + this.getKeyword().length(), statements.indexOf("("));
        }

        if(this.log.isTraceEnabled()) {
            this.log.trace("nonExistBlockDelimeterProcess(): 2nd DELIMETER=[" + secondDelimeter + "]");
        }

        // Both indexes start at the first '('; the close index moves one step per
        // character still inside the condition.
        int openRoundBracketIndex = statements.indexOf('(');
        int closeRoundBracketIndex = statements.indexOf('(');
        String tempScript = statements.substring(statements.indexOf("(") + 1);
        // The count starts at 1 for the '(' that tempScript already skips.
        int openRoundBracketCount = 1;

        // advance to the ')' that closes the condition, honouring nested brackets
        for(int i = 0; i < tempScript.length(); ++i) {
            char tempChar = tempScript.charAt(i);
            if(tempChar == '(') {
                ++openRoundBracketCount;
            } else if(tempChar == ')') {
                --openRoundBracketCount;
            }

            // The loop breaks before the increment, so the close index stays on the last character
            // inside the condition.
            if(openRoundBracketCount <= 0) {
                break;
            }

            ++closeRoundBracketIndex;
        }

        // Example: for "if(a(b))x;", '(' is at 2 and the scan stops with the close index at 6, so
        // the condition is substring(3, 7) = "a(b)".
        String condition = statements.substring(openRoundBracketIndex + 1, closeRoundBracketIndex + 1);
        if(this.log.isTraceEnabled()) {
            this.log.trace("nonExistBlockDelimeterProcess(): CONDITION=[" + condition + "]");
        }

        // Adding 2 steps past the last condition character and its ')', so in the example above
        // the body is "x;".
        String innerStatements = statements.substring(closeRoundBracketIndex + 2);
        if(this.log.isTraceEnabled()) {
            this.log.trace("nonExistBlockDelimeterProcess(): INNERSTATEMENTS=[" + innerStatements + "]");
        }

        // The brackets are written as literals, not copied from the source, so the condition's own
        // output must come between the two addScript calls.
        this.getStatementsState().addScript(firstDelimeter);
        this.getStatementsState().addScript(keyword);
        this.getStatementsState().addScript(secondDelimeter);
        this.getStatementsState().addScript("(");
        ScriptContext context;
        // An empty condition, as in "()", gets no child context; the child shares this
        // StatementsState, so its output is appended in place.
        if(condition.length() > 0) {
            context = getScriptContext().getNewContext(condition);
            context.nextStatements().interpret();
        }

        this.getStatementsState().addScript(")");
        // An empty body is skipped, leaving only the rebuilt head in the output.
        if(innerStatements.length() > 0) {
            context = getScriptContext().getNewContext(innerStatements);
            context.nextStatements().interpret();
        }

    }

    /**
     * Handles bodies that open with '{'; the text is read until its curly brackets balance.
     */
    private void existBlockDelimeterProcess(String statements) {
        while(getScriptContext().hasNext() && !this.isCompleteInnerStatementsBlock(statements)) {
            statements = statements + getScriptContext().nextWord();
        }

        if(this.log.isTraceEnabled()) {
            this.log.trace("existBlockDelimeterProcess(): SOURCE=[" + statements + "]");
        }

        int keywordIndex = statements.indexOf(this.getKeyword());
        String firstDelimeter = "";
        if(keywordIndex > 0) {
            firstDelimeter = statements.substring(0, keywordIndex);
        }

        if(this.log.isTraceEnabled()) {
            this.log.trace("existBlockDelimeterProcess(): 1st DELIMETER=[" + firstDelimeter + "]");
        }

        String keyword = statements.substring(keywordIndex, keywordIndex + this.getKeyword().length());
        if(this.log.isTraceEnabled()) {
            this.log.trace("existBlockDelimeterProcess(): KEYWORD=[" + keyword + "]");
        }

        String secondDelimeter = "";
        if(statements.indexOf("(") > keywordIndex + this.getKeyword().length()) {
            secondDelimeter = statements.substring(keywordIndex + this.getKeyword().length(), statements.indexOf("("));
        }

        if(this.log.isTraceEnabled()) {
            this.log.trace("existBlockDelimeterProcess(): 2nd DELIMETER=[" + secondDelimeter + "]");
        }

        // Same nested bracket scan as the braceless path; the condition ends at the ')' that
        // brings the count to zero.
        int openRoundBracketIndex = statements.indexOf('(');
        int closeRoundBracketIndex = statements.indexOf('(');
        String tempScript = statements.substring(statements.indexOf("(") + 1);
        int openRoundBracketCount = 1;

        // advance to the ')' that closes the condition, honouring nested brackets
        for(int i = 0; i < tempScript.length(); ++i) {
            char tempChar = tempScript.charAt(i);
            if(tempChar == '(') {
                ++openRoundBracketCount;
            } else if(tempChar == ')') {
                --openRoundBracketCount;
            }

            if(openRoundBracketCount <= 0) {
                break;
            }

            ++closeRoundBracketIndex;
        }

        String condition = statements.substring(openRoundBracketIndex + 1, closeRoundBracketIndex + 1);
        if(this.log.isTraceEnabled()) {
            this.log.trace("existBlockDelimeterProcess(): CONDITION=[" + condition + "]");
        }

        // Everything after the condition's ')', starting with any delimiter and the '{'.
        String outerStatements = statements.substring(closeRoundBracketIndex + 2);
        String thirdDelimeter = "";
        // Any text before the '{', such as spaces or a newline, is kept as the third delimiter.
        if(outerStatements.charAt(0) != '{') {
            thirdDelimeter = outerStatements.substring(0, outerStatements.indexOf("{"));
        }

        if(this.log.isTraceEnabled()) {
            this.log.trace("existBlockDelimeterProcess(): 3rd DELIMETER=[" + thirdDelimeter + "]");
        }

        String innerStatements = "";
        // The body lies between the first '{' and the last '}'. For "{}", the indexes are 0 and 1,
        // so 0 + 1 < 1 fails and the body stays empty.
        if(outerStatements.indexOf("{") + 1 < outerStatements.lastIndexOf("}")) {
            innerStatements = outerStatements.substring(outerStatements.indexOf("{") + 1, outerStatements.lastIndexOf("}"));
        }

        if(this.log.isTraceEnabled()) {
            this.log.trace("existBlockDelimeterProcess(): INNERSTATEMENTS=[" + innerStatements + "]");
        }

        // The third delimiter and both braces are written around the body's output, so the block
        // layout matches the source.
        this.getStatementsState().addScript(firstDelimeter);
        this.getStatementsState().addScript(keyword);
        this.getStatementsState().addScript(secondDelimeter);
        this.getStatementsState().addScript("(");
        ScriptContext context;
        if(condition.length() > 0) {
            context = getScriptContext().getNewContext(condition);
            context.nextStatements().interpret();
        }

        this.getStatementsState().addScript(")");
        this.getStatementsState().addScript(thirdDelimeter);
        this.getStatementsState().addScript("{");
        if(innerStatements.length() > 0) {
            context = getScriptContext().getNewContext(innerStatements);
            context.nextStatements().interpret();
        }

        this.getStatementsState().addScript("}");
    }
}
