/*
 * Completes an expression whose first word has already been read, by pulling further tokens from
 * the shared CheckContext. It appends tokens starting with ".", then repeatedly takes a bracketed
 * group followed by any more dot tokens, until the next token is neither. Every token appended is
 * consumed from the context.
 */
package com.alvavia.xplatform.compiler.parser.platform.script.converter;

import com.alvavia.xplatform.compiler.parser.platform.script.converter.preprocessor.CheckContext;
import com.alvavia.xplatform.compiler.parser.platform.script.util.CountBracket;

public class CommacodeType {

    private CheckContext checkContext;

    public CommacodeType(CheckContext checkContext) {
        this.checkContext = checkContext;
    }

    public StringBuffer getCompleteSource(String nextword) {
        StringBuffer completesource = new StringBuffer(nextword);

        // Collects chained member tokens first, so "a" ".b" ".c" becomes "a.b.c".
        while (checkContext.hasNext() &&
                checkContext.getNextPoint(1).startsWith(".")) {
            completesource.append(checkContext.next());
        }

        CountBracket countbracket = new CountBracket();
        // Each pass starts only when the next token opens a bracket. It reads until CountBracket
        // reports all brackets closed, then takes trailing dot tokens, so "f" "(" "x" ")" ".y"
        // yields "f(x).y".
        while (checkContext.hasNext() &&
                (countbracket.isOpenBracket(checkContext.getNextPoint(1)))) {
            nextword = checkContext.next();
            countbracket.checkBracket(nextword);
            completesource.append(nextword);

            // If the context runs out before the brackets close, the loop stops and the unbalanced
            // text is returned as is.
            while (checkContext.hasNext() &&
                    !countbracket.closedAllBracket()) {
                nextword = checkContext.next();
                countbracket.checkBracket(nextword);
                completesource.append(nextword);
            }

            while (checkContext.hasNext() &&
                    checkContext.getNextPoint(1).startsWith(".")) {
                completesource.append(checkContext.next());
            }
        }
        return completesource;
    }
}
