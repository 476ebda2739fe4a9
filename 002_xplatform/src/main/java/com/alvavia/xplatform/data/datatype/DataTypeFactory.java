package com.alvavia.xplatform.data.datatype;

/**
 * 데이타 타입 객체를 반환하는 클래스.
 */
public class DataTypeFactory {

    /**
     * DataTypes의 정수형에 해당하는 PlatformDataType을 반환한다.
     *
     * @param type DataTypes의 정수형
     * @return 해당 PlatformDataType, 범위를 벗어나면 PlatformDataType.UNDEFINED
     */
    public static DataType getPlatformDataType(int type) {
        // Negative or too large codes give UNDEFINED instead of an ArrayIndexOutOfBoundsException.
        if (type < 0 || type >= PlatformDataType.TYPES.length) {
            return PlatformDataType.UNDEFINED;
        }
        return PlatformDataType.TYPES[type];
    }

    private DataTypeFactory() {
        // do nothing
    }
}
