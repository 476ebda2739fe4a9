/*
 * Recognises the standard JavaScript global functions by exact match against names that include
 * the opening parenthesis, so a token must be "parseInt(" rather than "parseInt"; a null key
 * throws NullPointerException.
 */
package com.alvavia.xplatform.compiler.parser.platform.script.keyword;

public class GlobalMethodKeyword {

    public static final String[] KEYWORD_SCRIPT_KEYWORDS = { "eval(", "decodeURI(", "decodeURIComponent(", "encodeURI(",
            "encodeURIComponent(", "escape(", "isFinite(", "isNaN(", "parseFloat(", "parseInt(", "unescape(" };

    public static boolean isGlobalMethod(String key) {
        int listSize = KEYWORD_SCRIPT_KEYWORDS.length;

        for (int i = 0; i < listSize; i++) {
            if (key.equals(KEYWORD_SCRIPT_KEYWORDS[i])) {
                return true;
            }
        }

        return false;
    }
}
