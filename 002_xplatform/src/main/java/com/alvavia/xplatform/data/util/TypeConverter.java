package com.alvavia.xplatform.data.util;

import com.alvavia.xplatform.data.DataTypes;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Java 객체를 XPlatform 데이터의 데이터 타입으로 변환하거나 데이터 타입의 값을 다른 형식으로 변환해주는 클래스이다.
 * 문자열은 {@link StringTypeConverter}가 변환한다.
 */
public class TypeConverter {

    private static Log log = LogFactory.getLog(TypeConverter.class);

    /**
     * StringTypeConverter holds SimpleDateFormats, so each thread gets its own.
     */
    private static ThreadLocal stringConverters = new ThreadLocal() {
        // Each thread gets its own converter on its first getStringConverter call.
        protected Object initialValue() {
            return new StringTypeConverter();
        }
    };

    /**
     * DateTypeConverter has no fields, so one instance can serve all threads.
     */
    private static final DateTypeConverter DATE_CONVERTER = new DateTypeConverter();

    /**
     * 객체를 문자열로 변환한다.
     * @param value 변환할 값
     * @return 문자열, value가 null이면 null
     */
    public static String toString(Object value) {
        // With DATE_TIME, a Date is formatted with the full yyyyMMddHHmmssSSS pattern.
        return toString(value, DataTypes.DATE_TIME, null);
    }

    /**
     * 객체를 문자열로 변환한다.
     * @param value 변환할 값
     * @param type 값의 데이터 타입 (날짜 형식을 정한다)
     * @return 문자열, value가 null이면 null
     */
    public static String toString(Object value, int type) {
        return toString(value, type, null);
    }

    /**
     * 객체를 문자열로 변환한다. 날짜는 타입에 따라 yyyyMMdd(9), HHmmssSSS(10), 그 밖에는
     * yyyyMMddHHmmssSSS 형식이 된다.
     * @param value 변환할 값
     * @param type 값의 데이터 타입
     * @param charset byte[]를 문자열로 바꿀 때 사용하는 문자열 셋
     * @return 문자열, value가 null이면 null
     */
    public static String toString(Object value, int type, String charset) {
        if (value instanceof byte[]) {
            byte[] bytes = (byte[]) value;
            // With no charset, or with one the JVM does not know, the bytes are decoded with the
            // platform default charset. That failure is logged only at debug level.
            if (charset != null) {
                try {
                    return new String(bytes, charset);
                } catch (UnsupportedEncodingException ex) {
                    if (log.isDebugEnabled()) {
                        log.debug("Converting to type String failed: charset=" + charset, ex);
                    }
                }
            }
            return new String(bytes);
        } else if (value instanceof Date) {
            // A new SimpleDateFormat is created on each call because it is not thread-safe. It
            // uses the default time zone. DATE gives 8 digits, TIME gives 9, and any other type
            // gives 17.
            String pattern = (type == DataTypes.DATE) ? "yyyyMMdd" : (type == DataTypes.TIME) ? "HHmmssSSS" : "yyyyMMddHHmmssSSS";
            return new SimpleDateFormat(pattern).format((Date) value);
        } else {
            return (value == null) ? null : value.toString();
        }
    }

    public static int toInt(Object value) {
        Number number = toNumber(value);
        // Numbers, Booleans and Dates go through toNumber. Anything else, null included, is parsed
        // as text. intValue truncates: a Double 3.9 gives 3, and a Date's milliseconds lose their
        // high bits.
        return (number == null) ? getStringConverter().toInt(toString(value)) : number.intValue();
    }

    public static boolean toBoolean(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue();
        } else if (value instanceof Number) {
            // Any non-zero number is true, 0.5 included. NaN is also true, since NaN != 0.
            return ((Number) value).doubleValue() != 0;
        } else {
            return getStringConverter().toBoolean(toString(value));
        }
    }

    public static long toLong(Object value) {
        Number number = toNumber(value);
        return (number == null) ? getStringConverter().toLong(toString(value)) : number.longValue();
    }

    public static float toFloat(Object value) {
        Number number = toNumber(value);
        return (number == null) ? getStringConverter().toFloat(toString(value)) : number.floatValue();
    }

    public static double toDouble(Object value) {
        Number number = toNumber(value);
        return (number == null) ? getStringConverter().toDouble(toString(value)) : number.doubleValue();
    }

    /**
     * A BigDecimal is returned as is. Other numbers pass through their text form, so a Double 0.1
     * becomes "0.1" and Boolean true becomes "1".
     */
    public static BigDecimal toBigDecimal(Object value) {
        if (value instanceof BigDecimal) {
            return (BigDecimal) value;
        }
        Number number = toNumber(value);
        return getStringConverter().toBigDecimal((number == null) ? toString(value) : number.toString());
    }

    /**
     * 숫자는 1970-01-01 00:00:00 GMT부터의 밀리초로 본다.
     */
    public static Date toDateTime(Object value) {
        if (value instanceof Date) {
            return (Date) value;
        } else if (value instanceof Number) {
            // The Number is read as epoch milliseconds, and any fraction is dropped.
            return new Date(((Number) value).longValue());
        } else {
            return getStringConverter().toDateTime(toString(value));
        }
    }

    public static byte[] toBlob(Object value) {
        return toBlob(value, null);
    }

    public static byte[] toBlob(Object value, String charset) {
        // A byte[] is returned as the same array, and charset is ignored in that case.
        if (value instanceof byte[]) {
            return (byte[]) value;
        }
        return getStringConverter().toBlob(toString(value), charset);
    }

    public static Object convert(Object value, int type) {
        return convert(value, type, null);
    }

    /**
     * 객체를 명시된 XPlatform 데이터의 타입으로 변환한다. UNDEFINED(0), NULL(1), FILE(13) 타입은 값을 그대로 둔다.
     * @param value 변환할 값
     * @param type XPlatform 데이터의 타입
     * @param charset 문자열과 byte[] 사이를 변환할 때 사용하는 문자열 셋
     * @return 변환된 값, value가 null이면 null
     */
    public static Object convert(Object value, int type, String charset) {
        // Strings go to StringTypeConverter for every type, so the switch below sees only
        // non-String values.
        if (value == null) {
            return null;
        } else if (value instanceof String) {
            return convert((String) value, type, charset);
        }
        switch (type) {
        case DataTypes.STRING:     // string
            return toString(value, type, charset);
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
        // DATE and TIME first build a full Date, then clear the time or the day.
        case DataTypes.DATE:     // date
            return DATE_CONVERTER.toDate(toDateTime(value));
        case DataTypes.TIME:    // time
            return DATE_CONVERTER.toTime(toDateTime(value));
        case DataTypes.DATE_TIME:    // datetime
            return toDateTime(value);
        case DataTypes.BLOB:    // blob
            return toBlob(value, charset);
        // UNDEFINED, NULL, FILE and any code outside the cases above return the value unchanged.
        default:
            return value;
        }
    }

    public static Object convert(String value, int type) {
        return convert(value, type, null);
    }

    public static Object convert(String value, int type, String charset) {
        return getStringConverter().convert(value, type, charset);
    }

    public static Object convert(int value, int type) {
        return convert(new Integer(value), type, null);
    }

    public static Object convert(boolean value, int type) {
        return convert(value ? Boolean.TRUE : Boolean.FALSE, type, null);
    }

    public static Object convert(long value, int type) {
        return convert(new Long(value), type, null);
    }

    public static Object convert(float value, int type) {
        return convert(new Float(value), type, null);
    }

    public static Object convert(double value, int type) {
        return convert(new Double(value), type, null);
    }

    public static Object convert(BigDecimal value, int type) {
        return convert((Object) value, type, null);
    }

    public static Object convert(Date value, int type) {
        return convert((Object) value, type, null);
    }

    public static Object convert(byte[] value, int type) {
        return convert((Object) value, type, null);
    }

    public static Object convert(byte[] value, int type, String charset) {
        return convert((Object) value, type, charset);
    }

    /**
     * Booleans count as 1 and 0, dates as their milliseconds; other values give null.
     */
    private static Number toNumber(Object value) {
        if (value instanceof Number) {
            return (Number) value;
        } else if (value instanceof Boolean) {
            return new Integer(((Boolean) value).booleanValue() ? 1 : 0);
        } else if (value instanceof Date) {
            return new Long(((Date) value).getTime());
        }
        return null;
    }

    private static StringTypeConverter getStringConverter() {
        // Returns this thread's converter, created on first use.
        return (StringTypeConverter) stringConverters.get();
    }

    private TypeConverter() {
        // do nothing
    }
}
