package com.alvavia.xplatform.util;

import java.util.Properties;

/**
 * 플랫폼 전역 프라퍼티를 제공하는 클래스.
 * 프라퍼티 파일은 없으며, 설정되지 않은 키는 시스템 프라퍼티에서 찾는다.
 */
public class PlatformGlobals {

    /**
     * Lookups fall back to the system properties. Values set here shadow them without changing
     * System's own.
     */
    private static final Properties PROPERTIES = new Properties(System.getProperties());

    /**
     * 플랫폼 전역 프라퍼티를 반환한다.
     *
     * @return 플랫폼 전역 프라퍼티, null이 아님
     */
    public static Properties getProperties() {
        return PROPERTIES;
    }

    private PlatformGlobals() {
        // do nothing
    }
}
