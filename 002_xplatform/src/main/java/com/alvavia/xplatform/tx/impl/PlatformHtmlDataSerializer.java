/*
 * Builds the whole HTML page in memory and then writes it in one go. The stream overload wraps the
 * stream in an OutputStreamWriter for the given charset and delegates to the Writer overload. That
 * overload renders a variable table, then one table per DataSet. Every cell goes through appendRow
 * and so through the shared XmlCodec, and binary values are first turned into Base64 text by
 * toBase64.
 */
package com.alvavia.xplatform.tx.impl;

import com.alvavia.xplatform.data.DataSet;
import com.alvavia.xplatform.data.DataSetList;
import com.alvavia.xplatform.data.DataTypes;
import com.alvavia.xplatform.data.PlatformData;
import com.alvavia.xplatform.data.Variable;
import com.alvavia.xplatform.data.VariableList;
import com.alvavia.xplatform.tx.DataSerializer;
import com.alvavia.xplatform.tx.DataTypeChanger;
import com.alvavia.xplatform.tx.PlatformException;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

/**
 * Writes a PlatformData as an HTML page to be looked at: the variables in one table, then one
 * table per DataSet with its current rows. Values are escaped and binary values shown in Base64.
 * One instance is shared by every caller, so it keeps no state.
 */
public class PlatformHtmlDataSerializer implements DataSerializer {

    /**
     * XmlCodec.encode reads no fields, so one static instance can serve every call.
     */
    private static final XmlCodec CODEC = new XmlCodec();

    public void writeData(OutputStream out, PlatformData data, DataTypeChanger dataTypeChanger, String charset) throws PlatformException {
        try {
            // The OutputStreamWriter constructor rejects an unknown charset name before anything
            // is written, and that error is rethrown as PlatformException.
            writeData(new OutputStreamWriter(out, charset), data, dataTypeChanger, charset);
        } catch (UnsupportedEncodingException ex) {
            throw new PlatformException("Unsupported charset: " + charset, ex);
        }
    }

    public void writeData(Writer out, PlatformData data, DataTypeChanger dataTypeChanger, String charset) throws PlatformException {
        // Because the page is complete before the first write, an exception raised while reading
        // the data leaves the writer untouched.
        StringBuffer html = new StringBuffer();
        html.append("<html>\n<head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=").append(charset).append("\"></head>\n<body>\n");

        html.append("<table border=\"1\">\n<caption>Variables</caption>\n");
        appendRow(html, "th", new String[] { "id", "type", "value" });
        VariableList varList = data.getVariableList();
        for (int i = 0; i < varList.size(); i++) {
            Variable var = varList.get(i);
            // A null blob gives null here, and appendRow renders that as an empty cell.
            String value = DataTypes.isBinary(var.getType()) ? toBase64(var.getBlob()) : var.getString();
            appendRow(html, "td", new String[] { var.getName(), DataTypes.toStringType(var.getType()), value });
        }
        html.append("</table>\n");

        DataSetList dsList = data.getDataSetList();
        for (int i = 0; i < dsList.size(); i++) {
            DataSet ds = dsList.get(i);
            int columnCount = ds.getColumnCount();
            // One cells array per DataSet is reused for the header and for every row, since
            // appendRow only reads it during the call.
            String[] cells = new String[columnCount];

            html.append("<table border=\"1\">\n<caption>").append(CODEC.encode(ds.getAlias())).append("</caption>\n");
            for (int col = 0; col < columnCount; col++) {
                cells[col] = ds.getColumn(col).getName();
            }
            appendRow(html, "th", cells);
            for (int row = 0; row < ds.getRowCount(); row++) {
                for (int col = 0; col < columnCount; col++) {
                    // The column's declared data type decides, cell by cell, whether the value
                    // goes through Base64.
                    cells[col] = DataTypes.isBinary(ds.getColumn(col).getDataType()) ? toBase64(ds.getBlob(row, col)) : ds.getString(row, col);
                }
                appendRow(html, "td", cells);
            }
            html.append("</table>\n");
        }
        html.append("</body>\n</html>\n");

        try {
            out.write(html.toString());
            // Flushing pushes out what the OutputStreamWriter still buffers; the writer is not
            // closed, so the caller keeps the stream.
            out.flush();
        } catch (IOException ex) {
            throw new PlatformException("Could not serialize: contentType=PlatformHtml", ex);
        }
    }

    private void appendRow(StringBuffer html, String tag, String[] cells) {
        html.append("<tr>");
        for (int i = 0; i < cells.length; i++) {
            // encode returns null for null, which becomes an empty cell. It also writes a newline
            // as a character reference, so "a\n" becomes a&#10;.
            String cell = CODEC.encode(cells[i]);
            html.append('<').append(tag).append('>').append(cell == null ? "" : cell).append("</").append(tag).append('>');
        }
        html.append("</tr>\n");
    }

    private String toBase64(byte[] value) {
        return (value == null) ? null : Base64.encodeBytes(value);
    }
}
