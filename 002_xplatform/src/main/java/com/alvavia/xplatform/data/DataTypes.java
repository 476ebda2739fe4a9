package com.alvavia.xplatform.data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Variable, ColumnHeader와 연관된 데이타 타입(Data Type)을 정의한 클래스.
 */
public class DataTypes {
    /**
     * 정의되지 않음.
     */
    public static final int UNDEFINED = 0;

    /**
     * null 타입.
     */
    public static final int NULL = 1;

    /**
     * String 타입.
     */
    public static final int STRING = 2;

    /**
     * int 타입.
     * 
     * <p>
     * 해당 값의 범위는 -2<sup>31</sup>에서 2<sup>31</sup>-1이다.
     * </p>
     */
    public static final int INT = 3;

    /**
     * boolean 타입.
     */
    public static final int BOOLEAN = 4;

    /**
     * long 타입.
     * 
     * <p>
     * 해당 값의 범위는 -2<sup>63</sup>에서 2<sup>63</sup>-1이다.
     * </p>
     */
    public static final int LONG = 5;

    /**
     * float 타입.
     */
    public static final int FLOAT = 6;

    /**
     * double 타입.
     */
    public static final int DOUBLE = 7;

    /**
     * BigDecimal 타입.
     */
    public static final int BIG_DECIMAL = 8;

    /**
     * Decimal 타입.
     * 
     * {@link #BIG_DECIMAL} 값과 동일하다.
     */
    public static final int DECIMAL = BIG_DECIMAL;

    /**
     * Date 타입.
     */
    public static final int DATE = 9;

    /**
     * Time 타입.
     */
    public static final int TIME = 10;

    /**
     * DateTime 타입.
     */
    public static final int DATE_TIME = 11;

    /**
     * Blob 타입.
     */
    public static final int BLOB = 12;

    /**
     * File 타입.
     */
    public static final int FILE = 13;

    /**
     * 정의되지 않음.
     */
    public static final String STR_UNDEFINED = "undefined";

    /**
     * null 타입.
     */
    public static final String STR_NULL = "null";

    /**
     * String 타입.
     */
    public static final String STR_STRING = "string";

    /**
     * int 타입.
     * 
     * <p>
     * 해당 값의 범위는 -2<sup>31</sup>에서 2<sup>31</sup>-1이다.
     * </p>
     */
    public static final String STR_INT = "int";

    /**
     * boolean 타입.
     */
    public static final String STR_BOOLEAN = "boolean";

    /**
     * long 타입.
     * 
     * <p>
     * 해당 값의 범위는 -2<sup>63</sup>에서 2<sup>63</sup>-1이다.
     * </p>
     */
    public static final String STR_LONG = "long";

    /**
     * float 타입.
     */
    public static final String STR_FLOAT = "float";

    /**
     * double 타입.
     */
    public static final String STR_DOUBLE = "double";

    /**
     * BigDecimal 타입.
     */
    public static final String STR_BIG_DECIMAL = "bigdecimal";

    /**
     * Decimal 타입.
     * 
     * {@link #STR_BIG_DECIMAL} 값과 동일하다.
     */
    public static final String STR_DECIMAL = STR_BIG_DECIMAL;

    /**
     * Date 타입.
     */
    public static final String STR_DATE = "date";

    /**
     * Time 타입.
     */
    public static final String STR_TIME = "time";

    /**
     * DateTime 타입.
     */
    public static final String STR_DATE_TIME = "datetime";

    /**
     * Blob 타입.
     */
    public static final String STR_BLOB = "blob";

    /**
     * File 타입.
     */
    public static final String STR_FILE = "file";

    /**
     * 정의되지 않음 타입의 기본 데이타 크기.
     */
    public static final int DEFAULT_SIZE_UNDEFINED = 0;

    /**
     * null 타입의 기본 데이타 크기.
     */
    public static final int DEFAULT_SIZE_NULL = 0;

    /**
     * String 타입의 기본 데이타 크기.
     */
    public static final int DEFAULT_SIZE_STRING = 32;

    /**
     * int 타입의 기본 데이타 크기.
     */
    public static final int DEFAULT_SIZE_INT = 4;

    /**
     * boolean 타입의 기본 데이타 크기.
     */
    public static final int DEFAULT_SIZE_BOOLEAN = 2;

    /**
     * long 타입의 기본 데이타 크기.
     */
    public static final int DEFAULT_SIZE_LONG = 8;

    /**
     * float 타입의 기본 데이타 크기.
     */
    public static final int DEFAULT_SIZE_FLOAT = 4;

    /**
     * double 타입의 기본 데이타 크기.
     */
    public static final int DEFAULT_SIZE_DOUBLE = 8;

    /**
     * BigDecimal 타입의 기본 데이타 크기.
     */
    public static final int DEFAULT_SIZE_BIG_DECIMAL = 16;

    /**
     * Decimal 타입의 기본 데이타 크기.
     */
    public static final int DEFAULT_SIZE_DECIMAL = DEFAULT_SIZE_BIG_DECIMAL;

    /**
     * Date 타입의 기본 데이타 크기.
     */
    public static final int DEFAULT_SIZE_DATE = 6;

    /**
     * Time 타입의 기본 데이타 크기.
     */
    public static final int DEFAULT_SIZE_TIME = 9;

    /**
     * DateTime 타입의 기본 데이타 크기.
     */
    public static final int DEFAULT_SIZE_DATE_TIME = 17;

    /**
     * Blob 타입의 기본 데이타 크기.
     */
    public static final int DEFAULT_SIZE_BLOB = 256;

    /**
     * File 타입의 기본 데이타 크기.
     */
    public static final int DEFAULT_SIZE_FILE = 256;

    /**
     * String 타입의 기본 데이타 값.
     */
    public static final String DEFAULT_VALUE_STRING = null;

    /**
     * int 타입의 기본 데이타 값.
     * 
     * @see Integer#valueOf(int)
     */
    public static final int DEFAULT_VALUE_INT = 0;

    /**
     * boolean 타입의 기본 데이타 값.
     * 
     * @see Boolean#valueOf(boolean)
     */
    public static final boolean DEFAULT_VALUE_BOOLEAN = false;

    /**
     * long 타입의 기본 데이타 값.
     * 
     * @see Long#valueOf(long)
     */
    public static final long DEFAULT_VALUE_LONG = 0L;

    /**
     * float 타입의 기본 데이타 값.
     * 
     * @see Float#valueOf(float)
     */
    public static final float DEFAULT_VALUE_FLOAT = 0f;

    /**
     * double 타입의 기본 데이타 값.
     * 
     * @see Double#valueOf(double)
     */
    public static final double DEFAULT_VALUE_DOUBLE = 0d;

    /**
     * BigDecimal 타입의 기본 데이타 값.
     */
    public static final BigDecimal DEFAULT_VALUE_BIG_DECIMAL = null;

    /**
     * Decimal 타입의 기본 데이타 값.
     */
    public static final BigDecimal DEFAULT_VALUE_DECIMAL = DEFAULT_VALUE_BIG_DECIMAL;

    /**
     * Date 타입의 기본 데이타 값.
     */
    public static final Date DEFAULT_VALUE_DATE = null;

    /**
     * Time 타입의 기본 데이타 값.
     */
    public static final Date DEFAULT_VALUE_TIME = null;

    /**
     * DateTime 타입의 기본 데이타 값.
     */
    public static final Date DEFAULT_VALUE_DATE_TIME = null;

    /**
     * Blob 타입의 기본 데이타 값.
     */
    public static final byte[] DEFAULT_VALUE_BLOB = null;

    /**
     * File 타입의 기본 데이타 값.
     */
    public static final byte[] DEFAULT_VALUE_FILE = null;

    /**
     * Object 타입의 기본 데이타 값.
     */
    public static final Object DEFAULT_VALUE_OBJECT = null;

    /**
     * 데이타 타입의 기본 데이타 크기를 반환한다.
     * 
     * @param type 데이타 타입
     * @return 데이타 타입의 기본 데이타 크기
     */
    public static int getDefaultSize(int type) {
        // Maps a numeric type code to its default size. Codes with no case of their own, including
        // UNDEFINED (0) and any value outside 0..13, fall to the default and get
        // DEFAULT_SIZE_UNDEFINED, which is 0. DECIMAL shares the BIG_DECIMAL case because both
        // constants are 8, so a separate DECIMAL case would not compile.
        switch (type) {
            case STRING:
                return DEFAULT_SIZE_STRING;
            case INT:
                return DEFAULT_SIZE_INT;
            case BOOLEAN:
                return DEFAULT_SIZE_BOOLEAN;
            case LONG:
                return DEFAULT_SIZE_LONG;
            case FLOAT:
                return DEFAULT_SIZE_FLOAT;
            case DOUBLE:
                return DEFAULT_SIZE_DOUBLE;
            case BIG_DECIMAL:
                return DEFAULT_SIZE_BIG_DECIMAL;
            case DATE:
                return DEFAULT_SIZE_DATE;
            case TIME:
                return DEFAULT_SIZE_TIME;
            case DATE_TIME:
                return DEFAULT_SIZE_DATE_TIME;
            case BLOB:
                return DEFAULT_SIZE_BLOB;
            case FILE:
                return DEFAULT_SIZE_FILE;
            case NULL:
                return DEFAULT_SIZE_NULL;
            default:
                return DEFAULT_SIZE_UNDEFINED;
        }
    }

    /**
     * 데이타 타입의 기본 데이타 크기를 반환한다.
     * 
     * @param type 데이타 타입
     * @return 데이타 타입의 기본 데이타 크기
     */
    public static int getDefaultSize(String type) {
        // The name is resolved through toIntType first, so an unknown or null name gives size 0.
        // For example, "Int" becomes INT and returns 4.
        return getDefaultSize(toIntType(type));
    }

    /**
     * 데이타 타입의 정수형을 반환한다.
     * 
     * @param type 데이타 타입
     * @return 데이타 타입의 정수형
     */
    public static int toIntType(String type) {
        // The matching ignores case, so "STRING", "String" and "string" all give STRING. The
        // constant sits on the left of equalsIgnoreCase, so a null type reaches the last branch
        // and returns UNDEFINED instead of throwing. "decimal" is not recognised, because
        // STR_DECIMAL equals "bigdecimal".
        if (STR_STRING.equalsIgnoreCase(type)) {
            return STRING;
        } else if (STR_INT.equalsIgnoreCase(type)) {
            return INT;
        } else if (STR_BOOLEAN.equalsIgnoreCase(type)) {
            return BOOLEAN;
        } else if (STR_LONG.equalsIgnoreCase(type)) {
            return LONG;
        } else if (STR_FLOAT.equalsIgnoreCase(type)) {
            return FLOAT;
        } else if (STR_DOUBLE.equalsIgnoreCase(type)) {
            return DOUBLE;
        } else if (STR_BIG_DECIMAL.equalsIgnoreCase(type)) {
            return BIG_DECIMAL;
        } else if (STR_DATE.equalsIgnoreCase(type)) {
            return DATE;
        } else if (STR_TIME.equalsIgnoreCase(type)) {
            return TIME;
        } else if (STR_DATE_TIME.equalsIgnoreCase(type)) {
            return DATE_TIME;
        } else if (STR_BLOB.equalsIgnoreCase(type)) {
            return BLOB;
        } else if (STR_FILE.equalsIgnoreCase(type)) {
            return FILE;
        } else if (STR_NULL.equalsIgnoreCase(type)) {
            return NULL;
        } else {
            // This branch covers null, empty and unrecognised names. "undefined" itself also lands
            // here, since it has no branch of its own.
            return UNDEFINED;
        }
    }

    /**
     * 데이타 타입의 문자열형을 반환한다.
     * 
     * @param type 데이타 타입
     * @return 데이타 타입의 문자열형
     */
    public static String toStringType(int type) {
        // This is the reverse of toIntType for every known code. Any unknown code becomes
        // "undefined", so a round trip through toIntType turns it into UNDEFINED (0). DECIMAL
        // prints as "bigdecimal".
        switch (type) {
            case STRING:
                return STR_STRING;
            case INT:
                return STR_INT;
            case BOOLEAN:
                return STR_BOOLEAN;
            case LONG:
                return STR_LONG;
            case FLOAT:
                return STR_FLOAT;
            case DOUBLE:
                return STR_DOUBLE;
            case BIG_DECIMAL:
                return STR_BIG_DECIMAL;
            case DATE:
                return STR_DATE;
            case TIME:
                return STR_TIME;
            case DATE_TIME:
                return STR_DATE_TIME;
            case BLOB:
                return STR_BLOB;
            case FILE:
                return STR_FILE;
            case NULL:
                return STR_NULL;
            default:
                return STR_UNDEFINED;
        }
    }

    /**
     * Java Object로부터 데이터 타입을 반환한다.
     * 
     * @param value Java Object 값
     * @return 데이터 타입
     */
    public static int findType(Object value) {
        // By default null is reported as NULL, not UNDEFINED.
        return findType(value, true);
    }

    /**
     * Java Object로부터 데이터 타입을 반환한다.
     * 
     * @param value Java Object 값
     * @param includeNull null을 포함할 지 여부
     * @return 데이터 타입
     */
    public static int findType(Object value, boolean includeNull) {
        // Only the listed wrapper classes are matched. Short, Byte, Character, BigInteger and
        // other Number types give UNDEFINED. Every java.util.Date, including its java.sql
        // subclasses, is reported as DATE_TIME, never DATE or TIME. A byte[] is always BLOB, never
        // FILE.
        if (value == null) {
            return includeNull ? NULL : UNDEFINED;
        } else if (value instanceof String) {
            return STRING;
        } else if (value instanceof Integer) {
            return INT;
        } else if (value instanceof Boolean) {
            return BOOLEAN;
        } else if (value instanceof Long) {
            return LONG;
        } else if (value instanceof Float) {
            return FLOAT;
        } else if (value instanceof Double) {
            return DOUBLE;
        } else if (value instanceof BigDecimal) {
            return BIG_DECIMAL;
        } else if (value instanceof Date) {
            return DATE_TIME;
        } else if (value instanceof byte[]) {
            return BLOB;
        }

        // Any value that is not null and not one of the recognised classes ends up here.
        return UNDEFINED;
    }

    /**
     * 해당 데이터가 바이너리 타입인지 여부를 반환한다.
     *
     * @param type 데이타 타입
     * @return 바이너리 타입 여부
     */
    public static boolean isBinary(int type) {
        // Only BLOB counts as binary here. FILE values are therefore shown by Debugger through
        // getString, not as a byte count.
        return type == BLOB;
    }

    /**
     * Default Constructor.
     */
    private DataTypes() {
        // do nothing
    }
}
