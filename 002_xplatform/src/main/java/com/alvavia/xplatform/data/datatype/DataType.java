package com.alvavia.xplatform.data.datatype;

/**
 * Variable, ColumnHeader의 데이타 타입을 나타내는 인터페이스.
 *
 * @see PlatformDataType
 */
public interface DataType {
}
