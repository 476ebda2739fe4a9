/*
 * Checks that License.load refuses bad serial keys, a missing license file and an unknown license
 * type. toKey builds keys from 20 bytes: 16 data bytes and 4 checksum bytes. assertRefused
 * requires the INVALID_KEY type and, when a message is given, that exact message.
 */
package com.alvavia.xplatform.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Properties;

import org.junit.Test;

public class LicenseTest {

    /**
     * Missing field, bad checksum, key of wrong length and a key whose checksum passes: all
     * refused with INVALID_KEY, the last one by the decryption step.
     */
    @Test
    public void refusesEveryKey() {
        byte[] data = new byte[20];
        for (int i = 0; i < 16; i++) {
            // Each data byte is i*37+11 cut to a byte; for example, byte 7 is 270 & 0xFF = 14.
            data[i] = (byte) (i * 37 + 11);
        }
        for (int i = 0; i < 4; i++) {
            // Checksum byte j is the XOR of data[j], data[j+4], data[j+8] and data[j+12], so key
            // passes the checksum.
            data[16 + i] = (byte) (data[i] ^ data[i + 4] ^ data[i + 8] ^ data[i + 12]);
        }
        String key = toKey(data);
        // Raising the last checksum byte by one leaves exactly one checksum byte wrong.
        data[19]++;
        String badChecksum = toKey(data);

        assertRefused(properties(null, key), "Invalid args");
        assertRefused(properties("127.0.0.1", badChecksum), "Invalid checksum");
        // Dropping the last two hex digits gives a key of the wrong length, which is refused with
        // the same message as a bad checksum.
        assertRefused(properties("127.0.0.1", key.substring(0, key.length() - 2)), "Invalid checksum");
        // A null message skips the message check; the reason for the refusal is read from the
        // cause instead.
        InvalidLicenseException e = assertRefused(properties("127.0.0.1", key.toLowerCase()), null);
        assertEquals("Could not decrypt serial key", e.getCause().getMessage());
    }

    @Test
    public void noLicenseFound() {
        try {
            License.load(License.TYPE_SERVER, "no/such/license.properties");
            fail();
        } catch (InvalidLicenseException e) {
            assertEquals(InvalidLicenseException.LICENSE_NOT_FOUND, e.getType());
        }
        // A failed load leaves no instance behind.
        assertNull(License.getInstance());
        assertFalse(License.isLoaded());
    }

    @Test
    public void refusesUnknownType() {
        try {
            License.getInstance(7);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("Invalid type: 7", e.getMessage());
        }
        try {
            // The unknown type is what gets reported, even though the key "0" would fail on its
            // own.
            License.load(7, properties("127.0.0.1", "0"));
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("Invalid type: 7", e.getMessage());
        }
    }

    private static String toKey(byte[] data) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            if (i > 0 && i % 4 == 0) {
                buffer.append('-');
            }
            // OR-ing with 0x100 always gives three hex digits, and substring(1) keeps the last
            // two, so 0x0B becomes "0B". A dash every four bytes gives five groups of eight
            // digits.
            buffer.append(Integer.toHexString((data[i] & 0xFF) | 0x100).substring(1).toUpperCase());
        }
        return buffer.toString();
    }

    private static Properties properties(String ipAddress, String key) {
        Properties properties = new Properties();
        properties.setProperty(License.KEY_CUSTOMER_NAME, "Customer");
        if (ipAddress != null) {
            properties.setProperty(License.KEY_SERVER_IP_ADDRESS, ipAddress);
        }
        properties.setProperty(License.KEY_SERIAL_KEY, key);
        return properties;
    }

    private static InvalidLicenseException assertRefused(Properties properties, String message) {
        try {
            License.load(License.TYPE_SERVER, properties);
        } catch (InvalidLicenseException e) {
            assertEquals(InvalidLicenseException.INVALID_KEY, e.getType());
            if (message != null) {
                assertEquals(message, e.getMessage());
            }
            return e;
        }
        // fail throws, so the return after it is never reached.
        fail("accepted: " + properties);
        return null;
    }
}
