package com.alvavia.xplatform.tx.impl;

import com.alvavia.xplatform.data.ColumnHeader;
import com.alvavia.xplatform.data.DataSet;
import com.alvavia.xplatform.data.PlatformData;
import com.alvavia.xplatform.tx.DataTypeChanger;
import com.alvavia.xplatform.tx.PlatformException;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

/**
 * Writes the model of the PlatformXml form in one DataOutputStream layout: the int SIGNATURE and
 * the charset (writeUTF), then records, each a tag byte and its fields, up to END:
 * <ul>
 * <li>VARIABLE: name, type (writeUTF), value</li>
 * <li>DATASET: alias (writeUTF); the columns and rows that follow belong to it</li>
 * <li>COLUMN: name, type (writeUTF), size (int), constant (boolean), constant value</li>
 * <li>ROW: row type (byte), one value per column, a boolean, and when true the saved original
 * values</li>
 * </ul>
 * A value is a byte 0 for null, or 1 (text in the charset) or 2 (binary) followed by an int
 * length and the bytes. Types are the PlatformXml type names.
 */
public class PlatformBinaryDataSerializer extends ModelDataSerializer {

    /**
     * The first int of the layout, by which a reader recognises it.
     */
    static final int SIGNATURE = 0x58504244;

    /**
     * Tags are single ASCII characters written as one byte each.
     */
    static final int VARIABLE = 'V';
    static final int DATASET = 'D';
    static final int COLUMN = 'C';
    static final int ROW = 'R';
    static final int END = 'E';

    /**
     * Per-call state, so an instance serves one write at a time.
     */
    private DataOutputStream out;

    private String charset;

    public void writeData(OutputStream os, PlatformData data, DataTypeChanger dataTypeChanger, String charset) throws PlatformException {
        try {
            this.out = new DataOutputStream(os);
            this.charset = charset;
            out.writeInt(SIGNATURE);
            // writeUTF caps a string at 65535 encoded bytes. A longer name, type or alias raises
            // an IOException, which surfaces as the PlatformException below. Text values are
            // encoded in this charset.
            out.writeUTF(charset);
            writeVariables(data);
            writeDataSets(data, dataTypeChanger);
            // A dataset has no end record; the next DATASET or END closes it.
            out.writeByte(END);
            out.flush();
        } catch (IOException ex) {
            throw new PlatformException("Could not serialize: contentType=PlatformBinary", ex);
        }
    }

    public void writeData(Writer writer, PlatformData data, DataTypeChanger dataTypeChanger, String charset) throws PlatformException {
        // This layout is bytes only, so a Writer always fails.
        throw new PlatformException("Could not serialize binary data to a Writer");
    }

    /**
     * Text is written as it is, not XML-escaped.
     */
    protected String encode(String str) {
        return str;
    }

    protected void putVariable(String name, String type, Object value) throws IOException {
        out.writeByte(VARIABLE);
        out.writeUTF(name);
        out.writeUTF(type);
        writeValue(value);
    }

    protected void putDataSet(DataSet ds) throws IOException {
        out.writeByte(DATASET);
        out.writeUTF(ds.getAlias());
    }

    protected void putColumn(ColumnHeader header, String type, Object value) throws IOException {
        out.writeByte(COLUMN);
        out.writeUTF(header.getName());
        out.writeUTF(type);
        out.writeInt(header.getDataSize());
        out.writeBoolean(header.isConstant());
        writeValue(value);
    }

    protected void putRow(DataSet ds, int rowType, Object[] values, Object[] savedValues) throws IOException {
        out.writeByte(ROW);
        // Only the low 8 bits are written; row types are 0 to 3.
        out.writeByte(rowType);
        writeValues(values);
        // The flag is always written, so a reader knows whether a second value set follows.
        out.writeBoolean(savedValues != null);
        if (savedValues != null) {
            writeValues(savedValues);
        }
    }

    protected void endDataSet() {
    }

    private void writeValues(Object[] values) throws IOException {
        for (int i = 0; i < values.length; i++) {
            writeValue(values[i]);
        }
    }

    private void writeValue(Object value) throws IOException {
        if (value == null) {
            out.writeByte(0);
        } else {
            // Values are only String or byte[]. Example: null gives the single byte 0; "AB" in
            // UTF-8 gives 1, 0 0 0 2, 'A' 'B', seven bytes in all.
            byte[] bytes = (value instanceof byte[]) ? (byte[]) value : ((String) value).getBytes(charset);
            out.writeByte((value instanceof byte[]) ? 2 : 1);
            // The length counts encoded bytes, not characters.
            out.writeInt(bytes.length);
            out.write(bytes);
        }
    }
}
