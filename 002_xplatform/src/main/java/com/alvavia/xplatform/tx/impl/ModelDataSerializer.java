/*
 * Drives every format built on it in one fixed order. writeVariables calls putVariable once per
 * variable. For each data set, writeDataSets calls putDataSet, then putColumn once per column,
 * then putRow for each row the save type admits, with removed rows last, then endDataSet. Values
 * come from the inherited getters, chosen by the column's target type and by whether the row is
 * current, the saved original or removed. A subclass calls the two write methods from its own
 * write or writeData and keeps its output in a field for the put methods.
 */
package com.alvavia.xplatform.tx.impl;

import com.alvavia.xplatform.data.ColumnHeader;
import com.alvavia.xplatform.data.ConstantColumnHeader;
import com.alvavia.xplatform.data.DataSet;
import com.alvavia.xplatform.data.DataSetList;
import com.alvavia.xplatform.data.DataTypes;
import com.alvavia.xplatform.data.PlatformData;
import com.alvavia.xplatform.data.Variable;
import com.alvavia.xplatform.data.VariableList;
import com.alvavia.xplatform.tx.DataTypeChanger;

import java.io.IOException;

/**
 * Walks a PlatformData with the rules and values of PlatformXmlDataSerializer (save types, row
 * types, saved originals, removed rows, file columns, changed types) and hands each part to the
 * put methods of a format. A value is a String, a byte[] for binary types, or null.
 */
abstract class ModelDataSerializer extends PlatformXmlDataSerializer {

    /**
     * Selects which getters getValues uses. REMOVED rows are indexed in the removed-row list, not
     * among the live rows.
     */
    private static final int CURRENT = 0;
    private static final int SAVED = 1;
    private static final int REMOVED = 2;

    protected abstract void putVariable(String name, String type, Object value) throws IOException;

    protected abstract void putDataSet(DataSet ds) throws IOException;

    /**
     * @param value the value of a constant column, else null
     */
    protected abstract void putColumn(ColumnHeader header, String type, Object value) throws IOException;

    /**
     * @param rowType 0 when the save type writes no row types, and 3 for a removed row
     * @param values one per column, null for constant columns
     * @param savedValues the saved original of an updated row, else null
     */
    protected abstract void putRow(DataSet ds, int rowType, Object[] values, Object[] savedValues) throws IOException;

    protected abstract void endDataSet() throws IOException;

    protected void writeVariables(PlatformData data) throws IOException {
        VariableList varList = data.getVariableList();
        int count = varList.size();
        for (int i = 0; i < count; i++) {
            Variable var = varList.get(i);
            int type = var.getType();
            // Binary types pass a byte[], all others a String.
            putVariable(var.getName(), getDataType(type), DataTypes.isBinary(type) ? (Object) getBinaryValue(var) : getStringValue(var));
        }
    }

    protected void writeDataSets(PlatformData data, DataTypeChanger dataTypeChanger) throws IOException {
        DataSetList dsList = data.getDataSetList();
        int count = dsList.size();
        for (int i = 0; i < count; i++) {
            DataSet ds = dsList.get(i);
            // Target types after dataTypeChanger; their count sets how many columns are written.
            int[] dataTypes = getTargetDataTypes(ds, dataTypeChanger);

            putDataSet(ds);
            for (int j = 0; j < dataTypes.length; j++) {
                ColumnHeader header = ds.getColumn(j);
                int dataType = dataTypes[j];
                Object value = null;
                if (header.isConstant()) {
                    ConstantColumnHeader constant = (ConstantColumnHeader) header;
                    if (DataTypes.isBinary(dataType)) {
                        value = getBinaryValue(ds, constant);
                    } else {
                        value = getStringValue(ds, constant);
                        // A constant FILE column is sent as its text, so its type name becomes the
                        // STRING one to match.
                        if (dataType == DataTypes.FILE) {
                            dataType = DataTypes.STRING;
                        }
                    }
                }
                putColumn(header, getDataType(dataType), value);
            }
            writeRows(data, ds, dataTypes);
            endDataSet();
        }
    }

    private void writeRows(PlatformData data, DataSet ds, int[] dataTypes) throws IOException {
        // The save type comes from the data set, else from the PlatformData, else NORMAL. Example:
        // data set NONE and data UPDATED gives UPDATED.
        int saveType = ds.getSaveType();
        if (saveType == DataSet.SAVE_TYPE_NONE) {
            saveType = data.getSaveType();
        }
        if (saveType == DataSet.SAVE_TYPE_NONE) {
            saveType = DataSet.SAVE_TYPE_NORMAL;
        }

        boolean isCheckingGetterDataIndex = ds.isCheckingGetterDataIndex();
        // Checking is switched off for the walk, and the caller's setting is restored at the end.
        ds.setCheckingGetterDataIndex(false);

        int count = ds.getRowCount();
        for (int i = 0; i < count; i++) {
            int rowType = ds.getRowType(i);
            if (isWritten(rowType, saveType)) {
                // Only an updated row under ALL, UPDATED or CHANGED carries its saved original;
                // under NORMAL it goes without one.
                boolean hasSavedRow = rowType == DataSet.ROW_TYPE_UPDATED && (saveType == DataSet.SAVE_TYPE_ALL || saveType == DataSet.SAVE_TYPE_UPDATED || saveType == DataSet.SAVE_TYPE_CHANGED);
                // Under NORMAL every row is passed as ROW_TYPE_NORMAL, so formats write no row
                // type.
                putRow(ds, (saveType == DataSet.SAVE_TYPE_NORMAL) ? DataSet.ROW_TYPE_NORMAL : rowType, getValues(ds, dataTypes, i, CURRENT),
                        hasSavedRow ? getValues(ds, dataTypes, i, SAVED) : null);
            }
        }

        // Removed rows follow the live ones under ALL, DELETED and CHANGED. They are always typed
        // deleted and carry no saved values.
        if (saveType == DataSet.SAVE_TYPE_ALL || saveType == DataSet.SAVE_TYPE_DELETED || saveType == DataSet.SAVE_TYPE_CHANGED) {
            count = ds.getRemovedRowCount();
            for (int i = 0; i < count; i++) {
                putRow(ds, DataSet.ROW_TYPE_DELETED, getValues(ds, dataTypes, i, REMOVED), null);
            }
        }

        ds.setCheckingGetterDataIndex(isCheckingGetterDataIndex);
    }

    /**
     * Save types: 1 all, 2 all but deleted, 3 inserted and updated, 4 deleted, 5 changed.
     */
    private boolean isWritten(int rowType, int saveType) {
        // Example: CHANGED skips an unchanged normal row, and UPDATED skips a deleted one. Any
        // save type not listed, such as ALL, writes every live row.
        switch (saveType) {
        case DataSet.SAVE_TYPE_NORMAL:
            return rowType != DataSet.ROW_TYPE_DELETED;
        case DataSet.SAVE_TYPE_UPDATED:
            return rowType == DataSet.ROW_TYPE_INSERTED || rowType == DataSet.ROW_TYPE_UPDATED;
        case DataSet.SAVE_TYPE_DELETED:
            return rowType == DataSet.ROW_TYPE_DELETED;
        case DataSet.SAVE_TYPE_CHANGED:
            return rowType != DataSet.ROW_TYPE_NORMAL;
        default:
            return true;
        }
    }

    private Object[] getValues(DataSet ds, int[] dataTypes, int row, int kind) throws IOException {
        Object[] values = new Object[dataTypes.length];
        for (int i = 0; i < values.length; i++) {
            ColumnHeader col = ds.getColumn(i);
            int dataType = dataTypes[i];
            // isFile follows the column's own type, while dataType is the target type, so a FILE
            // column changed to a text type is read through the FromFile string getters.
            boolean isFile = col.getDataType() == DataTypes.FILE;

            // Constant columns stay null here; their value went out with putColumn.
            if (col.isConstant()) {
                continue;
            } else if (dataType != DataTypes.FILE && !DataTypes.isBinary(dataType)) {
                if (kind == CURRENT) {
                    values[i] = isFile ? getStringValueFromFile(ds, row, i, dataType) : getStringValue(ds, row, i);
                } else if (kind == SAVED) {
                    values[i] = isFile ? getSavedStringValueFromFile(ds, row, i, dataType) : getSavedStringValue(ds, row, i);
                } else {
                    values[i] = isFile ? getRemovedStringValueFromFile(ds, row, i, dataType) : getRemovedStringValue(ds, row, i);
                }
            } else {
                if (kind == CURRENT) {
                    values[i] = isFile ? getBinaryValueFromFile(ds, row, i, dataType) : getBinaryValue(ds, row, i);
                } else if (kind == SAVED) {
                    values[i] = isFile ? getSavedBinaryValueFromFile(ds, row, i, dataType) : getSavedBinaryValue(ds, row, i);
                } else {
                    values[i] = isFile ? getRemovedBinaryValueFromFile(ds, row, i, dataType) : getRemovedBinaryValue(ds, row, i);
                }
            }
        }
        return values;
    }
}
