package com.alvavia.xplatform.license.encoding;

import com.alvavia.xplatform.license.License;

/**
 * Decrypts serial keys
 */
class SerialKeyEncryptor {

    /**
     * Would decrypt the 16 data bytes of the license's serial key into the payload that
     * LicenseDecoder reads into the license. The key material for that step is not part of this
     * code, so no serial key can be decrypted and every one is refused.
     *
     * @exception IllegalArgumentException always, as the serial key cannot be decrypted
     */
    public void parseSerialKey(int type, License license) {
        // The exception is unchecked, so it is not caught by handlers for InvalidLicenseException.
        throw new IllegalArgumentException("Could not decrypt serial key");
    }
}
