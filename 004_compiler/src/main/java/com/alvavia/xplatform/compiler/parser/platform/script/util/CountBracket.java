/*
 * Tracks the nesting depth of square, curly and round brackets as a script is scanned one
 * character or token at a time, so a caller can tell when every bracket opened so far has been
 * closed. Each kind has its own counter, raised by openers and lowered by closers, starting at
 * zero.
 */
package com.alvavia.xplatform.compiler.parser.platform.script.util;

public class CountBracket {

    private int openRoundBracketCount = 0;
    private int openBraceCount = 0;
    private int openSquareBracketCount = 0;

    /**
     * Characters other than the six brackets are ignored, and the kinds are counted independently,
     * so "(]" leaves round at 1 and square at -1.
     */
    public void checkBracket(char inputChar) {
        if (inputChar == '[')
            openSquareBracketCount++;
        else if (inputChar == '{')
            openBraceCount++;
        else if (inputChar == '(')
            openRoundBracketCount++;
        else if (inputChar == ']')
            openSquareBracketCount--;
        else if (inputChar == '}')
            openBraceCount--;
        else if (inputChar == ')')
            openRoundBracketCount--;
    }

    /**
     * Only a whole one-character token counts, such as the single-character bracket tokens
     * WordDivider emits; a longer token that contains a bracket is not counted.
     */
    public void checkBracket(String inputStr) {
        if (inputStr.equals("["))
            openSquareBracketCount++;
        else if (inputStr.equals("{"))
            openBraceCount++;
        else if (inputStr.equals("("))
            openRoundBracketCount++;
        else if (inputStr.equals("]"))
            openSquareBracketCount--;
        else if (inputStr.equals("}"))
            openBraceCount--;
        else if (inputStr.equals(")"))
            openRoundBracketCount--;
    }

    /**
     * A null token gives false, because each helper checks for null first.
     */
    public boolean isOpenBracket(String inputStr) {
        boolean rtnValue = false;
        if (isOpenSquareBracket(inputStr) || isOpenBrace(inputStr) || isOpenRoundBracket(inputStr))
            rtnValue = true;

        return rtnValue;
    }

    public boolean isOpenSquareBracket(String inputStr) {
        boolean rtnValue = false;
        if (inputStr != null) {
            if (inputStr.equals("["))
                rtnValue = true;
        }

        return rtnValue;
    }

    public boolean isOpenBrace(String inputStr) {
        boolean rtnValue = false;
        if (inputStr != null) {
            if (inputStr.equals("{"))
                rtnValue = true;
        }

        return rtnValue;
    }

    public boolean isOpenRoundBracket(String inputStr) {
        boolean rtnValue = false;
        if (inputStr != null) {
            if (inputStr.equals("("))
                rtnValue = true;
        }

        return rtnValue;
    }

    /**
     * The test is < 1 rather than == 0, so a surplus of closers, which leaves a negative count,
     * also reads as closed.
     */
    public boolean closedSquareBracket() {
        return openSquareBracketCount < 1;
    }

    public boolean closedBrace() {
        return openBraceCount < 1;
    }

    public boolean closedRoundBracket() {
        return openRoundBracketCount < 1;
    }

    public boolean closedAllBracket() {
        boolean rtnValue = false;
        if (openSquareBracketCount < 1 && openBraceCount < 1 && openRoundBracketCount < 1)
            rtnValue = true;

        return rtnValue;
    }
}
