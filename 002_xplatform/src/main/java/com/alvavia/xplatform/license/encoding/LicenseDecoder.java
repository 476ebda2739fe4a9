/*
 * Unpacks a fixed-layout serial-key byte array into named features on a License, such as
 * product.name, date.activation and product.function.binary. A public entry point either builds a
 * License from customer details or fills one it is given, then dispatches on the type. Type 0
 * reads a CPU core count, types 1 and 2 read a developer count, and both paths read every other
 * field at the same offsets. Each private decoder reads its bytes at a fixed index, with 16-bit
 * values stored low byte first, and records one or more features. A bad product, a bad activation
 * date or an unknown type surfaces as IllegalArgumentException.
 */
package com.alvavia.xplatform.license.encoding;

import com.alvavia.xplatform.license.License;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Handles decoding logic
 *
 */
class LicenseDecoder {

    /**
     * Zero prefixes indexed by how many digits are missing, so entry n holds n zeros;
     * decodeFunctionBinary uses it to left-pad a binary string to 16 digits.
     */
    private final static String[] PADDINGS = { "", "0", "00", "000", "0000", "00000", "000000", "0000000", "00000000", "000000000",
                                    "0000000000", "00000000000", "000000000000", "0000000000000", "00000000000000",
                                    "000000000000000", "0000000000000000" };

    private Log log = LogFactory.getLog(LicenseDecoder.class);

    /**
     * Decodes a license for the given customer, domain and server ip address
     */
    public License decode(int type, String customerName, String customerDomain, String serverIpAddress, byte[] bytes) {
        // The three customer fields are copied onto a new License unchanged; only the byte array
        // is decoded.
        License license = new License();
        license.setCustomerName(customerName);
        license.setCustomerDomain(customerDomain);
        license.setServerIpAddress(serverIpAddress);

        return decode(type, license, bytes);
    }

    public License decode(int type, License license, byte[] bytes) {
        // Types 1 and 2 share one layout; any other value fails before any byte is read.
        if (type == 0) {
            return decodeWithCpuCores(license, bytes);
        } else if (type == 1 || type == 2) {
            return decodeWithDevelopers(license, bytes);
        } else {
            throw new IllegalArgumentException("Invalid type: " + type);
        }
    }
    
    /**
     * Decodes plan by cpu core
     */
    private License decodeWithCpuCores(License license, byte[] bytes) {
        // Layout read below: byte 0 holds the product (high nibble) and license type (low nibble),
        // bytes 1-2 the version, bytes 5-7 the activation date, bytes 8-9 the core count, byte 10
        // the term, byte 11 the platform and bytes 12-13 the function bits, so an array shorter
        // than 14 bytes ends in ArrayIndexOutOfBoundsException.
        int i = 0;
        this.decodeProduct(license, i, bytes);
        this.decodeLicenseType(license, i, bytes);
        this.decodeVersion(license, i + 1, bytes);
        this.decodeActivationDate(license, i + 5, bytes);
        this.decodeCpuCoreCount(license, i + 8, bytes);
        this.decodeTerm(license, i + 10, bytes);
        this.decodeTargetPlatform(license, i + 11, bytes);
        // Must stay after decodeProduct, because decodeFunctionBinary reads product.name back from
        // the license and throws if it is absent.
        this.decodeFunctionBinary(license, i + 12, bytes);
    
        return license;
    }

    /**
     * Decodes plan by developers
     */
    private License decodeWithDevelopers(License license, byte[] bytes) {
        // Same offsets as the CPU-core layout, except that bytes 8-9 are read as a developer
        // count.
        int i = 0;
        this.decodeProduct(license, i, bytes);
        this.decodeLicenseType(license, i, bytes);
        this.decodeVersion(license, i + 1, bytes);
        this.decodeActivationDate(license, i + 5, bytes);
        this.decodeDeveloperCount(license, i + 8, bytes);
        this.decodeTerm(license, i + 10, bytes);
        this.decodeTargetPlatform(license, i + 11, bytes);
        this.decodeFunctionBinary(license, i + 12, bytes);
    
        return license;
    }
    
    /**
     * Decodes product
     */
    private void decodeProduct(License license, int index, byte[] b) {
        // Masking keeps only the high nibble, so 0x13 yields 0x10; the low nibble of the same byte
        // is read separately as the license type.
        byte val = (byte) ((b[index] & 0xF0));
    
        license.addFeature("product.name", this.toProductName(val));
    }

    /**
     * Converts binaries to product name
     */
    private String toProductName(byte val) {
        // Only these four values are recognised; any other high nibble reaches the throw at the
        // end.
        if (val == 0x10) {
            return "XPLATFORM";
        }
    
        if (val == 0x20) {
            return "X-POP";
        }
    
        if (val == 0x30) {
            return "X-PUSH";
        }
    
        if (val == 0x40) {
            return "X-UP";
        }
    
        throw new IllegalArgumentException("Invalid product: 0x" + Integer.toHexString(val));
    }
    
    /**
     * Decodes license type
     */
    private void decodeLicenseType(License license, int index, byte[] b) {
        // The low nibble is a bit set: 0x01 Function, 0x02 TimeByMonth, 0x04 TimeByYear, with 0x08
        // ignored. For example 0x05 gives Function,TimeByYear, and zero gives an empty string.
        byte val = (byte) ((b[index] & 0x0F));
        StringBuffer buffer = new StringBuffer();
        if ((val & 0x01) > 0) {
            buffer.append("Function");
        }
        if ((val & 0x02) > 0) {
            if (buffer.length() > 0) {
                buffer.append(",");
            }
            buffer.append("TimeByMonth");
            
            license.addFeature("date.term.unit", "month");
        }
        if ((val & 0x04) > 0) {
            if (buffer.length() > 0) {
                buffer.append(",");
            }
            buffer.append("TimeByYear");
            
            // When both time bits are set, this call comes after the month one, so the year unit
            // is written last.
            license.addFeature("date.term.unit", "year");
        }
        
        license.addFeature("product.licenseType", buffer.toString());
    }

    /**
     * Decodes version
     */
    private void decodeVersion(License license, int index, byte[] b) {
        // Two bytes read low byte first: b[index]=0x02 and b[index+1]=0x01 give 0x0102, stored as
        // the decimal string 258.
        int val = (b[index] & 0xFF) + ((b[index + 1] << 8) & 0xFF00);
    
        license.addFeature("product.version", String.valueOf(val));
    }

    /**
     * Decodes activation date
     */
    private void decodeActivationDate(License license, int index, byte[] b) {
        if (this.log.isTraceEnabled()) {
            this.log.trace("setActivationDate():, b[index]=0x" + Integer.toHexString(b[index]) + ", b[index + 1]=0x="
                    + Integer.toHexString(b[index + 1]) + ", b[index + 2]=0x=" + Integer.toHexString(b[index + 2]));
        }
    
        // The year takes 12 bits, all of the first byte plus the high nibble of the second; the
        // month is the low nibble of the second and the day the whole third byte. For example
        // 0x7D, 0xF3, 0x09 give year 0x7DF = 2015, month 3, day 9.
        int year = ((b[index] & 0xFF) << 4) | ((b[index + 1] & 0xF0) >> 4);
        int month = (b[index + 1] & 0x0F);
        int day = (b[index + 2] & 0xFF);
    
        if (this.log.isTraceEnabled()) {
            this.log.trace("setActivationDate():, year=" + year + ", month=" + month + ", day=" + day);
        }
    
        // Each part is bounded on its own, so a day of 31 passes for any month.
        if (year > 1900 && year < 4000) {
    
        } else {
            throw new IllegalArgumentException("Invalid activation year: " + year);
        }
    
        if (month > 0 && month <= 12) {
    
        } else {
            throw new IllegalArgumentException("Invalid activation month: " + month);
        }
    
        if (day > 0 && day <= 31) {
    
        } else {
            throw new IllegalArgumentException("Invalid activation day: " + day);
        }
    
        // Month and day are zero-padded to two digits to fit the yyyy-MM-dd pattern
        // LicenseProcessor parses; the example above becomes 2015-03-09.
        StringBuffer buffer = new StringBuffer();
        buffer.append(year);
        buffer.append('-');
    
        if (month < 10) {
            buffer.append('0');
        }
        buffer.append(month);
        buffer.append('-');
    
        if (day < 10) {
            buffer.append('0');
        }
    
        buffer.append(day);
        
        license.addFeature("date.activation", buffer.toString());
    }

    /**
     * Decodes target platform
     */
    private void decodeTargetPlatform(License license, int index, byte[] b) {
        // Only the low nibble is used: 0x01 Windows, 0x02 CE, 0x04 Linux, joined by commas in that
        // order. So 0x05 gives Windows,Linux, and zero gives an empty string.
        byte val = (byte) ((b[index] & 0x0F));
        StringBuffer buffer = new StringBuffer();
        if ((val & 0x01) > 0) {
            buffer.append("Windows");
        }
        if ((val & 0x02) > 0) {
            if (buffer.length() > 0) {
                buffer.append(',');
            }
            buffer.append("CE");
        }
        if ((val & 0x04) > 0) {
            if (buffer.length() > 0) {
                buffer.append(',');
            }
            buffer.append("Linux");
        }
        
        license.addFeature("customer.targetPlatform", buffer.toString());
    }

    /**
     * Decodes functions's binary value
     */
    private void decodeFunctionBinary(License license, int index, byte[] b) {
        String product = license.getFeature("product.name");
        if (product == null) {
            throw new IllegalArgumentException("No product specified");
        }
    
        // The value is at most 65535, so toBinaryString yields 1 to 16 digits and padLen stays
        // within 0 to 15; 0x0005 becomes 0000000000000101.
        int val = ((b[index] & 0xFF) + ((b[index + 1] << 8) & 0xFF00));
    
        String strVal = Integer.toBinaryString(val);
        int padLen = 16 - strVal.length();
        strVal = PADDINGS[padLen] + strVal;

        license.addFeature("product.function.binary", strVal);
    }

    /**
     * Decodes cpu core count
     */
    private void decodeCpuCoreCount(License license, int index, byte[] b) {
        // Read low byte first, like the version.
        int val = ((b[index] & 0xFF) + ((b[index + 1] << 8) & 0xFF00));
    
        license.addFeature("server.cpuCoreCount", String.valueOf(val));
    }
    
    /**
     * Decodes developer count
     */
    private void decodeDeveloperCount(License license, int index, byte[] b) {
        // The same 16-bit little-endian read as the core count, stored under
        // customer.developerCount.
        int val = ((b[index] & 0xFF) + ((b[index + 1] << 8) & 0xFF00));
    
        license.addFeature("customer.developerCount", String.valueOf(val));
    }
    
    /**
     * Decodes license term
     */
    private void decodeTerm(License license, int index, byte[] b) {
        // One unsigned byte, so the term ranges from 0 to 255; its unit comes from the license
        // type bits.
        int val = (b[index] & 0xFF);

        license.addFeature("date.term", String.valueOf(val));
    }

}
