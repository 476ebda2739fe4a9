/*
 * Holds the regular expressions that classify a statement by its leading keyword, accepting only
 * all-lower or all-upper spelling. The comment markers are plain prefixes, not patterns.
 */
package com.alvavia.xplatform.compiler.parser.platform.script.keyword;

public class InterpretKeyword {

    public static final String KEYWORD_SCRIPT_INCLUDE = "(include|INCLUDE)\\b\\s*(.+)";

    public static final String KEYWORD_LOOPS_FOR = "(for|FOR)\\s*[(].*";
    /**
     * The two do forms are told apart by what follows: TYPE1 needs a brace after optional
     * whitespace, and TYPE2 needs at least one whitespace and then anything, so "do {" matches
     * both.
     */
    public static final String KEYWORD_LOOPS_DO_WHILE_TYPE1 = "(do|DO)\\s*[{].*";
    public static final String KEYWORD_LOOPS_DO_WHILE_TYPE2 = "(do|DO)\\s+(.+)";
    public static final String KEYWORD_LOOPS_WHILE = "(while|WHILE)\\s*[(].*";

    public static final String KEYWORD_CONDITIONALS_IF = "(if|IF)\\s*[(].*";
    public static final String KEYWORD_CONDITIONALS_ELSE = "(else|ELSE)\\s*(.+)";
    public static final String KEYWORD_CONDITIONALS_SWITCH = "(switch|SWITCH)\\s*[(].*";

    public static final String KEYWORD_FUNCTION_DECLARATION = "(function|FUNCTION)\\s+(.+)";

    public static final String KEYWORD_ANONYMOUS_FUNCTION_DECLARATION = "(function|FUNCTION)\\s*[(].*";

    public static final String KEYWORD_COMMENTS_SINGLELINE = "//";
    public static final String KEYWORD_COMMENTS_MULTILINE = "/*";

    private InterpretKeyword() {
    }

}
