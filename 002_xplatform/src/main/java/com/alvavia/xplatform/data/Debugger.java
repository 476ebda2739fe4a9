/*
 * Turns Variable, VariableList, DataSet, DataSetList and PlatformData objects into readable text
 * for debugging. Each type has an info method for a short summary and a detail method for full
 * contents; for Variable and VariableList, info just delegates to detail. detail(DataSet) writes
 * the info line first, then passes one shared StringBuffer through three private helpers in fixed
 * order: column headers, current rows (with saved originals of updated rows), then removed rows.
 * Binary values are shown only as blob[length], and strings in dataset cells longer than
 * MAX_LENGTH as string[length]. The class keeps no instance state, so one instance can serve any
 * caller.
 */
package com.alvavia.xplatform.data;

/**
 * Debugging을 위해 다양한 객체의 멤버를 String으로 표현해 주는 class이다.
 */
public class Debugger {
    /**
     * Read from the system property so output uses the platform's own line ending.
     */
    private static final String NEW_LINE = System.getProperty("line.separator"); //$NON-NLS-1$
    /**
     * Indexed directly by DataSet.getRowType, so getRowType must return 0 to 3, mapping in order
     * to normal, inserted, updated and removed.
     */
    private static final String[] ROW_TYPE_NAMES = new String[] { "normal", "inserted", "updated", "removed" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    /**
     * Serves two roles: the cap on the initial buffer capacity in several methods, and the string
     * length above which a dataset cell is summarized by its length instead of printed.
     */
    private static final int MAX_LENGTH = 1024;

    public String info(Variable var) {
        return detail(var);
    }

    /**
     * Produces one line such as name=id, type=int, value="5"; a null Variable gives the text null.
     */
    public String detail(Variable var) {
        if (var == null) {
            return "null"; //$NON-NLS-1$
        }

        StringBuffer buffer = new StringBuffer(32);

        String name = var.getName();
        String type = DataTypes.toStringType(var.getType());

        if (name == null) {
            buffer.append("name=null"); //$NON-NLS-1$
        } else {
            buffer.append("name=").append(name); //$NON-NLS-1$
        }

        buffer.append(", type=").append(type); //$NON-NLS-1$
        buffer.append(", value="); //$NON-NLS-1$

        // Only BLOB counts as binary here, so a FILE variable is printed through getString like
        // any other non-binary value.
        if (DataTypes.isBinary(var.getType())) {
            byte[] value = var.getBlob();

            if (value == null) {
                buffer.append("null"); //$NON-NLS-1$
            } else {
                buffer.append("blob[").append(value.length).append(']'); //$NON-NLS-1$
            }
        } else {
            String value = var.getString();

            if (value == null) {
                buffer.append("null"); //$NON-NLS-1$
            } else {
                // Quotes let an empty string ("") be told apart from a null value, which is
                // printed bare as null.
                buffer.append('"').append(value).append('"');
            }
        }

        return buffer.toString();
    }

    public String info(VariableList vl) {
        return detail(vl);
    }

    /**
     * Lists each variable on its own tab-indented line inside variable=[ ... ]; an empty list
     * collapses to variable=[] with no line breaks.
     */
    public String detail(VariableList vl) {
        if (vl == null) {
            return "null"; //$NON-NLS-1$
        }

        int count = vl.size();

        if (count == 0) {
            return "variable=[]"; //$NON-NLS-1$
        }

        // Only a capacity hint, since the buffer grows as needed; for 100 variables 32 + 1600 =
        // 1632 is cut to 1024.
        int bufferSize = 32 + (count * 16);

        if (bufferSize > MAX_LENGTH) {
            bufferSize = MAX_LENGTH;
        }

        StringBuffer buffer = new StringBuffer(bufferSize);
        buffer.append("variable=[").append(NEW_LINE); //$NON-NLS-1$

        for (int i = 0; i < count; i++) {
            Variable var = vl.get(i);
            String name = var.getName();
            String type = DataTypes.toStringType(var.getType());

            buffer.append("\t");

            // The comma goes after the tab at the start of every entry but the first, giving lines
            // like a tab followed by ", index=1 (...)".
            if (i > 0) {
                buffer.append(", "); //$NON-NLS-1$
            }

            buffer.append("index=").append(i); //$NON-NLS-1$
            // The name is appended without a null check; StringBuffer writes a null String as the
            // text null.
            buffer.append(" (").append(name); //$NON-NLS-1$
            buffer.append(", ").append(type); //$NON-NLS-1$

            if (DataTypes.isBinary(var.getType())) {
                byte[] value = var.getBlob();

                if (value == null) {
                    buffer.append(", null"); //$NON-NLS-1$
                } else {
                    buffer.append(", blob[").append(value.length).append(']'); //$NON-NLS-1$
                }
            } else {
                String value = var.getString();

                if (value == null) {
                    buffer.append(", null"); //$NON-NLS-1$
                } else {
                    buffer.append(", \"").append(value).append('"'); //$NON-NLS-1$
                }
            }

            buffer.append(')').append(NEW_LINE);
        }

        buffer.append(']'); //$NON-NLS-1$

        return buffer.toString();
    }

    /**
     * One-line summary of the dataset's properties; any null name, alias or charset appears as
     * null through StringBuffer.append.
     */
    public String info(DataSet ds) {
        if (ds == null) {
            return "null"; //$NON-NLS-1$
        }

        int columnCount = ds.getColumnCount();
        int rowCount = ds.getRowCount();
        StringBuffer buffer = new StringBuffer(128);
        String name = ds.getName();
        String alias = ds.getAlias();
        String charset = ds.getCharset();
        boolean isStoreDataChanges = ds.isStoreDataChanges();

        buffer.append("name="); //$NON-NLS-1$
        buffer.append(name);
        buffer.append(", alias="); //$NON-NLS-1$
        buffer.append(alias);
        buffer.append(", columnCount="); //$NON-NLS-1$
        buffer.append(columnCount);
        buffer.append(", rowCount="); //$NON-NLS-1$
        buffer.append(rowCount);
        buffer.append(", charset="); //$NON-NLS-1$
        buffer.append(charset);
        buffer.append(", isStoreDataChanges="); //$NON-NLS-1$
        buffer.append(isStoreDataChanges);

        return buffer.toString();
    }

    /**
     * Full dump: the info summary, then column headers, rows and removed rows, each section
     * starting on a new line with a leading comma.
     */
    public String detail(DataSet ds) {
        if (ds == null) {
            return "null"; //$NON-NLS-1$
        }

        final int columnCount = ds.getColumnCount();
        final int rowCount = ds.getRowCount();
        // For 3 columns and 10 rows the estimate is 128 + 96 + 480 = 704, under the cap; larger
        // datasets start at 1024 and grow.
        int bufferSize = 128 + (columnCount * 32) + (rowCount * columnCount * 16);

        if (bufferSize > MAX_LENGTH) {
            bufferSize = MAX_LENGTH;
        }

        StringBuffer buffer = new StringBuffer(bufferSize);

        // The summary must come first because each helper begins its section with a line break and
        // ", ", which assumes text already precedes it.
        buffer.append(info(ds));

        detailColumnHeaders(ds, buffer);
        detailDataRows(ds, buffer);
        detailRemovedDataRows(ds, buffer);

        return buffer.toString();
    }

    /**
     * Each entry reuses info(DataSet), so only the summary of every dataset is shown; unlike the
     * other methods this buffer size is not capped.
     */
    public String info(DataSetList dl) {
        if (dl == null) {
            return "null"; //$NON-NLS-1$
        }

        int count = dl.size();

        if (count == 0) {
            return "dataset=[]"; //$NON-NLS-1$
        }

        int bufferSize = count * 128;
        StringBuffer buffer = new StringBuffer(bufferSize);

        buffer.append("dataset=[").append(NEW_LINE); //$NON-NLS-1$

        for (int i = 0; i < count; i++) {
            buffer.append("\t"); //$NON-NLS-1$

            if (i > 0) {
                buffer.append(", "); //$NON-NLS-1$
            }

            buffer.append("index=").append(i); //$NON-NLS-1$
            buffer.append(" ("); //$NON-NLS-1$
            buffer.append(info(dl.get(i)));
            buffer.append(')').append(NEW_LINE);
        }

        buffer.append(']'); //$NON-NLS-1$

        return buffer.toString();
    }

    /**
     * Separates datasets with a banner line carrying a zero-padded index; an empty list yields an
     * empty string, not dataset=[] as info does.
     */
    public String detail(DataSetList dl) {
        if (dl == null) {
            return "null"; //$NON-NLS-1$
        }

        int count = dl.size();
        int bufferSize = count * 256;

        if (bufferSize > 4096) {
            bufferSize = 4096;
        }

        StringBuffer buffer = new StringBuffer(bufferSize);

        for (int i = 0; i < count; i++) {
            if (i > 0) {
                buffer.append(NEW_LINE);
            }

            // leftPad pads the index to three digits, so index 7 prints as 007.
            buffer.append("---------- ").append("index=").append(leftPad(i, 3)).append(" ----------"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            buffer.append(NEW_LINE);
            buffer.append(detail(dl.get(i)));
        }

        return buffer.toString();
    }

    /**
     * Calls size directly on both lists, so getVariableList and getDataSetList must return
     * non-null lists; capacity is capped at 4 * MAX_LENGTH = 4096.
     */
    public String info(PlatformData data) {
        if (data == null) {
            return "null"; //$NON-NLS-1$
        }

        VariableList vl = data.getVariableList();
        DataSetList dl = data.getDataSetList();
        int varCount = vl.size();
        int dsCount = dl.size();

        int bufferSize = 32 + varCount * 16 + dsCount * 128;

        if (bufferSize > MAX_LENGTH * 4) {
            bufferSize = MAX_LENGTH * 4;
        }

        StringBuffer buffer = new StringBuffer(bufferSize);

        buffer.append(info(vl));
        buffer.append(NEW_LINE);
        buffer.append(info(dl));

        return buffer.toString();
    }

    /**
     * Same layout as info(PlatformData) but with the detail form of each part; 256 per dataset is
     * assumed because detailed datasets run longer.
     */
    public String detail(PlatformData data) {
        if (data == null) {
            return "null"; //$NON-NLS-1$
        }

        VariableList vl = data.getVariableList();
        DataSetList dl = data.getDataSetList();
        int varCount = vl.size();
        int dsCount = dl.size();
        int bufferSize = 32 + varCount * 16 + dsCount * 256;

        if (bufferSize > MAX_LENGTH * 4) {
            bufferSize = MAX_LENGTH * 4;
        }

        StringBuffer buffer = new StringBuffer(bufferSize);

        buffer.append(detail(vl));
        buffer.append(NEW_LINE);
        buffer.append(detail(dl));

        return buffer.toString();
    }

    /**
     * Writes each column as index, name, type name and size; a constant column also gets its fixed
     * value appended.
     */
    private void detailColumnHeaders(DataSet ds, StringBuffer buffer) {
        buffer.append(NEW_LINE);

        int count = ds.getColumnCount();

        if (count == 0) {
            buffer.append(", column=[]"); //$NON-NLS-1$
            return;
        }

        buffer.append(", column=[").append(NEW_LINE); //$NON-NLS-1$

        for (int i = 0; i < count; i++) {
            ColumnHeader header = ds.getColumn(i);
            String columnName = header.getName();
            String dataType = DataTypes.toStringType(header.getDataType());
            int dataSize = header.getDataSize();

            buffer.append("\t"); //$NON-NLS-1$

            if (i > 0) {
                buffer.append(", "); //$NON-NLS-1$
            }

            buffer.append("index=").append(i); //$NON-NLS-1$
            buffer.append(" (").append(columnName); //$NON-NLS-1$
            buffer.append(", ").append(dataType); //$NON-NLS-1$
            buffer.append(", ").append(dataSize); //$NON-NLS-1$

            // The cast relies on isConstant being true only for ConstantColumnHeader instances.
            if (header.isConstant()) {
                Object value = ((ConstantColumnHeader)header).getValue();

                if (value == null) {
                    buffer.append(", null"); //$NON-NLS-1$
                } else {
                    buffer.append(", \"").append(value).append('"'); //$NON-NLS-1$
                }
            }

            buffer.append(')').append(NEW_LINE);
        }

        buffer.append(']'); //$NON-NLS-1$
    }

    /**
     * Writes every current row with its row type name and all cell values; an updated row that has
     * a saved copy is followed by an extra line of those saved values.
     */
    private void detailDataRows(DataSet ds, StringBuffer buffer) {
        buffer.append(NEW_LINE);

        int columnCount = ds.getColumnCount();
        int rowCount = ds.getRowCount();

        if (rowCount == 0) {
            buffer.append(", row=[]"); //$NON-NLS-1$
            return;
        }

        buffer.append(", row=[").append(NEW_LINE); //$NON-NLS-1$

        for (int i = 0; i < rowCount; i++) {
            int rowType = ds.getRowType(i);
            String rowTypeStr = ROW_TYPE_NAMES[rowType];

            buffer.append("\t"); //$NON-NLS-1$

            if (i > 0) {
                buffer.append(", "); //$NON-NLS-1$
            }

            buffer.append("index=").append(i); //$NON-NLS-1$
            buffer.append(' ').append(rowTypeStr).append(" ("); //$NON-NLS-1$

            for (int j = 0; j < columnCount; j++) {
                if (j > 0) {
                    buffer.append(", "); //$NON-NLS-1$
                }

                // Binary handling is chosen by the column's declared data type, not by the runtime
                // class of the cell value.
                if (DataTypes.isBinary(ds.getColumn(j).getDataType())) {
                    byte[] value = ds.getBlob(i, j);

                    if (value == null) {
                        buffer.append("null"); //$NON-NLS-1$
                    } else {
                        buffer.append("blob[").append(value.length).append(']'); //$NON-NLS-1$
                    }
                } else {
                    String value = ds.getString(i, j);

                    if (value == null) {
                        buffer.append("null"); //$NON-NLS-1$
                    } else {
                        int len = value.length();

                        // Long strings are summarized, so a 2000-character cell prints as
                        // string[2000] rather than its text.
                        if (len > MAX_LENGTH) {
                            buffer.append("string[").append(len).append("]"); //$NON-NLS-1$ //$NON-NLS-2$
                        } else {
                            buffer.append('"').append(value).append('"');
                        }
                    }
                }
            }

            buffer.append(')').append(NEW_LINE);

            // 2: updated row
            if (rowType == DataSet.ROW_TYPE_UPDATED) {
                // The saved line is indented by two tabs and tagged saved so it reads as the
                // original values of the row above it.
                if (ds.hasSavedRow(i)) {
                    buffer.append("\t\t"); //$NON-NLS-1$
                    buffer.append(", index=").append(i); //$NON-NLS-1$
                    buffer.append(" saved ("); //$NON-NLS-1$

                    for (int j = 0; j < columnCount; j++) {
                        if (j > 0) {
                            buffer.append(", "); //$NON-NLS-1$
                        }

                        if (DataTypes.isBinary(ds.getColumn(j).getDataType())) {
                            // Saved data comes back as Object, so a binary column's value is cast
                            // to byte[] before its length is read.
                            byte[] value = (byte[])ds.getSavedData(i, j);

                            if (value == null) {
                                buffer.append("null"); //$NON-NLS-1$
                            } else {
                                buffer.append("blob[").append(value.length).append(']'); //$NON-NLS-1$
                            }
                        } else {
                            String value = ds.getSavedStringData(i, j);

                            if (value == null) {
                                buffer.append("null"); //$NON-NLS-1$
                            } else {
                                int len = value.length();

                                if (len > MAX_LENGTH) {
                                    buffer.append("string[").append(len).append("]"); //$NON-NLS-1$ //$NON-NLS-2$
                                } else {
                                    buffer.append('"').append(value).append('"');
                                }
                            }
                        }
                    }

                    buffer.append(')').append(NEW_LINE);
                }
            }
        }

        buffer.append(']'); //$NON-NLS-1$
    }

    /**
     * Unlike columns and rows, which print empty brackets, this section is left out entirely when
     * no removed rows exist.
     */
    private void detailRemovedDataRows(DataSet ds, StringBuffer buffer) {
        int columnCount = ds.getColumnCount();
        int rowCount = ds.getRemovedRowCount();

        if (rowCount == 0) {
            return;
        }

        buffer.append(NEW_LINE);
        buffer.append(", removed row=[").append(NEW_LINE); //$NON-NLS-1$

        for (int i = 0; i < rowCount; i++) {
            buffer.append("\t"); //$NON-NLS-1$

            if (i > 0) {
                buffer.append(", "); //$NON-NLS-1$
            }

            buffer.append("index=").append(i); //$NON-NLS-1$
            buffer.append(" removed ("); //$NON-NLS-1$

            for (int j = 0; j < columnCount; j++) {
                if (j > 0) {
                    buffer.append(", "); //$NON-NLS-1$
                }

                if (DataTypes.isBinary(ds.getColumn(j).getDataType())) {
                    // Removed data is returned as Object; the cast to byte[] depends on the column
                    // being declared BLOB.
                    byte[] value = (byte[])ds.getRemovedData(i, j);

                    if (value == null) {
                        buffer.append("null"); //$NON-NLS-1$
                    } else {
                        buffer.append("blob[").append(value.length).append(']'); //$NON-NLS-1$
                    }
                } else {
                    String value = ds.getRemovedStringData(i, j);

                    if (value == null) {
                        buffer.append("null"); //$NON-NLS-1$
                    } else {
                        int len = value.length();

                        if (len > MAX_LENGTH) {
                            buffer.append("string[").append(len).append("]"); //$NON-NLS-1$ //$NON-NLS-2$
                        } else {
                            buffer.append('"').append(value).append('"');
                        }
                    }
                }
            }

            buffer.append(')').append(NEW_LINE);
        }

        buffer.append(']'); //$NON-NLS-1$
    }

    /**
     * Left-pads n with zeros to len characters; a longer number is not cut, so leftPad(1234, 3)
     * returns 1234 because count is negative and the loop does not run.
     */
    private String leftPad(int n, int len) {
        String value = String.valueOf(n);
        final char ch = '0';
        int count = len - value.length();
        StringBuffer buffer = new StringBuffer();
        
        for (int i = 0; i < count; i++) {
            buffer.append(ch);
        }
        
        buffer.append(value);
        
        return buffer.toString();
    }
}
