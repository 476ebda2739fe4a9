/*
 * Writes a PlatformData as MiXml text. ModelDataSerializer walks the data and calls the put
 * methods here, which write elements at a given indent depth into the Writer held in out. write
 * must run first, since it sets out before any put method is called. The output is flushed but not
 * closed.
 */
package com.alvavia.xplatform.tx.impl;

import com.alvavia.xplatform.data.ColumnHeader;
import com.alvavia.xplatform.data.DataSet;
import com.alvavia.xplatform.data.DataTypes;
import com.alvavia.xplatform.data.PlatformData;
import com.alvavia.xplatform.tx.DataTypeChanger;

import java.io.IOException;
import java.io.Writer;

/**
 * The inverse of MiXmlDataDeserializer: root, params/param, dataset with colinfo (column),
 * column (constant column) and record elements whose cells are named after their columns, and
 * org_record for the saved original of an updated record.
 */
public class MiXmlDataSerializer extends ModelDataSerializer {

    /**
     * Indexed by the row type putRow receives. Slot 0 is unused because a normal record carries no
     * type attribute.
     */
    private static final String[] ROW_TYPES = { null, "insert", "update", "delete" };

    private Writer out;

    protected void write(Writer out, PlatformData data, DataTypeChanger dataTypeChanger, String charset) throws IOException {
        this.out = out;
        writeHeader(out, data, charset, 0);
        writeString(out, "<root>", 0);
        writeString(out, "<params>", 1);
        writeVariables(data);
        writeString(out, "</params>", 1);
        writeDataSets(data, dataTypeChanger);
        writeString(out, "</root>", 0);
        out.flush();
    }

    protected void putVariable(String name, String type, Object value) throws IOException {
        // Variables become param elements at depth 2, inside params.
        writeElement("param", " id=\"" + name + "\" type=\"" + type + "\"", value, 2);
    }

    protected void putDataSet(DataSet ds) throws IOException {
        writeString(out, "<dataset id=\"" + ds.getAlias() + "\">", 1);
    }

    protected void putColumn(ColumnHeader header, String type, Object value) throws IOException {
        String attributes = " id=\"" + header.getName() + "\" type=\"" + type + "\" size=\"" + header.getDataSize() + "\"";
        // Only a constant column has a value, so it gets a column element with content; other
        // columns become self-closing colinfo elements.
        if (header.isConstant()) {
            writeElement("column", attributes, value, 2);
        } else {
            writeString(out, "<colinfo" + attributes + "/>", 2);
        }
    }

    protected void putRow(DataSet ds, int rowType, Object[] values, Object[] savedValues) throws IOException {
        // Example: row type 2 gives <record type="update">, and row type 0 gives a bare <record>.
        writeString(out, (rowType == DataSet.ROW_TYPE_NORMAL) ? "<record>" : "<record type=\"" + ROW_TYPES[rowType] + "\">", 2);
        writeCells(ds, values, 3);
        // The saved original nests inside the record, after the current cells, one indent deeper.
        if (savedValues != null) {
            writeString(out, "<org_record>", 3);
            writeCells(ds, savedValues, 4);
            writeString(out, "</org_record>", 3);
        }
        writeString(out, "</record>", 2);
    }

    protected void endDataSet() throws IOException {
        writeString(out, "</dataset>", 1);
    }

    private void writeCells(DataSet ds, Object[] values, int depth) throws IOException {
        for (int i = 0; i < values.length; i++) {
            // Null cells are left out, so null values and constant columns, which putRow receives
            // as null, produce no element.
            if (values[i] != null) {
                writeElement(ds.getColumn(i).getName(), "", values[i], depth);
            }
        }
    }

    /**
     * Null is written as a self-closing tag, which EmptyElementInputStream marks empty on reading,
     * and "" as an element with no content.
     */
    private void writeElement(String name, String attributes, Object value, int depth) throws IOException {
        if (value == null) {
            writeString(out, "<" + name + attributes + "/>", depth);
        } else if (value instanceof byte[]) {
            // Binary values go through writeBinary between the open and close tags instead of
            // being concatenated.
            writeBinary(out, (byte[]) value, "<" + name + attributes + ">", "</" + name + ">", depth);
        } else {
            writeString(out, "<" + name + attributes + ">" + value + "</" + name + ">", depth);
        }
    }

    /**
     * The type names MiXmlDataDeserializer reads: long goes as CURRENCY (a BigDecimal), as the
     * PlatformXml form sends it as bigdecimal.
     */
    protected String getDataType(int dataType) {
        // Several data types share one name: BOOLEAN is sent as INT, FLOAT and DOUBLE as DECIMAL,
        // and any unlisted type as STRING.
        switch (dataType) {
        case DataTypes.INT:
        case DataTypes.BOOLEAN:
            return "INT";
        case DataTypes.LONG:
        case DataTypes.BIG_DECIMAL:
            return "CURRENCY";
        case DataTypes.FLOAT:
        case DataTypes.DOUBLE:
            return "DECIMAL";
        case DataTypes.DATE:
        case DataTypes.TIME:
        case DataTypes.DATE_TIME:
            return "DATE";
        case DataTypes.BLOB:
        case DataTypes.FILE:
            return "BLOB";
        default:
            return "STRING";
        }
    }
}
