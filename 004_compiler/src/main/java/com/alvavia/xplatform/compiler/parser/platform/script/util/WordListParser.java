/*
 * Cursor over a token list such as WordDivider produces: nextWord advances and returns a token,
 * goBack steps back, and getPrevPoint and getNextPoint look relative to the cursor without moving
 * it. The cursor starts at -1, before the first token, so currWord is null until nextWord is
 * called.
 */
package com.alvavia.xplatform.compiler.parser.platform.script.util;

import java.util.List;

public class WordListParser {

    private Object[] wordArray;
    private int pointer = -1;

    private String currWord;

    private long currentLine;

    public WordListParser(List wordList) {
        wordArray = wordList.toArray();
    }

    public boolean hasNext() {
        if (pointer < wordArray.length - 1)
            return true;
        else
            return false;
    }

    public String currWord() {
        return currWord;
    }

    /**
     * A line is counted each time a "\n" token is read going forward. goBack does not undo it, so
     * reading a newline again after stepping back counts it twice.
     */
    public String nextWord() {
        String returnWord = null;
        pointer++;
        if (pointer < wordArray.length) {
            returnWord = (currWord = wordArray[pointer].toString());

            if (returnWord.equals("\n"))
                currentLine++;
        }

        return returnWord;
    }

    public String getPrevPoint(int step) {
        return (pointer - step < wordArray.length && 0 <= pointer - step) ? wordArray[pointer - step].toString() : null;
    }

    public String getNextPoint(int step) {
        return (pointer + step < wordArray.length && pointer + step > -1) ? wordArray[pointer + step].toString() : null;
    }

    public String goBack() {
        String returnWord = null;
        if (pointer > -1) {
            returnWord = wordArray[pointer].toString();
            pointer--;
        }

        return returnWord;
    }

    public boolean isFirst() {
        return (pointer == 0);
    }

    public int getAllWordListSize() {
        return wordArray.length;
    }

    public long getCurrentLine() {
        return currentLine;
    }
}
