package com.alvavia.xplatform.data.datatype;

import com.alvavia.xplatform.data.DataTypes;

/**
 * {@link DataTypes}에 정의된 표준 데이타 타입.
 */
public class PlatformDataType implements DataType {
    /**
     * TYPES must list these constants in code order, with UNDEFINED 0, DATE 9, TIME 10 and FILE
     * 13, because DataTypeFactory indexes it by code.
     */
    public static final PlatformDataType UNDEFINED = new PlatformDataType(DataTypes.UNDEFINED);
    public static final PlatformDataType NULL = new PlatformDataType(DataTypes.NULL);
    public static final PlatformDataType STRING = new PlatformDataType(DataTypes.STRING);
    public static final PlatformDataType INT = new PlatformDataType(DataTypes.INT);
    public static final PlatformDataType BOOLEAN = new PlatformDataType(DataTypes.BOOLEAN);
    public static final PlatformDataType LONG = new PlatformDataType(DataTypes.LONG);
    public static final PlatformDataType FLOAT = new PlatformDataType(DataTypes.FLOAT);
    public static final PlatformDataType DOUBLE = new PlatformDataType(DataTypes.DOUBLE);
    public static final PlatformDataType BIG_DECIMAL = new PlatformDataType(DataTypes.BIG_DECIMAL);
    public static final PlatformDataType DATE = new PlatformDataType(DataTypes.DATE);
    public static final PlatformDataType TIME = new PlatformDataType(DataTypes.TIME);
    public static final PlatformDataType DATE_TIME = new PlatformDataType(DataTypes.DATE_TIME);
    public static final PlatformDataType BLOB = new PlatformDataType(DataTypes.BLOB);
    public static final PlatformDataType FILE = new PlatformDataType(DataTypes.FILE);

    /**
     * Indexed by the DataTypes code, for DataTypeFactory.
     */
    static final PlatformDataType[] TYPES = {UNDEFINED, NULL, STRING, INT, BOOLEAN, LONG, FLOAT, DOUBLE,
            BIG_DECIMAL, DATE, TIME, DATE_TIME, BLOB, FILE};

    private int type;

    /**
     * The constructor is private, so the constants above are the only instances and can be
     * compared with ==.
     */
    private PlatformDataType(int type) {
        this.type = type;
    }

    /**
     * 데이타 타입의 정수형을 반환한다.
     *
     * @param dataType 데이타 타입
     * @return DataTypes의 정수형, PlatformDataType이 아니거나 null이면 DataTypes.UNDEFINED
     */
    public static int getType(DataType dataType) {
        // instanceof is false for null, so null needs no separate check.
        if (dataType instanceof PlatformDataType) {
            return ((PlatformDataType) dataType).type;
        }
        return DataTypes.UNDEFINED;
    }

    /**
     * 데이타 타입의 기본 데이타 크기를 반환한다.
     *
     * @param dataType 데이타 타입
     * @return 데이타 타입의 기본 데이타 크기
     * @see DataTypes#getDefaultSize(int)
     */
    public static int getDefaultSize(DataType dataType) {
        return DataTypes.getDefaultSize(getType(dataType));
    }
}
