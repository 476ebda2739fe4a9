package com.alvavia.xplatform.util;

/**
 * 문자열 처리 유틸리티 클래스.
 */
public class StringUtils {

    /**
     * 문자열이 null이거나 길이가 0인지 여부를 반환한다.
     *
     * @param value 문자열
     * @return null이거나 길이가 0이면 true
     */
    public static boolean isEmpty(String value) {
        return (value == null) || (value.length() == 0);
    }

    /**
     * 문자열을 int로 변환한다.
     *
     * @param value 문자열
     * @param defaultValue null, 빈 문자열, 변환할 수 없는 문자열일 때 반환할 값
     * @return 변환된 값
     */
    public static int toInt(String value, int defaultValue) {
        if (isEmpty(value)) {
            return defaultValue;
        }
        try {
            // A sign is accepted, but spaces and grouping are not, and values out of int range
            // throw. So " 1", "1,000" and "2147483648" all give defaultValue.
            return Integer.parseInt(value);
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }

    private StringUtils() {
        // do nothing
    }
}
