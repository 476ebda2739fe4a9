package com.alvavia.xplatform.license.encoding;

/**
 * Converts the text form of serial keys
 */
class SerialKeyFormatter {

    private static final String HEX_DIGITS = "0123456789ABCDEF";

    /**
     * 16 data bytes and 4 checksum bytes
     */
    private static final int KEY_LENGTH = 20;

    /**
     * Converts a serial key written as 40 hex digits, in groups joined by '-' or not, to its 20 bytes
     */
    public byte[] toBytes(String serialKey) {
        if (serialKey == null) {
            throw new IllegalArgumentException("No serial key");
        }

        // Dashes may appear anywhere. Any other separator, such as a space, is kept as a digit and
        // fails the checks below.
        StringBuffer hex = new StringBuffer();
        for (int i = 0; i < serialKey.length(); i++) {
            char c = serialKey.charAt(i);
            if (c != '-') {
                hex.append(c);
            }
        }

        // For example, five groups of 8 digits joined by '-' make 44 characters, which is 40 after
        // the dashes are removed.
        if (hex.length() != KEY_LENGTH * 2) {
            throw new IllegalArgumentException("Invalid serial key length: " + hex.length());
        }

        byte[] bytes = new byte[KEY_LENGTH];
        for (int i = 0; i < KEY_LENGTH; i++) {
            // Lower-case hex digits are accepted because they are upper-cased first.
            int high = HEX_DIGITS.indexOf(Character.toUpperCase(hex.charAt(i * 2)));
            int low = HEX_DIGITS.indexOf(Character.toUpperCase(hex.charAt(i * 2 + 1)));
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("Invalid serial key digit at " + (i * 2));
            }
            // For example, "A7" gives 0xA7, stored as byte -89.
            bytes[i] = (byte) ((high << 4) | low);
        }
        return bytes;
    }
}
