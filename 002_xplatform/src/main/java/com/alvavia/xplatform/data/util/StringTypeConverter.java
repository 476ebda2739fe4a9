package com.alvavia.xplatform.data.util;

import com.alvavia.xplatform.data.DataTypes;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 스트링 문자열을 XPlatform 데이터의 데이터 타입으로 변환해주거나 스트링 문자열의 형식을 변경해주는 클래스이다.
 */
class StringTypeConverter {

    /**
     * Commons Logging instance; each debug call below is guarded by isDebugEnabled so the message
     * string is only built when debug output is on.
     */
    private Log log = LogFactory.getLog(StringTypeConverter.class);

    /**
     * Matched exactly and case-sensitively, so only these spellings give true; "tRue" or " yes"
     * with a space fall through to false.
     */
    private static String[] VALUES_TRUE =
            {"true", "True", "TRUE", "yes", "Yes", "YES", "y", "Y", "on", "On", "ON", "1"};

    private static String[] VALUES_FALSE =
            {"false", "false", "false", "no", "No", "NO", "n", "N", "off", "Off", "OFF", "0"};
                     
    /**
     * Indexed by position in parseDate, which picks a pattern by input length (17, 14, 8, 9,
     * otherwise 6); keep the order and the lengths in step with isValidDate.
     */
    private DateFormat[] dateParsers = new DateFormat[] {
            new SimpleDateFormat("yyyyMMddHHmmssSSS"),
            new SimpleDateFormat("yyyyMMddHHmmss"),
            new SimpleDateFormat("yyyyMMdd"),
            new SimpleDateFormat("HHmmssSSS"),
            new SimpleDateFormat("HHmmss")
    };

    private static final DateTypeConverter DATE_CONVERTER = new DateTypeConverter();

    /**
     * 인스턴스를 생성한다.
     */
    public StringTypeConverter() {
    }

    /**
     * 스트링 문자열로부터 java.lang.String 타입으로 객체를 생성한다.
     * @param value 문자열의 스트링 값
     * @return java.lang.String 타입의 객체
     */
    public Object toObject(String value) {
        return value;
    }

    /**
     * 스트링 문자열로부터 int 타입과 java.lang.Integer 타입으로 객체를 생성한다.
     * @param value 문자열의 스트링 값
     * @return int 타입과 java.lang.Integer 타입의 객체로 만들어진 스트링 문자열
     */
    public int toInt(String value) {
        // Null and "" both return 0 without parsing.
        if (isValid(value)) {
            // needTrim only looks for a space at either end, but once it answers true, trim()
            // strips all leading and trailing characters up to ' '.
            if (needTrim(value)) {
                value = value.trim();
            }
            // Commas are removed wherever they appear, e.g. "1,234" becomes "1234" and "1,2,3"
            // becomes "123".
            value = removeGroupingSeparator(value);
            try {
                // A '.' sends the value to BigDecimal, which truncates toward zero: "12.9" gives
                // 12 and "-12.9" gives -12.
                if (value.indexOf('.') == -1) {
                    // The hex form applies only to a lowercase or uppercase 0x prefix with no sign
                    // in front: "0x1F" gives 31, while "-0x1F" fails and returns 0.
                    if (value.startsWith("0x") || value.startsWith("0X")) {
                        return Integer.parseInt(value.substring(2), 16);
                    } else {
                        return Integer.parseInt(value);
                    }
                } else {
                    return new BigDecimal(value).intValue();
                }
            } catch (NumberFormatException ex) {
                if (log.isDebugEnabled()) {
                    log.debug("Converting to type int failed: value=" + value);
                }
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * 스트링 문자열로부터 boolen 타입과 java.lang.Boolean 타입으로 객체를 생성한다.
     * @param value 문자열의 스트링 값
     * @return boolen 타입과 java.lang.Boolean 타입의 객체로 만들어진 스트링 문자열
     */
    public boolean toBoolean(String value) {
        // Only the exact entries of the two tables are recognised; anything else, including null
        // and "", returns false.
        if (isValid(value)) {
            for (int i = 0; i < VALUES_TRUE.length; i++) {
                if (VALUES_TRUE[i].equals(value)) {
                    return true;
                }
            }
            for (int i = 0; i < VALUES_FALSE.length; i++) {
                if (VALUES_FALSE[i].equals(value)) {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * 스트링 문자열로부터 long 타입과 java.lang.Long 타입으로 객체를 생성한다.
     * @param value 문자열의 스트링 값
     * @return long 타입과 java.lang.Long 타입의 객체로 만들어진 스트링 문자열
     */
    public long toLong(String value) {
        // Same rules as toInt, except there is no hexadecimal form.
        if (isValid(value)) {
            if (needTrim(value)) {
                value = value.trim();
            }
            value = removeGroupingSeparator(value);
            try {
                if (value.indexOf('.') == -1) {
                    return Long.parseLong(value);
                } else {
                    // Fractional text is truncated toward zero, e.g. "99.99" gives 99.
                    return new BigDecimal(value).longValue();
                }
            } catch (NumberFormatException ex) {
                if (log.isDebugEnabled()) {
                    log.debug("Converting to type long failed: value=" + value);
                }
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * 스트링 문자열로부터 float 타입과 java.lang.Float 타입으로 객체를 생성한다.
     * @param value 문자열의 스트링 값
     * @return float 타입과 java.lang.Float 타입의 객체로 만들어진 스트링 문자열
     */
    public float toFloat(String value) {
        if (isValid(value)) {
            // No trim step is needed here because Float.parseFloat ignores leading and trailing
            // whitespace itself.
            value = removeGroupingSeparator(value);
            try {
                return Float.parseFloat(value);
            } catch (NumberFormatException ex) {
                if (log.isDebugEnabled()) {
                    log.debug("Converting to type float failed: value=" + value);
                }
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * 스트링 문자열로부터 double 타입과 java.lang.Double 타입으로 객체를 생성한다.
     * @param value 문자열의 스트링 값
     * @return double 타입과 java.lang.Double 타입의 객체로 만들어진 스트링 문자열
     */
    public double toDouble(String value) {
        if (isValid(value)) {
            // Double.parseDouble also accepts forms such as "1e3" and "NaN", which the integer
            // conversions reject.
            value = removeGroupingSeparator(value);
            try {
                return Double.parseDouble(value);
            } catch (NumberFormatException ex) {
                if (log.isDebugEnabled()) {
                    log.debug("Converting to type double failed: value=" + value);
                }
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * 스트링 문자열로부터 java.math.BigDecimal 타입으로 객체를 생성한다.
     * @param value 문자열의 스트링 값
     * @return java.math.BigDecimal 타입의 객체로 만들어진 스트링 문자열
     */
    public BigDecimal toBigDecimal(String value) {
        if (isValid(value)) {
            value = removeGroupingSeparator(value);
            try {
                return new BigDecimal(value);
            } catch (NumberFormatException ex) {
                if (log.isDebugEnabled()) {
                    log.debug("Converting to type java.math.BigDecimal failed: value=" + value);
                }
            }
        }
        // Reached both for null or "" and for text that BigDecimal cannot parse.
        return DataTypes.DEFAULT_VALUE_BIG_DECIMAL;
    }

    /**
     * 스트링 문자열로부터 java.util.Date 타입으로 객체를 생성한다.
     * @param value 문자열의 스트링 값
     * @return java.util.Date 타입의 객체로 만들어진 스트링 문자열
     */
    public Date toDate(String value) {
        // Only lengths 17, 14, 9, 8 and 6 are parsed; any other length returns the default date
        // without an attempt to parse.
        if (isValidDate(value)) {
            // If parsing fails, parseDate returns DEFAULT_VALUE_DATE_TIME, which is then passed
            // through DATE_CONVERTER like a parsed value.
            return DATE_CONVERTER.toDate(parseDate(value));
        } else {
            return DataTypes.DEFAULT_VALUE_DATE;
        }
    }

    /**
     * 스트링 문자열로부터 java.util.Date 타입으로 객체를 생성한다.
     * @param value 문자열의 스트링 값
     * @return java.util.Date 타입의 객체로 만들어진 스트링 문자열
     */
    public Date toTime(String value) {
        if (isValidDate(value)) {
            return DATE_CONVERTER.toTime(parseDate(value));
        } else {
            return DataTypes.DEFAULT_VALUE_TIME;
        }
    }

    /**
     * 스트링 문자열로부터 java.util.Date 타입으로 객체를 생성한다.
     * @param value 문자열의 스트링 값
     * @return java.util.Date 타입의 객체로 만들어진 스트링 문자열
     */
    public Date toDateTime(String value) {
        if (isValidDate(value)) {
            // Returned as parsed, with no further narrowing, unlike toDate and toTime.
            return parseDate(value);
        } else {
            return DataTypes.DEFAULT_VALUE_DATE_TIME;
        }
    }


    /**
     * 스트링 문자열로부터 byte[] 타입으로 객체를 생성한다.
     * @param value 문자열의 스트링 값
     * @return byte[] 타입의 객체로 만들어진 스트링 문자열
     */
    public byte[] toBlob(String value) {
        return toBlob(value, null);
    }

    /**
     * 스트링 문자열로부터 byte[] 타입으로 객체를 생성한다.
     * @param value 문자열의 스트링 값
     * @param charset byte[] 타입으로 변환할 때 사용하는 문자열 셋
     * @return byte[] 타입의 객체로 만들어진 스트링 문자열
     */
    public byte[] toBlob(String value, String charset) {
        // A null value returns DEFAULT_VALUE_BLOB before any encoding is attempted, so value is
        // non-null inside the catch block.
        try {
            if (value == null) {
                return DataTypes.DEFAULT_VALUE_BLOB;
            } else if (charset == null) {
                // With no charset, String.getBytes uses the platform default encoding.
                return value.getBytes();
            } else {
                return value.getBytes(charset);
            }
        } catch (UnsupportedEncodingException ex) {
            if (log.isDebugEnabled()) {
                log.debug("Converting to type byte[] failed: value=" + value + ", charset=" + charset, ex);
            }
            // An unknown charset name falls back to the platform default encoding instead of
            // failing.
            return value.getBytes();
        }
    }

    /**
     * 스트링 문자열로부터 명시된 XPlatform 데이터의 타입으로 객체를 생성한다.
     * @param value 문자열의 스트링 값
     * @param type XPlatform 데이터의 타입
     * @return 명시된 XPlatform 데이터의 타입으로 만들어진 스트링 문자열
     */
    public Object convert(String value, int type) {
        return convert(value, type, null);
    }

    /**
     * 스트링 문자열로부터 명시된 XPlatform 데이터의 타입으로 객체를 생성한다.
     * @param value 문자열의 스트링 값
     * @param type XPlatform 데이터의 타입
     * @param charset byte[] 타입으로 변환할 때 사용하는 문자열 셋
     * @return 명시된 XPlatform 데이터의 타입으로 만들어진 스트링 문자열
     */
    public Object convert(String value, int type, String charset) {
        // Null gives null for every type, so the type-specific defaults apply only to non-null
        // input such as "".
        if (value == null) {
            return null;
        }
        // The type codes follow the labels beside each case; any unlisted code returns the string
        // unchanged.
        switch (type) {
        case DataTypes.STRING:     // string
            return toObject(value);
        case DataTypes.INT:     // int
            return new Integer(toInt(value));
        case DataTypes.BOOLEAN:     // boolean
            return toBoolean(value) ? Boolean.TRUE : Boolean.FALSE;
        case DataTypes.LONG:     // long
            return new Long(toLong(value));
        case DataTypes.FLOAT:     // float
            return new Float(toFloat(value));
        case DataTypes.DOUBLE:     // double
            return new Double(toDouble(value));
        case DataTypes.BIG_DECIMAL:     // decimal
            return toBigDecimal(value);
        case DataTypes.DATE:     // date
            return toDate(value);
        case DataTypes.TIME:    // time
            return toTime(value);
        case DataTypes.DATE_TIME:    // datetime
            return toDateTime(value);
        case DataTypes.BLOB:    // blob
            return toBlob(value, charset);
        default:
            return toObject(value);
        }
    }

    /**
     * Precondition: value has passed isValidDate, so length 6 is the only case that reaches the
     * final branch.
     */
    private Date parseDate(String value) {
        try {
            int length = value.length();
            if (length == 17) {
                return dateParsers[0].parse(value);
            } else if (length == 14) {
                return dateParsers[1].parse(value);
            } else if (length == 8) {
                return dateParsers[2].parse(value);
            } else if (length == 9) {
                return dateParsers[3].parse(value);
            } else {
                return dateParsers[4].parse(value);
            }
        } catch (ParseException ex) {
            if (log.isDebugEnabled()) {
                log.debug("Parsing date failed: value=" + value);
            }
            // Parse errors produce the default date-time rather than an exception.
            return DataTypes.DEFAULT_VALUE_DATE_TIME;
        }
    }

    /**
     * Returns the same string object when it contains no comma, so the common case does not copy.
     */
    private String removeGroupingSeparator(String value) {
        if ((value != null) && (value.indexOf(',') != -1)) {
            char[] chars = value.toCharArray();
            int count = chars.length;
            char[] buffer = new char[count];
            int n = 0;
            for (int i = 0; i < count; i++) {
                if (chars[i] != ',') {
                    buffer[n++] = chars[i];
                }
            }
            // Only the first n characters are used, because buffer keeps the original length.
            return new String(buffer, 0, n);
        } else {
            return value;
        }
    }

    private boolean isValid(String value) {
        return (value != null) && (!"".equals(value));
    }

    private boolean isValidDate(String value) {
        if (isValid(value)) {
            int length = value.length();
            return (length == 17) || (length == 14) || (length == 8) || (length == 9) || (length == 6);
        } else {
            return false;
        }
    }

    /**
     * Precondition: value is non-empty, since charAt(0) is read first.
     */
    private boolean needTrim(String value) {
        if (value.charAt(0) == ' ') {
            return true;
        } else {
            int length = value.length();
            // A single character was already checked as charAt(0), so length 1 does not need the
            // second check.
            return (length == 1) ? false : ((value.charAt(length - 1) == ' '));
        }
    }
}
