package com.alvavia.xplatform.tx.impl;

import java.io.IOException;
import java.util.regex.Pattern;

/**
 * Adds empty="true" to each self-closing start tag, so that the deserializers can tell a null
 * value (&lt;X/&gt;) from an empty one (&lt;X&gt;&lt;/X&gt;). Comments, CDATA sections,
 * declarations, processing instructions and quoted values pass unchanged, and a tag that already
 * has an empty attribute is kept as it is. Characters are taken one at a time from readSource, so
 * the same filter serves bytes of an ASCII-compatible encoding and chars.
 */
abstract class EmptyElementFilter {

    private static final int TEXT = 0;
    private static final int TAG = 1;
    private static final int COMMENT = 2;
    private static final int CDATA = 3;
    private static final int PASS = 4;

    /**
     * The attribute counts only after whitespace, so "isempty=" does not match. It is tested on
     * the tag with quoted text removed, so a value containing " empty=" does not match either.
     */
    private static final Pattern EMPTY_ATTRIBUTE = Pattern.compile("\\sempty\\s*=");

    private int state = TEXT;
    private char quote;
    /**
     * The last two characters seen in a comment or CDATA section, used to find "-->" and "]]>".
     */
    private char last1;
    private char last2;
    private boolean ended;

    /**
     * A start tag is held back until its '>' because it may still be rewritten.
     */
    private StringBuffer tag = new StringBuffer();
    private StringBuffer out = new StringBuffer();
    private int pos;

    /**
     * @return the next source character, or -1 at its end
     */
    abstract int readSource() throws IOException;

    int read() throws IOException {
        // One source character may give no output (inside a tag) or a whole tag, so refill until
        // something is ready or the source ends.
        while (pos == out.length()) {
            if (ended) {
                return -1;
            }
            out.setLength(0);
            pos = 0;
            put(readSource());
        }
        return out.charAt(pos++);
    }

    boolean ready() {
        return pos < out.length();
    }

    private void put(int c) {
        if (c == -1) {
            // An unfinished tag at end of input is passed on unchanged.
            out.append(tag);
            ended = true;
            return;
        }
        char ch = (char) c;
        if (state == TEXT) {
            if (ch == '<') {
                tag.append(ch);
                quote = 0;
                state = TAG;
            } else {
                out.append(ch);
            }
        } else if (state == TAG) {
            tag.append(ch);
            // Quotes are checked before '>', so a '>' inside an attribute value does not end the
            // tag.
            if (quote != 0) {
                if (ch == quote) {
                    quote = 0;
                }
            } else if (ch == '"' || ch == '\'') {
                quote = ch;
            } else if (ch == '>') {
                endTag();
            } else if (tag.length() == 2 && ch == '?') {
                pass(PASS);
            } else if (tag.charAt(1) == '!') {
                String s = tag.toString();
                if ("<!--".equals(s)) {
                    pass(COMMENT);
                } else if ("<![CDATA[".equals(s)) {
                    pass(CDATA);
                } else if (!"<!--".startsWith(s) && !"<![CDATA[".startsWith(s)) {
                    pass(PASS);
                }
            }
        } else {
            out.append(ch);
            if (ch == '>' && (state == PASS || (state == COMMENT && last1 == '-' && last2 == '-')
                    || (state == CDATA && last1 == ']' && last2 == ']'))) {
                state = TEXT;
            }
            last2 = last1;
            last1 = ch;
        }
    }

    private void pass(int state) {
        out.append(tag);
        tag.setLength(0);
        // Cleared so the dashes of "<!--" cannot end the comment: "<!-->" stays open.
        last1 = 0;
        last2 = 0;
        this.state = state;
    }

    private void endTag() {
        String s = tag.toString();
        int n = s.length();
        tag.setLength(0);
        state = TEXT;
        // Example: "<X/>" (n=4) becomes "<X empty=\"true\"/>". End tags and "</>" (n=3) are left
        // as they are.
        if (n > 3 && s.charAt(1) != '/' && s.charAt(n - 2) == '/' && !hasEmptyAttribute(s)) {
            out.append(s.substring(0, n - 2)).append(" empty=\"true\"/>");
        } else {
            out.append(s);
        }
    }

    private boolean hasEmptyAttribute(String s) {
        StringBuffer unquoted = new StringBuffer(s.length());
        char q = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (q != 0) {
                if (c == q) {
                    q = 0;
                }
            } else if (c == '"' || c == '\'') {
                q = c;
            } else {
                unquoted.append(c);
            }
        }
        return EMPTY_ATTRIBUTE.matcher(unquoted).find();
    }
}
