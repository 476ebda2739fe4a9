/*
 * Tracks whether the scanner is inside a single- or double-quoted string by counting quote
 * characters, where an odd count means that kind is open. A quote of one kind is counted only
 * while the other kind is closed, so quotes inside a string are ignored. Two switches let the
 * caller lock counting entirely or unlock only the kind counted last, and lastQuotationMark
 * records that kind.
 */
package com.alvavia.xplatform.compiler.parser.platform.script.util;

public class CountQuotationMark {

    // single quotation mark count
    private boolean singleQuotationCountSwitch = true;
    private int singleQuotationCount;

    // double quotation mark count
    private boolean doubleQuotationCountSwitch = true;
    private int doubleQuotationCount;

    // last counted quotation mark: 1 = single, 2 = double
    private int lastQuotationMark;

    public int getSingleQuotationCount() {
        return singleQuotationCount;
    }

    public int getDoubleQuotationCount() {
        return doubleQuotationCount;
    }

    /**
     * While a string is open, only the kind that opened it stays countable so that its closing
     * quote can be seen. Once everything is closed, both kinds are enabled again.
     * lastQuotationMark starts at 0, which takes the default branch.
     */
    public void quotationCountUnlock() {
        if (!closedAllQuotationMark()) {

            switch (lastQuotationMark) {
            case 1:
                singleQuotationCountSwitch = true;
                doubleQuotationCountSwitch = false;
                break;
            case 2:
                singleQuotationCountSwitch = false;
                doubleQuotationCountSwitch = true;
                break;
            default:
                singleQuotationCountSwitch = true;
                doubleQuotationCountSwitch = true;
                break;
            }
        } else {
            singleQuotationCountSwitch = true;
            doubleQuotationCountSwitch = true;
        }
    }

    public void quotationCountLock() {
        singleQuotationCountSwitch = false;
        doubleQuotationCountSwitch = false;
    }

    // quotation mark check

    public void checkQuotationMark(char inputChar) {
        if (inputChar == '\'')
            increaseSingleQuotationCount();
        else if (inputChar == '"')
            increaseDoubleQuotationCount();
    }

    public void checkQuotationMark(String word) {
        checkQuotationMark(null, word);
    }

    /**
     * The first word is the token before the second. Each backslash at its end toggles the escape
     * flag, so one trailing backslash sets it and two clear it. The second word's quotes are then
     * skipped as escaped, but only while a string is open.
     */
    public void checkQuotationMark(String firstWord, String secondWord) {

        boolean escapeWordEnable = false;

        if (firstWord != null) {
            char[] prevWordChars = firstWord.toCharArray();
            for (int i = 0; i < prevWordChars.length; i++) {
                if (prevWordChars[i] == '\\')
                    escapeWordEnable = !escapeWordEnable;
                else
                    escapeWordEnable = false;
            }
        }

        if (secondWord != null && (closedAllQuotationMark() || escapeWordEnable == false)) {
            char[] currWordChars = secondWord.toCharArray();
            for (int i = 0; i < currWordChars.length; i++) {
                if (currWordChars[i] == '\'')
                    increaseSingleQuotationCount();
                else if (currWordChars[i] == '"')
                    increaseDoubleQuotationCount();
            }
        }

    }

    private void increaseSingleQuotationCount() {

        if (singleQuotationCountSwitch && closedDoubleQuotationMark()) {
            singleQuotationCount++;
            lastQuotationMark = 1;
        }
    }

    private void increaseDoubleQuotationCount() {

        if (doubleQuotationCountSwitch && closedSingleQuotationMark()) {
            doubleQuotationCount++;
            lastQuotationMark = 2;
        }
    }

    /**
     * The counts never go below zero. A decrement undoes one counted quote, which also flips the
     * open or closed state for that kind.
     */
    public void decreaseSingleQuotationCount() {
        if (singleQuotationCount > 0)
            singleQuotationCount--;
    }

    public void decreaseDoubleQuotationCount() {
        if (doubleQuotationCount > 0)
            doubleQuotationCount--;
    }

    public boolean closedSingleQuotationMark() {
        return singleQuotationCount % 2 == 0;
    }

    public boolean closedDoubleQuotationMark() {
        return doubleQuotationCount % 2 == 0;
    }

    public boolean closedAllQuotationMark() {
        return closedSingleQuotationMark() && closedDoubleQuotationMark();
    }
}
