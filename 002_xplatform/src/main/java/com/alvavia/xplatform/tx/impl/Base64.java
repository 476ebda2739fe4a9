package com.alvavia.xplatform.tx.impl;

/**
 * Base64 for binary values in the XML formats, over java.util.Base64.
 */
public class Base64 {

    /**
     * Line breaks and other characters outside the alphabet are skipped; null gives null.
     */
    public static byte[] decode(String s) {
        return (s == null) ? null : java.util.Base64.getMimeDecoder().decode(s);
    }

    /**
     * Gives the standard alphabet with padding and no line breaks, which decode accepts.
     */
    public static String encodeBytes(byte[] bytes) {
        return java.util.Base64.getEncoder().encodeToString(bytes);
    }

    private Base64() {
    }
}
