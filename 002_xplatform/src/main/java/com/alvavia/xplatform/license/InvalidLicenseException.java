package com.alvavia.xplatform.license;

/**
 * XPlatform 라이센스 시스템에서 사용하는 예외 클래스
 */
public class InvalidLicenseException extends RuntimeException {

    /**
     * Keeps the serialized form compatible while the class changes.
     */
    private static final long serialVersionUID = 5198133818309898834L;

    /** 라이센스가 초기화되지 못한 경우 사용하는 예외 타입 */
    public static final int LICENSE_FROZEN = 0;

    /** 라이센스 파일을 찾을 수 없을 경우 사용하는 예외 타입 */
    public static final int LICENSE_NOT_FOUND = 1;

    /** 시리얼 키가 올바르지 않은 경우 사용하는 예외 타입 */
    public static final int INVALID_KEY = 2;

    /** 사용기간이 만료된 경우(사용 기한 초과) 사용하는 예외 타입 */
    public static final int LICENSE_EXPIRED = 3;

    /** CPU 개수가 올바르지 않은 경우 사용하는 예외 타입 */
    public static final int INVALID_CPU_CORE_COUNT = 4;

    /** IP 주소가 올바르지 않은 경우 사용하는 예외 타입 */
    public static final int INVALID_IP_ADDRESS = 5;

    /**
     * One of the codes 0 to 5 above; the constructors and setType store it as given and do not
     * check the range.
     */
    private int type;

    /**
     * 기본 예외 메시지를 가진 인스턴스를 생성한다.
     *
     * @param type 예외의 타입(LICENSE_FROZEN, LICENSE_NOT_FOUND, INVALID_KEY, LICENSE_EXPIRED, INVALID_CPU_CORE_COUNT, INVALID_IP_ADDRESS 중 1개)
     */
    public InvalidLicenseException(int type) {
        // The message is null because no message is passed to the superclass.
        this.type = type;
    }

    /**
     * 사용자 정의 예외 메시지를 가진 인스턴스를 생성한다.
     *
     * @param type 예외의 타입(LICENSE_FROZEN, LICENSE_NOT_FOUND, INVALID_KEY, LICENSE_EXPIRED, INVALID_CPU_CORE_COUNT, INVALID_IP_ADDRESS 중 1개)
     * @param message 사용자 정의 예외 메시지
     */
    public InvalidLicenseException(int type, String message) {
        super(message);
        this.type = type;
    }

    /**
     * 기존 예외를 포함하는 인스턴스를 생성한다. 기본 예외 메시지를 사용한다.
     *
     * @param type 예외의 타입(LICENSE_FROZEN, LICENSE_NOT_FOUND, INVALID_KEY, LICENSE_EXPIRED, INVALID_CPU_CORE_COUNT, INVALID_IP_ADDRESS 중 1개)
     * @param th 기존 예외 객체
     */
    public InvalidLicenseException(int type, Throwable th) {
        // With only a cause, RuntimeException takes its message from the cause's toString().
        super(th);
        this.type = type;
    }

    /**
     * 기존 예외를 포함하는 인스턴스를 생성한다.
     *
     * @param type 예외의 타입(LICENSE_FROZEN, LICENSE_NOT_FOUND, INVALID_KEY, LICENSE_EXPIRED, INVALID_CPU_CORE_COUNT, INVALID_IP_ADDRESS 중 1개)
     * @param message 발생한 예외에 대한 사용자 정의 메시지
     * @param th 기존 예외 객체
     */
    public InvalidLicenseException(int type, String message, Throwable th) {
        super(message, th);
        this.type = type;
    }

    /**
     * 예외의 타입을 반환한다.
     *
     * @return 예외의 타입(LICENSE_FROZEN, LICENSE_NOT_FOUND, INVALID_KEY, LICENSE_EXPIRED, INVALID_CPU_CORE_COUNT, INVALID_IP_ADDRESS 중 1개)
     */
    public int getType() {
        return type;
    }

    /**
     * 예외의 타입을 명시한다.
     *
     * @param type 예외의 타입(LICENSE_FROZEN, LICENSE_NOT_FOUND, INVALID_KEY, LICENSE_EXPIRED, INVALID_CPU_CORE_COUNT, INVALID_IP_ADDRESS 중 1개)
     */
    public void setType(int type) {
        // The code can be replaced after construction, so a handler may reclassify the exception
        // before rethrowing it.
        this.type = type;
    }
}
