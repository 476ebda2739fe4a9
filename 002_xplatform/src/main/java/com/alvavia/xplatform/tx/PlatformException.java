/*
 * Checked exception thrown by the tx classes, often carrying the underlying I/O or parsing failure
 * as its cause.
 */
package com.alvavia.xplatform.tx;

/**
 * 데이터 송수신, 직렬화 실패를 알리는 예외입니다.
 *
 */
public class PlatformException extends Exception {

    private static final long serialVersionUID = -3402196153637364916L;

    public PlatformException(String message) {
        super(message);
    }

    public PlatformException(String message, Throwable cause) {
        super(message, cause);
    }
}
