package com.alvavia.xplatform.license.encoding;

import com.alvavia.xplatform.license.InvalidLicenseException;
import com.alvavia.xplatform.license.License;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Reads licenses and holds the license of the module
 */
public class LicenseLoader {

    private static Log log = LogFactory.getLog(LicenseLoader.class);

    /**
     * Classpath resources of the default licenses, by type (server, client, tool)
     */
    private static final String[] RESOURCES = { "license/server.properties", "license/client.properties",
                                    "license/tool.properties" };

    /**
     * Features taken from the license file; the others are decoded from the serial key
     */
    private static final String[] KEYS = { License.KEY_CUSTOMER_NAME, License.KEY_CUSTOMER_DOMAIN,
                                    License.KEY_SERVER_IP_ADDRESS, License.KEY_SERIAL_KEY };

    /**
     * The validated license of the module, null while none could be loaded
     */
    private static License license;

    private static boolean initialized;

    /**
     * Returns the license of the module, read once from the default server license
     *
     * @return the license, or null if it could not be loaded or did not validate
     */
    public static synchronized License getLicense() {
        // initialized is set before loading, so a failed load is never retried and later calls
        // keep returning null. Exceptions other than InvalidLicenseException propagate, and
        // initialized stays true.
        if (!initialized) {
            initialized = true;
            try {
                license = loadFromResource(License.TYPE_SERVER);
            } catch (InvalidLicenseException e) {
                if (log.isErrorEnabled()) {
                    log.error("Could not load license: type=" + e.getType(), e);
                }
            }
        }
        return license;
    }

    /**
     * Determines if the license of the module has been loaded and validated
     */
    public static synchronized boolean isLoaded() {
        // This does not trigger loading. It is false until a getLicense call has succeeded.
        return license != null;
    }

    /**
     * Returns an empty license to be filled in with addFeature
     */
    public static License loadLicense(int type) {
        // The type is only range-checked. The returned license is empty for every type.
        checkType(type);
        return new License();
    }

    public static License loadFromResource(int type) throws InvalidLicenseException {
        checkType(type);
        // RESOURCES is indexed by type, so TYPE_SERVER to TYPE_TOOL must be 0 to 2, in RESOURCES
        // order.
        URL url = LicenseLoader.class.getClassLoader().getResource(RESOURCES[type]);
        if (url == null) {
            throw new InvalidLicenseException(InvalidLicenseException.LICENSE_NOT_FOUND, "License not found: " + RESOURCES[type]);
        }
        return loadFromUrl(type, url);
    }

    public static License loadFromUrl(int type, URL url) throws InvalidLicenseException {
        InputStream in = null;
        try {
            in = url.openStream();
            return loadFromStream(type, in);
        } catch (IOException e) {
            // An unreadable resource is reported as LICENSE_NOT_FOUND, the same as a missing one.
            throw new InvalidLicenseException(InvalidLicenseException.LICENSE_NOT_FOUND, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    public static License loadFromFile(int type, String filename) throws InvalidLicenseException {
        try {
            // A relative filename resolves against the working directory.
            return loadFromUrl(type, new File(filename).toURI().toURL());
        } catch (MalformedURLException e) {
            throw new InvalidLicenseException(InvalidLicenseException.LICENSE_NOT_FOUND, e);
        }
    }

    public static License loadFromStream(int type, InputStream in) throws InvalidLicenseException {
        Properties properties = new Properties();
        try {
            // Properties.load(InputStream) reads the file as ISO 8859-1.
            properties.load(in);
        } catch (IOException e) {
            throw new InvalidLicenseException(InvalidLicenseException.LICENSE_NOT_FOUND, e);
        }
        return loadFromProperties(type, properties);
    }

    /**
     * Builds a license from the properties, validates it and freezes it
     */
    public static License loadFromProperties(int type, Properties properties) throws InvalidLicenseException {
        License license = new License();
        // Only the KEYS entries are copied. Other properties are ignored, and absent keys are not
        // added.
        for (int i = 0; i < KEYS.length; i++) {
            String value = properties.getProperty(KEYS[i]);
            if (value != null) {
                license.addFeature(KEYS[i], value);
            }
        }

        new LicenseProcessor().validate(type, license);
        license.freeze();
        return license;
    }

    private static void checkType(int type) {
        // This range guards the RESOURCES indexing in loadFromResource.
        if (type < License.TYPE_SERVER || type > License.TYPE_TOOL) {
            throw new IllegalArgumentException("Invalid type: " + type);
        }
    }
}
