package com.alvavia.xplatform.tx.impl;

import com.alvavia.xplatform.data.DataSet;
import com.alvavia.xplatform.data.DataTypes;
import com.alvavia.xplatform.data.PlatformData;
import com.alvavia.xplatform.data.Variable;
import com.alvavia.xplatform.tx.DataDeserializer;
import com.alvavia.xplatform.tx.DataTypeChanger;
import com.alvavia.xplatform.tx.PlatformException;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Reads the layout PlatformBinaryDataSerializer writes. Rows are filled with change tracking off
 * and then given their row types, as PlatformXmlDataDeserializer does, so a deleted row goes to the
 * removed rows. Column types are taken as sent.
 */
public class PlatformBinaryDataDeserializer implements DataDeserializer {

    private Log log = LogFactory.getLog(PlatformBinaryDataDeserializer.class);

    public PlatformData readData(InputStream is, DataTypeChanger dataTypeChanger, String charset) throws PlatformException {
        try {
            return read(new DataInputStream(is));
        } catch (IOException ex) {
            return fail(ex);
        } catch (RuntimeException ex) {
            return fail(ex);
        }
    }

    public PlatformData readData(Reader reader, DataTypeChanger dataTypeChanger, String charset) throws PlatformException {
        throw new PlatformException("Could not deserialize binary data from a Reader");
    }

    private PlatformData fail(Exception ex) throws PlatformException {
        if (log.isErrorEnabled()) {
            log.error("Could not deserialize: contentType=PlatformBinary", ex);
        }
        throw new PlatformException("Could not deserialize: contentType=PlatformBinary", ex);
    }

    private PlatformData read(DataInputStream in) throws IOException {
        if (in.readInt() != PlatformBinaryDataSerializer.SIGNATURE) {
            throw new IOException("Invalid binary data format");
        }
        String charset = in.readUTF();
        PlatformData data = new PlatformData();
        DataSet ds = null;

        for (;;) {
            int tag = in.readByte();
            if (tag == PlatformBinaryDataSerializer.VARIABLE) {
                Variable var = new Variable(in.readUTF(), DataTypes.toIntType(in.readUTF()));
                Object value = readValue(in, charset);
                if (value != null) {
                    var.set(value);
                }
                data.addVariable(var);
            } else if (tag == PlatformBinaryDataSerializer.DATASET || tag == PlatformBinaryDataSerializer.END) {
                if (ds != null) {
                    ds.startStoreDataChanges(true);
                    data.addDataSet(ds);
                }
                if (tag == PlatformBinaryDataSerializer.END) {
                    return data;
                }
                ds = new DataSet(in.readUTF());
                ds.stopStoreDataChanges();
            } else if (tag == PlatformBinaryDataSerializer.COLUMN) {
                String name = in.readUTF();
                int type = DataTypes.toIntType(in.readUTF());
                int size = in.readInt();
                boolean isConstant = in.readBoolean();
                Object value = readValue(in, charset);
                if (isConstant) {
                    ds.addConstantColumn(name, type, size, value);
                } else {
                    ds.addColumn(name, type, size);
                }
            } else if (tag == PlatformBinaryDataSerializer.ROW) {
                int rowType = in.readByte();
                int row = ds.newRow();
                readValues(in, charset, ds, row, false);
                if (in.readBoolean()) {
                    readValues(in, charset, ds, row, true);
                }
                ds.setRowType(row, rowType);
            } else {
                throw new IOException("Invalid binary data format: tag=" + tag);
            }
        }
    }

    private void readValues(DataInputStream in, String charset, DataSet ds, int row, boolean isSaved) throws IOException {
        int count = ds.getColumnCount();
        for (int i = 0; i < count; i++) {
            Object value = readValue(in, charset);
            if (value == null) {
                continue;
            }
            if (isSaved) {
                ds.setSavedData(row, i, value);
            } else {
                ds.set(row, i, value);
            }
        }
    }

    private Object readValue(DataInputStream in, String charset) throws IOException {
        int kind = in.readByte();
        if (kind == 0) {
            return null;
        }
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        return (kind == 2) ? (Object) bytes : new String(bytes, charset);
    }
}
