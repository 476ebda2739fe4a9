package com.alvavia.xplatform.tx.impl;

/**
 * Escapes text for XML element content and attribute values.
 */
public class XmlCodec {

    /**
     * Escapes &amp; &lt; &gt; &quot; and ', and writes CR, LF and TAB as character references so
     * that attribute values keep them; null gives null.
     */
    public String encode(String str) {
        if (str == null) {
            return null;
        }
        // The extra 16 chars only leave room for a few escapes; longer output grows the buffer.
        StringBuffer buffer = new StringBuffer(str.length() + 16);
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            switch (c) {
            case '&':
                buffer.append("&amp;");
                break;
            case '<':
                buffer.append("&lt;");
                break;
            case '>':
                buffer.append("&gt;");
                break;
            case '"':
                buffer.append("&quot;");
                break;
            case '\'':
                buffer.append("&apos;");
                break;
            case '\r':
            case '\n':
            case '\t':
                // The code of the char as a decimal reference, e.g. '\n' (10) gives "&#10;".
                buffer.append("&#").append((int) c).append(';');
                break;
            default:
                // All other chars pass unchanged, other control chars included.
                buffer.append(c);
            }
        }
        return buffer.toString();
    }
}
