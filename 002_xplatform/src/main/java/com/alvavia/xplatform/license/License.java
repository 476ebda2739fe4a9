package com.alvavia.xplatform.license;

import com.alvavia.xplatform.license.encoding.LicenseLoader;

import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.BitSet;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * XPlatform 라이센스 서버가 발급한 라이센스에 대한 정보를 가지고 있다.
 */
public class License {

    private Log log = LogFactory.getLog(License.class);

    /**
     * 서버용 라이센스를 식별하는 라이센스 타입으로 라이센스의 타입을 ‘서버용’으로 지정하려고 할 때 사용한다.
     */
    public static final int TYPE_SERVER = 0;

    /**
     * 클라이언트용 라이센스를 식별하는 라이센스 타입으로 라이센스의 타입을 ‘클라이언트용’으로 지정하려고 할 때 사용한다.
     */
    public static final int TYPE_CLIENT = 1;

    /**
     * 개발 도구용 라이센스를 식별하는 라이센스 타입으로 라이센스의 타입을 ‘개발 도구용’으로 지정하려고 할 때 사용한다.
     */
    public static final int TYPE_TOOL = 2;

    /**
     * 제품명의 키 이름이다.
     */
    public static final String KEY_PRODUCT_NAME = "product.name";

    /**
     * 제품의 버전의 키 이름이다.
     */
    public static final String KEY_PRODUCT_VERSION = "product.version";

    /**
     * 제품에서 사용 가능한 기능을 나타내는 기능 코드의 키 이름이다.
     */
    public static final String KEY_PRODUCT_FUNCTION = "product.function";
    public static final String KEY_PRODUCT_FUNCTION_BINARY = "product.function.binary";

    /**
     * 라이센스 타입의 키 이름이다.
     */
    public static final String KEY_PRODUCT_LICENSE_TYPE = "product.licenseType";

    /**
     * 고객명의 키 이름이다.
     */
    public static final String KEY_CUSTOMER_NAME = "customer.name";

    /**
     * 개발자 수의 키 이름이다.
     */
    public static final String KEY_CUSTOMER_DEVELOPER_COUNT = "customer.developerCount";

    /**
     * 루트 도메인의 키 이름이다.
     */
    public static final String KEY_CUSTOMER_DOMAIN = "customer.rootDomain";

    /**
     * Target Platform의 키 이름이다.
     */
    public static final String KEY_CUSTOMER_TARGET_PLATFORM = "customer.targetPlatform";

    /**
     * 라이센스 활성화 날짜를 나타내는 키 이름이다.
     */
    public static final String KEY_DATE_ACTIVATION = "date.activation";

    /**
     * 라이센스 기간에서 Term을 구하기 위한 키 이름이다.
     */
    public static final String KEY_DATE_TERM = "date.term";

    /**
     * 라이센스 기간 운영 방식을 구하기 위한 키 이름이다.
     */
    public static final String KEY_DATE_TERM_UNIT = "date.term.unit";

    /**
     * CPU 개수의 키 이름이다.
     */
    public static final String KEY_SERVER_CPU_CORE_COUNT = "server.cpuCoreCount";

    /**
     * IP 주소의 키 이름이다.
     */
    public static final String KEY_SERVER_IP_ADDRESS = "server.ipAddress";


    /**
     * 시리얼 키의 키 이름이다.
     */
    public static final String KEY_SERIAL_KEY = "key";

    /**
     * 제품명으로 XPLATFORM 값을 가질 경우 XPlatform 모듈에서 사용 가능한 라이센스이다.
     */
    public static final String PRODUCT_XPLATFORM = "XPLATFORM";

    /**
     * 제품명으로 X-POP 값을 가질 경우 X-POP 모듈에서 사용 가능한 라이센스이다.
     */
    public static final String PRODUCT_XPOP = "X-POP";

    /**
     * 제품명으로 X-PUSH 값을 가질 경우 X-PUSH 모듈에서 사용 가능한 라이센스이다.
     */
    public static final String PRODUCT_XPUSH = "X-PUSH";
    
    /**
     * 제품명으로 X-UP 값을 가질 경우 X-UP 모듈에서 사용 가능한 라이센스이다.
     */
    public static final String PRODUCT_XUP = "X-UP";
    
    /**
     * These are fallbacks for parse failures: activation in year 2999 means "now >=
     * activationTime" is false, and expiry at 1970 means "now < expireTime" is false, so either
     * failure makes isValidTime return false.
     */
    private static long defaultActivationTime = 0;

    private static long defaultExpiredTime = 0;

    static {
        // The millisecond field is not cleared, so both fallback values keep the milliseconds of
        // the moment the class was loaded.
        Calendar cal = Calendar.getInstance();
        cal.set(2999, 11, 31, 23, 59, 59);
        defaultActivationTime = cal.getTime().getTime();

        cal.set(1970, 0, 1, 0, 0, 0);
        defaultExpiredTime = cal.getTime().getTime();
    }

    /**
     * Keys are the KEY_ constants and values are strings; entries can be changed only until
     * freeze() is called.
     */
    private Map properties = new HashMap();

    /**
     * Lazy-initialisation flags; the cached values stay correct because caching happens only after
     * freeze(), when properties can no longer change.
     */
    private boolean initializedTime;

    private boolean isLimitByTime;

    private long activationTime;

    private long expireTime;

    private boolean initializedFunction;

    private String product;

    private int function;

    private boolean frozen;

    /**
     * 라이센스를 반환한다.
     *
     * @return 라이센스 객체
     */
    public static License getInstance() {
        return LicenseLoader.getLicense();
    }

    /**
     * 명시된 타입을 가진 라이센스를 반환한다.
     * 인스턴스 생성 후 addFeature 메서드를 이용해서 라이센스 정보를 채워줄 수 있다.
     *
     * @param type 라이센스 타입(TYPE_SERVER, TYPE_CLIENT, TYPE_TOOL 중 1개)
     * @return 생성된 라이센스 객체
     */
    public static License getInstance(int type) {
        return LicenseLoader.loadLicense(type);
    }

    /**
     * 명시된 타입의 기본 라이센스를 읽어들인다.
     *
     * @param type 라이센스 타입(TYPE_SERVER, TYPE_CLIENT, TYPE_TOOL 중 1개)
     * @return 생성된 라이센스 객체
     * @exception InvalidLicenseException 기본 라이센스를 읽어들일 수 없거나 형식이 맞지 않을 경우
     */
    public static License load(int type) throws InvalidLicenseException {
        return LicenseLoader.loadFromResource(type);
    }

    /**
     * 명시된 타입의 URL로 부터 라이센스를 읽어들여 반환한다.
     *
     * @param type 라이센스 타입(TYPE_SERVER, TYPE_CLIENT, TYPE_TOOL 중 1개)
     * @param url 읽어들일 라이센스가 있는 URL 객체
     * @return 읽어들인 라이센스 객체
     * @exception InvalidLicenseException 라이센스를 읽어들일 수 없거나 지정된 url의 내용이 형식이 맞지 않을 경우
     */
    public static License load(int type, URL url) throws InvalidLicenseException {
        return LicenseLoader.loadFromUrl(type, url);
    }

    /**
     * 명시된 타입의 파일로부터 라이센스를 읽어들여 반환한다.
     *
     * @param type 라이센스 타입(TYPE_SERVER, TYPE_CLIENT, TYPE_TOOL 중 1개)
     * @param filename 읽어들일 라이센스 파일의 경로
     * @return 읽어들인 라이센스 객체
     * @exception InvalidLicenseException 라이센스를 읽어들일 수 없거나 지정된 파일에 대한 형식이 맞지 않을 경우
     */
    public static License load(int type, String filename) throws InvalidLicenseException {
        return LicenseLoader.loadFromFile(type, filename);
    }

    /**
     * 명시된 타입의 InputStream 객체에서 라이센스를 읽어들여 반환한다.
     *
     * @param type 라이센스 타입(TYPE_SERVER, TYPE_CLIENT, TYPE_TOOL 중 1개)
     * @param in 라이센스 내용이 저장되어 있는 InputStream 객체
     * @return 읽어들인 라이센스 객체
     * @exception InvalidLicenseException 라이센스를 읽어들일 수 없거나 지정된 InputStream의 내용이 형식이 맞지 않을 경우
     */
    public static License load(int type, InputStream in) throws InvalidLicenseException {
        return LicenseLoader.loadFromStream(type, in);
    }

    /**
     * 명시된 타입의 Properties 객체에서 라이센스를 읽어들여 반환한다.
     *
     * @param type 라이센스 타입(TYPE_SERVER, TYPE_CLIENT, TYPE_TOOL 중 1개)
     * @param properties 라이센스 내용이 저장되어 있는 Properties 객체
     * @return 읽어들인 라이센스 객체
     * @exception InvalidLicenseException 라이센스를 읽어들일 수 없거나 지정된 Properties의 내용이 형식이 맞지 않을 경우
     */
    public static License load(int type, Properties properties) throws InvalidLicenseException {
        return LicenseLoader.loadFromProperties(type, properties);
    }

    /**
     * XPlatform 모듈에서 가지고 있는 라이센스가 로드되었는지 여부를 확인한다.
     *
     * @return boolean 타입의 로드 여부(true : 로드 성공, false: 로드 실패)
     */
    public static boolean isLoaded() {
        return LicenseLoader.isLoaded();
    }

    /**
     * 라이센스에 대한 제품명을 반환한다.
     *
     * @return 라이센스에 대한 제품명
     */
    public String getProductName() {
        return getFeature(KEY_PRODUCT_NAME);
    }

    /**
     * 라이센스를 인스턴스하는 데 사용할 제품명을 지정한다.
     *
     * @param productName 제품명(PRODUCT_XPLATFORM, PRODUCT_XPOP, PRODUCT_XPUSH, PRODUCT_XUP 중 1개)
     */
    public void setProductName(String productName) {
        addFeature(KEY_PRODUCT_NAME, productName);
    }

    /**
     * 라이센스에 대한 제품의 버전을 반환한다.
     *
     * @return 라이센스에 대한 제품의 버전
     */
    public String getProductVersion() {
        return getFeature(KEY_PRODUCT_VERSION);
    }

    /**
     * 라이센스를 인스턴스하는 데 사용할 제품 버전을 지정한다.
     *
     * @param productVersion 라이센스로 사용할 제품의 버전
     */
    public void setProductVersion(String productVersion) {
        addFeature(KEY_PRODUCT_VERSION, productVersion);
    }

    /**
     * 라이센스에 대한 회사명을 반환한다.
     *
     * @return 라이센스에 대한 회사명
     */
    public String getCustomerName() {
        return getFeature(KEY_CUSTOMER_NAME);
    }

    /**
     * 라이센스를 인스턴스하는 데 사용할 회사명을 지정한다.
     *
     * @param customerName 라이센스로 사용할 회사명
     */
    public void setCustomerName(String customerName) {
        addFeature(KEY_CUSTOMER_NAME, customerName);
    }

    /**
     * 라이센스에 대한 루트 도메인을 반환한다.
     *
     * @return 라이센스에 대한 루트 도메인
     */
    public String getCustomerDomain() {
        return getFeature(KEY_CUSTOMER_DOMAIN);
    }

    /**
     * 라이센스를 인스턴스하는 데 사용할 도메인명을 지정한다.
     *
     * @param customerDomain 라이센스로 사용할 도메인명
     */
    public void setCustomerDomain(String customerDomain) {
        addFeature(KEY_CUSTOMER_DOMAIN, customerDomain);
    }

    /**
     * 설치된 시스템의 IP 주소를 반환한다.
     *
     * @return 설치된 시스템의 IP 주소
     */
    public String getServerIpAddress() {
        return getFeature(KEY_SERVER_IP_ADDRESS);
    }

    /**
     * 라이센스를 인스턴스하는 데 사용할 IP 주소를 지정한다.
     *
     * @param serverIpAddress 라이센스로 사용할 IP 주소
     */
    public void setServerIpAddress(String serverIpAddress) {
        addFeature(KEY_SERVER_IP_ADDRESS, serverIpAddress);
    }

    /**
     * 라이센스를 구분하기 위한 시리얼 키를 반환한다.
     *
     * @return 라이센스를 구분하기 위한 시리얼 키
     */
    public String getSerialKey() {
        return getFeature(KEY_SERIAL_KEY);
    }

    /**
     * 라이센스를 구분하기 위한 시리얼 키를 지정한다.
     *
     * @param serialKey 라이센스를 구분하기 위한 시리얼 키
     */
    public void setSerialKey(String serialKey) {
        addFeature(KEY_SERIAL_KEY, serialKey);
    }


    /**
     * 라이센스에 대해 특정 이름으로 지정된 속성의 값을 반환한다.
     *
     * @param name 속성이름(KEY_PRODUCT_NAME, KEY_PRODUCT_VERSION, KEY_CUSTOMER_NAME, KEY_CUSTOMER_DOMAIN, KEY_SERVER_IP_ADDRESS, KEY_SERIAL_KEY 중 1개)
     * @return 특정 이름으로 지정된 속성의 값
     */
    public String getFeature(String name) {
        return (String) properties.get(name);
    }

    /**
     * 새로운 속성을 라이센스에 추가한다.
     *
     * @param name 속성이름(KEY_PRODUCT_NAME, KEY_PRODUCT_VERSION, KEY_CUSTOMER_NAME, KEY_CUSTOMER_DOMAIN, KEY_SERVER_IP_ADDRESS, KEY_SERIAL_KEY 중 1개)
     * @param value 속성에 대한 값
     */
    public void addFeature(String name, String value) {
        checkFreeze();

        properties.put(name, value);
    }

    /**
     * 새로운 라이센스에서 특정 이름으로 지정된 속성을 삭제한다.
     *
     * @param name 속성이름(KEY_PRODUCT_NAME, KEY_PRODUCT_VERSION, KEY_CUSTOMER_NAME, KEY_CUSTOMER_DOMAIN, KEY_SERVER_IP_ADDRESS, KEY_SERIAL_KEY 중 1개)
     * @return 삭제된 속성의 값
     */
    public String removeFeature(String name) {
        checkFreeze();

        return (String) properties.remove(name);
    }

    /**
     * 현재 라이센스가 유효한지 여부를 반환한다.
     *
     * @return boolean 타입의 유효성 여부(true: 해당 라이선스로 이용 가능, false: 이용 불가)
     */
    public boolean isValidTime() {
        // An unfrozen license is never valid, so loaders must call freeze() once the features are
        // filled in.
        if (!frozen) {
            return false;
        }
        if (!initializedTime) {
            initializeTime();
            initializedTime = true;
        }
        if (isLimitByTime) {      // 시간 제한
            long now = getCurrentTime();
            if (log.isTraceEnabled()) {
                log.trace("isValidTime(): now=" + now + ", expireTime=" + expireTime);
            }
            // The window includes activationTime and excludes expireTime.
            return ((now >= activationTime) && (now < expireTime));
        } else {
            return true;
        }
    }

    /**
     * 현재 라이센스로 해당 제품 및 해당 제품의 모듈(기능)을 사용할 수 있는지 여부를 반환한다.
     *
     * @param productName 라이센스의 제품명(PRODUCT_XPLATFORM, PRODUCT_XPOP, PRODUCT_XPUSH, PRODUCT_XUP 중 1개)
     * @param functionCode 라이센스의 기능에 대한 고유 코드(간단한 이진수 코드 값)
     * @return boolean 타입의 유효성 여부(true: 해당 제품 및 모듈을 사용할 수 있음, false: 해당 제품 및 모듈을 사용할 수 없음)
     */
    public boolean isFunctionSupported(String productName, int functionCode) {
        if (isValidTime()) {
            if (!initializedFunction) {
                initializeFunction();
                initializedFunction = true;
            }
            // Both the time check and an exact, case-sensitive product-name match must pass before
            // any function bits are compared.
            if (product.equals(productName)) {
                // A mask of 0 grants every function of the product.
                if (function == 0) {      // 제품 전체를 나타내는 경우
                    return true;
                }
                if (log.isTraceEnabled()) {
                    log.trace("isFunctionSupported(): function="
                            + Integer.toBinaryString(function)
                            + ", functionCode=" + Integer.toBinaryString(functionCode)
                            + ", (function & functionCode)="
                            + Integer.toBinaryString((function & functionCode)));
                }
                // Every requested bit must be licensed: for mask 1011, code 0011 passes, while
                // code 0100 and code 0110 both fail.
                return (function & functionCode) == functionCode;
            }
        }
        return false;
    }

    /**
     * 현재 라이센스로 해당 제품 및 해당 제품의 모듈을 사용할 수 있는지 여부를 반환한다.
     *
     * @param productName 라이센스의 제품명(PRODUCT_XPLATFORM, PRODUCT_XPOP, PRODUCT_XPUSH, PRODUCT_XUP 중 1개)
     * @param functionBitSet 라이센스의 기능에 대한 고유 코드(java.util.BitSet 형식의 다수 기능 코드)
     * @return boolean 타입의 유효성 여부(true: 해당 제품 및 모듈을 사용할 수 있음, false: 해당 제품 및 모듈을 사용할 수 없음)
     */
    public boolean isFunctionSupported(String productName, BitSet functionBitSet) {
        // BitSet.size() is the allocated capacity in bits, not the number of bits set, and it is
        // capped here at 16, so bits 16 and above are ignored.
        int count = functionBitSet.size();
        if (count > 16) {
            count = 16;
        }
        int functionCode = 0;
        for (int i = 0; i < count; i++) {
            if (functionBitSet.get(i)) {
                // Bit i adds 2^i, e.g. bits {0, 2} give functionCode 5.
                functionCode += (int) Math.pow(2, i);
            }
        }
        if (log.isTraceEnabled()) {
            log.trace("isFunctionSupported(): functionBitSet=" + functionBitSet + ", functionCode=" + functionCode);
        }
        return isFunctionSupported(productName, functionCode);
    }

    /**
     * 더 이상 라이센스의 속성을 수정할 수 없도록 만든다.
     * 이후 getter를 통한 속성 가져오기만 가능하다.
     * 한번 동결된 라이센스는 다시 해제할 수 없다.
     */
    public void freeze() {
        // After this call addFeature and removeFeature throw IllegalStateException, and
        // isValidTime can return true.
        frozen = true;
    }

    /**
     * 라이센스가 유효 시간 제한에 적용되는 라이센스인지 여부를 반환한다.
     *
     * @return 라이센스가 유효 시간 제한에 적용되는 여부(true: 라이센스가 유효 시간 제한에 적용됨, false: 라이센스가 유효 시간 제한에 적용되지 않음)
     */
    public boolean isLimitByTime() {
        String licenseType = getFeature(KEY_PRODUCT_LICENSE_TYPE);
        if (log.isTraceEnabled()) {
            log.trace("isLimitByTime(): licenseType=" + licenseType);
        }
        // Plain substring checks, so any license type containing "TimeByMonth" or "TimeByYear"
        // counts as time-limited.
        return (isLimitByMonth(licenseType) || isLimitByYear(licenseType));
    }

    /**
     * 라이센스의 활성화(시작) 일자를 반환한다.
     *
     * @return 라이센스의 활성화(시작) 일자
     */
    public long getActivationTime() {
        String dateStr = getFeature(KEY_DATE_ACTIVATION);
        // The activation date is expected as yyyy-MM-dd, read in the default time zone at local
        // midnight.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = format.parse(dateStr);
            if (log.isTraceEnabled()) {
                log.trace("getActivationTime(): date=" + date + ", dateStr=" + dateStr);
            }
            return date.getTime();
        } catch (ParseException ex) {
            if (log.isErrorEnabled()) {
                log.error("Could not parse date", ex);
            }
            return defaultActivationTime;
        }
    }

    /**
     * 라이센스의 만료(종료) 일자를 반환한다.
     *
     * @return 라이센스의 만료(종료) 일자
     */
    public long getExpireTime() {
        return getExpireTime(getActivationTime());
    }

    /**
     * Package-private and non-final, so a subclass in the same package can supply a different
     * clock.
     */
    long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * Runs once from isValidTime, after freeze(), so later calls reuse these values.
     */
    private void initializeTime() {
        isLimitByTime = isLimitByTime();
        activationTime = getActivationTime();
        expireTime = getExpireTime(activationTime);
        if (log.isTraceEnabled()) {
            log.trace("initializeTime(): isLimitByTime=" + isLimitByTime
                    + ", activationTime=" + new Date(activationTime)
                    + ", expireTime=" + new Date(expireTime));
        }
    }

    private boolean isLimitByMonth(final String licenseType) {
        if (licenseType == null) {
            return false;
        } else {
            return licenseType.indexOf("TimeByMonth") != -1;
        }
    }

    private boolean isLimitByYear(final String licenseType) {
        if (licenseType == null) {
            return false;
        } else {
            return licenseType.indexOf("TimeByYear") != -1;
        }
    }

    /**
     * Adds the term as calendar months for TimeByMonth, otherwise as years; for example, term 3
     * under TimeByMonth ends three months after activation on the same day of the month.
     */
    private long getExpireTime(long activationTime) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(activationTime));
        String termStr = getFeature(KEY_DATE_TERM);
        try {
            // A missing or non-numeric term returns defaultExpiredTime, which makes the license
            // invalid.
            final int term = Integer.parseInt(termStr);
            final String licenseType = getFeature(KEY_PRODUCT_LICENSE_TYPE);
            if (isLimitByMonth(licenseType)) {
                cal.add(Calendar.MONTH, term);
            } else {
                cal.add(Calendar.YEAR, term);
            }
            return cal.getTime().getTime();
        } catch (NumberFormatException ex) {
            if (log.isErrorEnabled()) {
                log.error("Could not parse int", ex);
            }
            return defaultExpiredTime;
        }
    }

    private void initializeFunction() {
        product = getProduct();
        function = getFunction();
    }

    private String getProduct() {
        return getFeature(KEY_PRODUCT_NAME);
    }

    private int getFunction() {
        String functionStr = getFeature(KEY_PRODUCT_FUNCTION_BINARY);
        // The feature is read as base-2 text, e.g. "1011" gives 11; a missing or non-binary value
        // makes Integer.parseInt throw NumberFormatException, which is not caught here.
        int function = Integer.parseInt(functionStr, 2);
        if (log.isTraceEnabled()) {
            log.trace("getFunction(): function=" + Integer.toBinaryString(function) + ", functionStr=" + functionStr);
        }
        return function;
    }

    private void checkFreeze() {
        if (frozen) {
            throw new IllegalStateException("License is frozen");
        }
    }
}
