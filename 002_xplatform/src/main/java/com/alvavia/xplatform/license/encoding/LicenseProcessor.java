/*
 * Runs the full validity check on a License that carries a serial key. It checks the type, fills
 * type-specific defaults, requires the customer and key fields, verifies an XOR checksum over the
 * key bytes and hands the key to SerialKeyEncryptor. Decoded features read from the license then
 * drive the expiry check and, for type 0 only, the CPU-core and IP-address checks against this
 * host. A failure is an InvalidLicenseException whose code marks the stage: 2 for fields, checksum
 * and parsing, 3 for expiry, 4 for cores and 5 for the address. Host facts come from three
 * package-private methods, so a subclass in this package can replace them.
 */
package com.alvavia.xplatform.license.encoding;

import com.alvavia.xplatform.license.InvalidLicenseException;
import com.alvavia.xplatform.license.License;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Validates licenses
 */
class LicenseProcessor {

    private Log log = LogFactory.getLog(LicenseProcessor.class);

    /**
     * Checks validity of the license
     */
    public void validate(int type, License license) throws InvalidLicenseException {
        // An unknown type throws IllegalArgumentException here rather than
        // InvalidLicenseException. Defaults are applied before the field check so that they count
        // toward it.
        this.validateType(type);
        this.applyDefaults(type, license);

        if (!this.hasRequiredFields(license)) {
            throw new InvalidLicenseException(2, "Invalid args");
        }

        // The checksum runs before parsing, so a malformed key is rejected without calling the
        // encryptor.
        if (!this.verifyChecksum(license)) {
            throw new InvalidLicenseException(2, "Invalid checksum");
        }

        SerialKeyEncryptor encryptor = new SerialKeyEncryptor();
        try {
            // An IllegalArgumentException from parsing is rewrapped with code 2. The checks that
            // follow read decoded features such as date.activation and server.cpuCoreCount from
            // the license after this call.
            encryptor.parseSerialKey(type, license);
        } catch (IllegalArgumentException e) {
            throw new InvalidLicenseException(2, e);
        }

        this.traceLicense(license);

        if (!this.checkNotExpired(license)) {
            throw new InvalidLicenseException(3, "License has expired");
        }

        // Core and address checks apply only to type 0; types 1 and 2 finish after the expiry
        // check.
        if (type == 0) {
            if (!this.checkCpuCore(license)) {
                throw new InvalidLicenseException(4, "Invalid cpu core count");
            }

            if (!this.checkIpAddress(license)) {
                throw new InvalidLicenseException(5, "Invalid ip address");
            }
        }
    }

    /**
     * Retrieves inet addresses of this host
     */
    List getIpAddresses() {

        // Gathers the getHostAddress text of every address on every interface. On SocketException
        // it logs the error and returns whatever was collected so far, which may be an empty list.
        List ips = new ArrayList();

        Enumeration ifaces;
        try {
            ifaces = NetworkInterface.getNetworkInterfaces();

            while (ifaces.hasMoreElements()) {
                NetworkInterface iface = (NetworkInterface) ifaces.nextElement();

                Enumeration addresses = iface.getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = (InetAddress) addresses.nextElement();
                    ips.add(address.getHostAddress());
                }
            }
        } catch (SocketException e) {
            if (this.log.isErrorEnabled()) {
                this.log.error("Could not get ip addresses", e);
            }
        }

        return ips;
    }

    /**
     * Retrieves active cpu count of this host
     */
    int getCpuCount() {
        // Counts the processors available to the JVM, which checkCpuCore compares with the
        // licensed core count.
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * @return System.currentTimeMillis()
     */
    long currentTime() {
        // Package-private, like the address and CPU lookups, so the clock used by checkNotExpired
        // can be replaced.
        return System.currentTimeMillis();
    }

    /**
     * validates required fields exist in the license
     */
    private boolean hasRequiredFields(License license) {
        String customerName = license.getCustomerName();
        String customerDomain = license.getCustomerDomain();
        String ipAddress = license.getServerIpAddress();
        String serialKey = license.getSerialKey();

        // Null and the empty string both count as missing. applyDefaults fills only nulls, so an
        // empty domain or address still fails here.
        if (!this.isEmpty(customerName) && !this.isEmpty(customerDomain) && !this.isEmpty(ipAddress) && !this.isEmpty(serialKey)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks checksum of the serial key
     */
    private boolean verifyChecksum(License license) {
        
        SerialKeyFormatter formatter = new SerialKeyFormatter();
        
        // The key is taken from the key feature, while hasRequiredFields checked getSerialKey.
        String serial = license.getFeature("key");
        
        try {
            // Bytes 16 to 19 are check bytes, each the XOR of one column of the first 16 bytes
            // taken four apart. For example data[0]=0x12, data[4]=0x34, data[8]=0x56 and
            // data[12]=0x78 give 0x12^0x34=0x26, then ^0x56=0x70, then ^0x78=0x08, so data[16]
            // must be 0x08.
            byte[] data = formatter.toBytes(serial);

            // 체크섬 계산
            // byte0 byte4 byte8 byte12 xor
            byte checksum = (byte) (data[0] ^ data[4] ^ data[8] ^ data[12]);
            if (data[16] != checksum) {
                return false;
            }

            // byte1 byte5 byte9 byte13 xor
            checksum = (byte) (data[1] ^ data[5] ^ data[9] ^ data[13]);
            if (data[17] != checksum) {
                return false;
            }

            // byte2 byte6 byte10 byte14 xor
            checksum = (byte) (data[2] ^ data[6] ^ data[10] ^ data[14]);
            if (data[18] != checksum) {
                return false;
            }

            // byte3 byte7 byte11 byte15 xor
            checksum = (byte) (data[3] ^ data[7] ^ data[11] ^ data[15]);
            if (data[19] != checksum) {
                return false;
            }
        } catch (IllegalArgumentException e) {
            // A key the formatter cannot convert counts as a checksum failure rather than
            // propagating.
            if (this.log.isDebugEnabled()) {
                this.log.debug(e.getMessage());
                this.log.debug("Could not decode: serialKey=" + serial);
            }
            return false;
        }

        return true;
    }

    /**
     * Checks if the license has expired
     */
    private boolean checkNotExpired(License license) {
        // Licenses whose type has neither TimeByMonth nor TimeByYear never expire.
        if (!this.hasTimeTerm(license)) {
            return true;
        }

        String date = license.getFeature("date.activation");
        
        // The date is parsed in the default time zone, so activation means local midnight of that
        // day.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        try {
            Date activationDate = dateFormat.parse(date);
            long now = this.currentTime();

            if (this.log.isTraceEnabled()) {
                this.log.trace("checkTime(): activation=" + activationDate + ", now=" + new Date(now));
            }

            // An activation date still in the future also fails the check.
            if (activationDate.getTime() > now) {
                return false;
            }

            String dateTerm = license.getFeature("date.term");
            int term = Integer.parseInt(dateTerm);

            Calendar cal = Calendar.getInstance();
            cal.setTime(activationDate);

            // When both units are present, months win here. For example, activation 2015-03-09
            // with a term of 12 by month expires 2016-03-09, and the license stays valid only
            // while now is before that instant.
            if (this.isTimeByMonth(license)) {
                cal.add(Calendar.MONTH, term);
            } else {
                cal.add(Calendar.YEAR, term);
            }

            if (this.log.isTraceEnabled()) {
                this.log.trace("checkTime(): expire=" + cal.getTime() + ", now=" + new Date(now));
            }

            return cal.getTime().getTime() > now;
        } catch (ParseException e) {
            // An unparsable date or term fails the check instead of throwing.
            if (this.log.isDebugEnabled()) {
                this.log.debug("Could not parse date: " + e.getMessage());
            }
            return false;
        } catch (NumberFormatException e) {
            if (this.log.isDebugEnabled()) {
                this.log.debug("Could not parse int: " + e.getMessage());
            }
            return false;
        }
    }

    /**
     * Determines if the license has valid time term or not
     */
    private boolean hasTimeTerm(License license) {
        if (this.isTimeByMonth(license) || this.isTimeByYear(license)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Determines if the serial key is based on months term
     */
    private boolean isTimeByMonth(License license) {
        String licenseType = license.getFeature("product.licenseType");

        if (licenseType == null) {
            return false;
        }

        // Plain substring search on the comma-joined type list, such as Function,TimeByMonth.
        return (licenseType.indexOf("TimeByMonth") != -1);
    }

    /**
     * Determines if the serial key is based on years term
     */
    private boolean isTimeByYear(License license) {
        String licenseType = license.getFeature("product.licenseType");

        if (licenseType == null) {
            return false;
        }

        return (licenseType.indexOf("TimeByYear") != -1);
    }

    /**
     * Checks the cpu core count
     */
    private boolean checkCpuCore(License license) {
        int coreCount = 0;

        String cpuCoreCount = license.getFeature("server.cpuCoreCount");

        try {
            // A missing or non-numeric count throws NumberFormatException, which the handler below
            // turns into a failure.
            coreCount = Integer.parseInt(cpuCoreCount);
            if (this.log.isTraceEnabled()) {
                this.log.trace("checkCpuCore(): coreCount=" + coreCount);
            }

            // A licensed count of zero allows any number of processors.
            if (coreCount == 0) {
                return true;
            }

            int processorCount = this.getCpuCount();

            if (this.log.isTraceEnabled()) {
                this.log.trace("checkCpuCore(): processorCount=" + processorCount);
            }

            // Valid when the license covers at least as many cores as the JVM sees: 8 licensed on
            // a 4-processor host passes, while 4 licensed on an 8-processor host fails.
            return (coreCount >= processorCount); // 포함되면 valid
        } catch (NumberFormatException e) {
            if (this.log.isDebugEnabled())
                this.log.debug("Could not parse int: " + e.getMessage());
            return false;
        }
    }

    /**
     * Checks the ip address
     */
    private boolean checkIpAddress(License license) {
        String ipAddress = license.getFeature("server.ipAddress");

        // anyhost 이면 valid
        if ("0.0.0.0".equals(ipAddress)) {
            return true;
        }

        // 이 host 의 ip 주소 리스트
        List ips = this.getIpAddresses();
        if (this.log.isTraceEnabled()) {
            log.trace("checkIpAddress(): ip=" + ipAddress + ", addresses=" + ips);
        }
        
        // 이 host 의 ip 주소중에 포함되어 있으면 valid
        int cnt = (ips == null) ? -1 : ips.size();
        for (int i = 0; i < cnt; i++) {
            if (ipAddress.equals(ips.get(i))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Accepts only types 0, 1 and 2; validate calls this before anything else.
     */
    private void validateType(int type) {
        if (type == 0//
                || type == 1//
                || type == 2) {
            return;
        }

        throw new IllegalArgumentException("Invalid type: " + type);
    }

    /**
     * 시리얼키, 플러그인별 필수값 보완을 위한 디폴트 값 할당
     */
    private void applyDefaults(int type, License license) {
        // Only null values get defaults: types 0 and 2 get a placeholder domain, and types 1 and 2
        // the any-host address 0.0.0.0.
        if (type == 0) {
            if (license.getCustomerDomain() == null) {
                license.setCustomerDomain("www.vendor.example");
            }
        } else if (type == 1) {
            if (license.getServerIpAddress() == null) {
                license.setServerIpAddress("0.0.0.0");
            }
        } else if (type == 2) {
            if (license.getCustomerDomain() == null) {
                license.setCustomerDomain("www.vendor.example");
            }
            if (license.getServerIpAddress() == null) {
                license.setServerIpAddress("0.0.0.0");
            }
        }
    }
    
    private boolean isEmpty(String s) {
        return s == null || "".equals(s);
    }
    
    
    /**
     * 라이센스 전체내역 트레이스
     */
    private void traceLicense(License license){
        // Features are read only when tracing is on; the message includes the serial key.
        if (this.log.isTraceEnabled()) {
            String productName = license.getFeature("product.name");
            String productVersion = license.getFeature("product.version");
            String functionBinary = license.getFeature("product.function.binary");
            String licenseType = license.getFeature("product.licenseType");
            
            String customerName = license.getFeature("customer.name");
            String developerCount = license.getFeature("customer.developerCount");
            String customerDomain = license.getFeature("customer.rootDomain");
            String targetPlatform = license.getFeature("customer.targetPlatform");
            
            String activationDate = license.getFeature("date.activation");
            String dateTerm = license.getFeature("date.term");
            String dateTermUnit = license.getFeature("date.term.unit");
            
            String cpuCoreCount = license.getFeature("server.cpuCoreCount");
            String ipAddress = license.getFeature("server.ipAddress");
            String serialKey = license.getFeature("key");

            // Each field is placed on its own line using the platform line separator.
            String lineSeparator = System.getProperty("line.separator");
            
            log.trace("check(): " //
                    + "productName=" + productName + lineSeparator //
                    + ", productVersion=" + productVersion + lineSeparator //
                    + ", functionBinary=" + functionBinary + lineSeparator //
                    + ", licenseType=" + licenseType + lineSeparator //
                    
                    + ", customerName=" + customerName + lineSeparator //
                    + ", developerCount=" + developerCount + lineSeparator //
                    + ", domain=" + customerDomain + lineSeparator //
                    + ", targetPlatform=" + targetPlatform + lineSeparator //
                    
                    + ", activationDate=" + activationDate + lineSeparator //
                    + ", dateTerm=" + dateTerm + lineSeparator //
                    + ", dateTermUnit=" + dateTermUnit + lineSeparator //
                    
                    + ", cpuCoreCount=" + cpuCoreCount + lineSeparator +  ", ipAddress=" + ipAddress + lineSeparator //
                    + ", serialKey=" + serialKey);
        }
    }

}
