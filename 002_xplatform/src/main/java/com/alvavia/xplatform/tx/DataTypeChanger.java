/*
 * Callback that chooses a column's data type from the dataset name, column name and current type.
 */
package com.alvavia.xplatform.tx;

public interface DataTypeChanger {
    public int getDataType(String dataSetName, String columnName, int currentType);
}
