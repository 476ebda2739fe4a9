/*
 * Rewrites a compound assignment into a plain one, so that "x *= y + 1" becomes roughly "x = x *
 * (y + 1)". convert receives the text read so far and looks ahead in the CheckContext. If a plain
 * "=" or a compound operator follows, it consumes tokens into the buffer up to a statement
 * boundary. inspectComplexOperator then finds where the operator sits so the buffer can be split
 * and rebuilt. Any other input comes back unchanged.
 */
package com.alvavia.xplatform.compiler.parser.platform.script.converter;

import com.alvavia.xplatform.compiler.parser.platform.script.converter.preprocessor.CheckContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ComplexOperator {

    private Log log = LogFactory.getLog(ComplexOperator.class);

    private CheckContext checkContext;

    public ComplexOperator(CheckContext checkContext) {
        this.checkContext = checkContext;
    }

    /**
     * 입력받은 script를 JavaScript 문법에 맞게 일부 수정한다.
     */
    public String convert(String script) {
        // The buffer starts with the text already read; tokens consumed below are appended to it,
        // and index arithmetic later relies on that.
        StringBuffer scriptSb = new StringBuffer(script);

        int[] complexOperator = null;

        // With no next token nothing is consumed and the script is returned as given.
        if (checkContext.getNextPoint() != null) {

            boolean isSetType = false;
            // Marks a plain assignment; the check of the word after "=" excludes "==", so
            // comparisons are not consumed.
            if (checkContext.getNextPoint().trim().equals("=") &&
                    !checkContext.getAfterNextWord().trim().equals("=")) {
                isSetType = true;
            }

            // This is computed before any token is consumed, because its offsets depend on the
            // context's current lookahead.
            complexOperator = inspectComplexOperator(script);

            // A plain assignment consumes its right-hand side without rewriting it; only a
            // compound operator is rebuilt below.
            if (isSetType == true || complexOperator[0] != -1) {

                // Reading stops before a ";", "?" or ":" that lies outside quotes, so a ";" inside
                // a string literal does not end the statement.
                while (checkContext.hasNext()) {
                    String nextword = checkContext.next();
                    scriptSb.append(nextword);

                    /* 따옴표 열림이 검색되면 닫힘이 검색될 때까지 code 구간진행이 아니다. */
                    /* 줄의 끝을 의미하는 ";" 나 "?" ":"가 나올 때까지 scriptSB 에 더함 */
                    if (checkContext.getCountQuotationMark().closedAllQuotationMark() &&
                            checkContext.getNextPoint() != null &&
                            (checkContext.getNextPoint().equals(";") ||
                                    checkContext.getNextPoint().equals("?") ||
                                    checkContext.getNextPoint().equals(":"))) {
                        break;
                    }
                }
            }
        }

        // complexOperator stays null when there was no next token, and holds -1 first when no
        // compound operator was found; both cases skip the rewrite.
        if (complexOperator != null &&
                complexOperator[0] != -1) {

            String leftVariable = scriptSb.substring(0, complexOperator[1]);
            // The end index is one past the "=", so end-1 drops it: with start at the operator,
            // "+=" yields "+", "<<=" yields "<<" and ">>>=" yields ">>>".
            String operator = scriptSb.substring(complexOperator[1], complexOperator[2] - 1);
            String rightValue = scriptSb.substring(complexOperator[2]);

            scriptSb = new StringBuffer();
            // The left side keeps its original spacing before "= ", and a trimmed copy is repeated
            // after it. The right side is parenthesised, so "x *= y + 1" keeps its meaning instead
            // of becoming "x * y + 1".
            scriptSb.append(leftVariable).append("= ")
                    .append(leftVariable.trim())
                    .append(" " + operator + " ")
                    .append("(" + rightValue + ")");
        }
        if (log.isTraceEnabled()) {
            log.trace("refineCode(): RESULT=[" + scriptSb + "]");
        }

        return scriptSb.toString();
    }

    /**
     * 복합 연산자가 있는지 조사하여 그 여부와 위치를 반환한다.
     */
    private int[] inspectComplexOperator(String script) {

        // The returned array holds a flag (1 found, -1 not), the operator start and its end within
        // the full buffer. Offsets are counted from the end of the text already read, plus the
        // context's next index.
        int scriptLength = script.length();
        int isComplexOperator = -1; //false
        int operatorStartIndex = -1;
        int operatorEndIndex = -1;

        // Single-character compound operators: one of "+ - * / % & ^ |" followed by "="; the
        // operator text spans two characters.
        if ((checkContext.getNextPoint().trim().equals("+") &&
                checkContext.getNextPoint(checkContext.getNextIndex()).trim().equals("=")) ||
                (checkContext.getNextPoint().trim().equals("-") &&
                        checkContext.getNextPoint(checkContext.getNextIndex()).trim().equals("=")) ||
                (checkContext.getNextPoint().trim().equals("*") &&
                        checkContext.getNextPoint(checkContext.getNextIndex()).trim().equals("=")) ||
                (checkContext.getNextPoint().trim().equals("/") &&
                        checkContext.getNextPoint(checkContext.getNextIndex()).trim().equals("=")) ||
                (checkContext.getNextPoint().trim().equals("%") &&
                        checkContext.getNextPoint(checkContext.getNextIndex()).trim().equals("=")) ||
                (checkContext.getNextPoint().trim().equals("&") &&
                        checkContext.getNextPoint(checkContext.getNextIndex()).trim().equals("=")) ||
                (checkContext.getNextPoint().trim().equals("^") &&
                        checkContext.getNextPoint(checkContext.getNextIndex()).trim().equals("=")) ||
                (checkContext.getNextPoint().trim().equals("|") &&
                        checkContext.getNextPoint(checkContext.getNextIndex()).trim().equals("="))) {

            isComplexOperator = 1; //true
            operatorStartIndex = scriptLength + checkContext.getNextIndex() - 2;
            operatorEndIndex = operatorStartIndex + 2;
        } else if ((checkContext.getNextPoint().trim().equals("<") &&
                checkContext.getNextPoint(checkContext.getNextIndex()).trim().equals("<") &&
                checkContext.getNextPoint(checkContext.getNextIndex() + 1).trim().equals("=")) ||
                (checkContext.getNextPoint().trim().equals(">") &&
                        checkContext.getNextPoint(checkContext.getNextIndex()).trim().equals(">") &&
                        checkContext.getNextPoint(checkContext.getNextIndex() + 1).trim().equals("="))) {

            // Shift-assignments "<<=" and ">>=" cover three characters.
            isComplexOperator = 1; //true
            operatorStartIndex = scriptLength + checkContext.getNextIndex() - 2;
            operatorEndIndex = operatorStartIndex + 3;
        } else if (checkContext.getNextPoint().trim().equals(">") &&
                checkContext.getNextPoint(checkContext.getNextIndex()).trim().equals(">") &&
                checkContext.getNextPoint(checkContext.getNextIndex() + 1).trim().equals(">") &&
                checkContext.getNextPoint(checkContext.getNextIndex() + 2).trim().equals("=")) {

            // ">>>=" covers four characters. The ">>=" branch above does not take it, because its
            // third token is ">" rather than "=".
            isComplexOperator = 1; //true
            operatorStartIndex = scriptLength + checkContext.getNextIndex() - 2;
            operatorEndIndex = operatorStartIndex + 4;
        }

        // When nothing matched, both indexes stay -1 and callers must check the flag first.
        return new int[] {isComplexOperator,
                operatorStartIndex,
                operatorEndIndex};

    }
}
