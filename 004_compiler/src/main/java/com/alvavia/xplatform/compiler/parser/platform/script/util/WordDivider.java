/*
 * Splits script text into tokens: runs of non-delimiter characters become words, and every
 * delimiter, including spaces, tabs and newlines, becomes its own single-character token. Joining
 * the list reproduces the input exactly; "a=b;" gives "a", "=", "b", ";".
 */
package com.alvavia.xplatform.compiler.parser.platform.script.util;

import java.util.ArrayList;
import java.util.List;

public class WordDivider {

    /**
     * This is the default set, which the array constructor replaces and addDelimeter extends.
     */
    private char[] delimeters = { '+', '-', '/', '*', '%', '\'', '"', '=', ';', ' ', '\t', '\n', '(', ')', '[', ']',
            '{', '}' };

    private boolean isDelimeter(char inputChar) {
        boolean returnValue = false;
        for (int i = 0; i < delimeters.length; i++) {
            if (inputChar == delimeters[i]) {
                returnValue = true;
                break;
            }
        }

        return returnValue;
    }

    public List divide(String script) {
        List wordList = new ArrayList();

        StringBuffer wordBuffer = new StringBuffer();
        for (int i = 0; i < script.length(); i++) {
            char tempChar = script.charAt(i);

            if (isDelimeter(tempChar)) {
                if (wordBuffer.length() > 0) {
                    wordList.add(wordBuffer.toString());
                    wordBuffer = new StringBuffer();
                    wordList.add(String.valueOf(tempChar));
                } else {
                    wordList.add(String.valueOf(tempChar));
                }
            } else {
                wordBuffer.append(tempChar);
            }
        }

        if (wordBuffer.length() > 0) {
            wordList.add(wordBuffer.toString());
        }

        return wordList;
    }

    /**
     * Builds a new array one longer instead of writing into the current one, so an array passed to
     * the constructor is left unchanged.
     */
    public void addDelimeter(char delim) {
        char[] newDelimeters = new char[delimeters.length + 1];
        for (int i = 0; i < delimeters.length; i++) {
            newDelimeters[i] = delimeters[i];
        }
        newDelimeters[delimeters.length] = delim;
        this.delimeters = newDelimeters;
    }

    public WordDivider(char[] delimeters) {
        this.delimeters = delimeters;
    }

    public WordDivider() {
        // empty constructor
    }

}
