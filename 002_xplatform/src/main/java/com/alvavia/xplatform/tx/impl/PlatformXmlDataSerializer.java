/*
 * Serializes a PlatformData object to an indented XML document: a Root element holding a
 * Parameters element for the variables, then one Dataset element per data set with its ColumnInfo
 * and Rows. Both public writeData methods end in write, which calls the helper writers in document
 * order and passes down a depth that writeString and writeBinary turn into leading tabs. When a
 * DataTypeChanger is given, it remaps each column's type once per data set, and that array of
 * target types then decides for each column whether its values are written as text or as Base64.
 * Columns whose source type is FILE hold file names, and the named file's bytes are read and
 * written in place of the name.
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
import com.alvavia.xplatform.tx.DataSerializer;
import com.alvavia.xplatform.tx.DataTypeChanger;
import com.alvavia.xplatform.tx.PlatformException;
import com.alvavia.xplatform.tx.PlatformType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Instances hold a lazily created read buffer that every file load through the same instance
 * reuses.
 */
public class PlatformXmlDataSerializer implements DataSerializer {

    /** Logger for this class. */
    private Log log = LogFactory.getLog(PlatformXmlDataSerializer.class);

    /**
     * Set to true, so null parameters, constant columns without a value and column headers are
     * closed as self-closing tags such as <Parameter id="a" type="string"/>; the alternative
     * branches would write an empty open and close pair instead.
     */
    private static final boolean NULL_IS_SINGLE_TAG = true;

    /**
     * False, so a row cell whose value is null is left out of its Row element entirely, and the
     * absence of a Col element is how null appears in the output.
     */
    private static final boolean WRITE_NULL_VALUE = false;

    /**
     * The platform line separator ends every written element, so the exact bytes differ between
     * systems, for example \r\n on Windows.
     */
    private static final String NL                 = System.getProperty("line.separator");

    /**
     * Ready-made indents for depths 0 to 5; the writers index this array directly below 6 and
     * repeat TABS[1] for deeper levels.
     */
    private static final String[] TABS             = { "", "\t", "\t\t", "\t\t\t", "\t\t\t\t", "\t\t\t\t\t"};

    /**
     * Written, together with VERSION, as the xmlns and ver attributes of the Root element.
     */
    private static final String   XML_NS           = "http://www.alvavia.com/platform/dataset";

    private static final String   VERSION          = "5000";

    /**
     * Size of the chunk array that loadFile reads files with.
     */
    private static final int      BUFFER_SIZE      = 4096;

    /**
     * Used by encode on STRING-typed values before they are placed in the XML.
     */
    private XmlCodec              codec            = new XmlCodec();

    /**
     * Created by getBuffer on first use and kept for the lifetime of the instance.
     */
    private byte[]                buffer;

    /**
     * @see com.alvavia.xplatform.tx.DataSerializer#writeData(java.io.OutputStream,
     *      com.alvavia.xplatform.data.PlatformData,
     *      com.alvavia.xplatform.tx.DataTypeChanger, java.lang.String)
     */
    public void writeData(OutputStream out, PlatformData data, DataTypeChanger dataTypeChanger,
            String charset) throws PlatformException {
        // The stream is wrapped in a writer for the given charset, and the same charset is later
        // written into the XML declaration, so the declared and actual encodings agree.
        if (log.isDebugEnabled()) {
            log.debug("Writing data: this=" + this + ", charset=" + charset);
        }

        try {
            this.writeData(new OutputStreamWriter(out, charset), data, dataTypeChanger, charset);
        } catch (UnsupportedEncodingException ex) {
            if (log.isErrorEnabled()) {
                log.error("Unsupported charset: " + charset, ex);
            }
            throw new PlatformException("Unsupported charset: " + charset, ex);
        }
    }

    /**
     * @see com.alvavia.xplatform.tx.DataSerializer#writeData(java.io.Writer,
     *      com.alvavia.xplatform.data.PlatformData,
     *      com.alvavia.xplatform.tx.DataTypeChanger, java.lang.String)
     */
    public void writeData(Writer out, PlatformData data, DataTypeChanger dataTypeChanger,
            String charset) throws PlatformException {
        if (log.isDebugEnabled()) {
            log.debug("Writing data: this=" + this + ", charset=" + charset);
        }

        // Any IOException from the writers, including the invalid column type raised in
        // writeColumns, is wrapped into a PlatformException that names the XML content type.
        try {
            this.write(out, data, dataTypeChanger, charset);
        } catch (IOException ex) {
            String contentType = PlatformType.CONTENT_TYPE_XML;
            if (log.isErrorEnabled()) {
                log.error("Could not serialize: contentType=" + contentType, ex);
            }
            throw new PlatformException("Could not serialize: contentType=" + contentType, ex);
        }
    }

    protected void write(Writer out, PlatformData data, DataTypeChanger dataTypeChanger,
            String charset) throws IOException {
        // Depth trace: the header and <Root> are written at 0; the post-increment leaves 1 for
        // Parameters; the post-decrement passes 1 to writeDataSetList and leaves 0 for </Root>.
        int depth = 0;

        this.writeHeader(out, data, charset, depth);
        this.writeBeginRoot(out, depth++);
        this.writeVariableList(out, data, dataTypeChanger, depth);
        this.writeDataSetList(out, data, dataTypeChanger, depth--);
        this.writeEndRoot(out, depth);
        // The flush is needed because the OutputStreamWriter created by writeData is not kept, so
        // its buffered characters would otherwise never reach the stream; the stream itself is not
        // closed here.
        out.flush();
    }

    protected void writeHeader(Writer out, PlatformData data, String charset, int depth)
            throws IOException {
        // A null charset produces a declaration without an encoding attribute.
        if (charset == null) {
            this.writeString(out, "<?xml version=\"1.0\"?>", depth);
        } else {
            this.writeString(out, "<?xml version=\"1.0\" encoding=\"" + charset + "\"?>", depth);
        }
    }

    protected void writeBeginRoot(Writer out, int depth) throws IOException {
        this.writeString(out, "<Root xmlns=\"" + XML_NS + "\" ver=\"" + VERSION + "\">", depth);
    }

    protected void writeEndRoot(Writer out, int depth) throws IOException {
        this.writeString(out, "</Root>", depth);
    }

    protected void writeVariableList(Writer out, PlatformData data,
            DataTypeChanger dataTypeChanger, int depth) throws IOException {
        VariableList varList = data.getVariableList();
        int count = varList.size();

        if (log.isDebugEnabled()) {
            log.debug("Writing VariableList: count=" + count);
        }

        // An empty variable list still yields a self-closing <Parameters/>, so the element is
        // present in every document; otherwise children are indented one level deeper and depth is
        // restored before the closing tag.
        if (count == 0) {
            this.writeString(out, "<Parameters/>", depth);
        } else {
            this.writeString(out, "<Parameters>", depth++);
            for (int i = 0; i < count; i++) {
                this.writeVariable(out, varList.get(i), dataTypeChanger, depth);
            }
            this.writeString(out, "</Parameters>", --depth);
        }
    }

    protected void writeVariable(Writer out, Variable var, DataTypeChanger dataTypeChanger,
            int depth) throws IOException {
        // Variables keep their own type here; only data set columns go through the
        // DataTypeChanger.
        if (DataTypes.isBinary(var.getType())) {
            this.writeBinaryVariable(out, var, depth);
        } else {
            this.writeStringVariable(out, var, depth);
        }
    }

    protected void writeStringVariable(Writer out, Variable var, int depth) throws IOException {
        String name = var.getName();
        String type = this.getDataType(var.getType());
        String value = this.getStringValue(var);
        // The capacity is the value length plus room for the markup, for example a 10-character
        // value gives a 74-character buffer.
        int length = (value == null) ? 0 : value.length();

        StringBuffer buffer = new StringBuffer(length + 64);

        buffer.append("<Parameter id=\"").append(name);
        buffer.append("\" type=\"").append(type);

        // A null value yields a tag with no content, while an empty string is not null and gets an
        // open and close pair, so the two stay distinguishable.
        if (value == null) {
            if (PlatformXmlDataSerializer.NULL_IS_SINGLE_TAG)
                buffer.append("\"/>");
            else
                buffer.append("\"></Parameter>");
        } else {
            buffer.append("\">").append(value);
            buffer.append("</Parameter>");
        }

        this.writeString(out, buffer.toString(), depth);
    }

    protected void writeBinaryVariable(Writer out, Variable var, int depth) throws IOException {
        String name = var.getName();
        String type = this.getDataType(var.getType());
        byte[] value = this.getBinaryValue(var);

        // A null blob gets a self-closing tag without an encrypt attribute; a non-null one is
        // marked encrypt="base64" and goes through writeBinary, which places the encoded text
        // between prefix and suffix.
        if (value == null) {
            StringBuffer buffer = new StringBuffer(64);

            buffer.append("<Parameter id=\"").append(name);
            buffer.append("\" type=\"").append(type);

            if (PlatformXmlDataSerializer.NULL_IS_SINGLE_TAG)
                buffer.append("\"/>");
            else
                buffer.append("\"></Parameter>");

            this.writeString(out, buffer.toString(), depth);
        } else {
            String prefix = "<Parameter id=\"" + name + "\" type=\"" + type
                    + "\" encrypt=\"base64\">";
            String suffix = "</Parameter>";

            this.writeBinary(out, value, prefix, suffix, depth);
        }
    }

    protected String getStringValue(Variable var) {
        // Booleans become "1" or "0", matching the INT type name that getDataType reports for
        // BOOLEAN; only STRING values pass through encode, other types keep the variable's own
        // string form, and a null string is returned as is so the caller writes a self-closing
        // tag.
        int dataType = var.getType();

        if (dataType == DataTypes.BOOLEAN) {
            return var.getBoolean() ? "1" : "0";
        }

        String value = var.getString();
        if (value == null)
            return value;

        if (dataType == DataTypes.STRING) {
            return this.encode(value);
        } else {
            return value;
        }
    }

    /**
     * Protected, so a subclass can change how blob content is obtained for variables.
     */
    protected byte[] getBinaryValue(Variable var) {
        return var.getBlob();
    }

    protected void writeDataSetList(Writer out, PlatformData data, DataTypeChanger dataTypeChanger,
            int depth) throws IOException {
        DataSetList dsList = data.getDataSetList();
        int count = dsList.size();

        if (log.isDebugEnabled()) {
            log.debug("Writing DataSetList: count=" + count);
        }

        // Each data set is written at the same depth as Parameters; unlike the variable list, an
        // empty data set list writes nothing at all.
        for (int i = 0; i < count; i++) {
            this.writeDataSet(out, data, dsList.get(i), dataTypeChanger, depth);
        }
    }

    protected void writeDataSet(Writer out, PlatformData data, DataSet ds,
            DataTypeChanger dataTypeChanger, int depth) throws IOException {

        String name = ds.getName();
        String alias = ds.getAlias();

        if (log.isDebugEnabled()) {
            log.debug("Writing DataSet: name=" + name + ", alias=" + alias + ", columnCount="
                    + ds.getColumnCount() + ", rowCount=" + ds.getRowCount() + ", removedRowCount="
                    + ds.getRemovedRowCount());
        }

        // The alias, not the name, becomes the id attribute; it is also the key passed to the
        // DataTypeChanger in getTargetDataTypes.
        this.writeString(out, "<Dataset id=\"" + alias + "\">", depth);

        // Get types of target columns.
        int dataTypes[] = this.getTargetDataTypes(ds, dataTypeChanger);

        // ColumnInfo and Rows sit one level inside Dataset; the post-decrement passes the inner
        // depth to writeRows and restores the outer depth for </Dataset>.
        depth++;
        this.writeColumns(out, ds, dataTypes, depth);
        this.writeRows(out, data, ds, dataTypes, depth--);
        this.writeString(out, "</Dataset>", depth);
    }

    protected void writeColumns(Writer out, DataSet ds, int dataTypes[], int depth)
            throws IOException {
        this.writeString(out, "<ColumnInfo>", depth++);

        int count = ds.getColumnCount();

        for (int i = 0; i < count; i++) {
            ColumnHeader header = ds.getColumn(i);
            int dataType = dataTypes[i];

            // Normal columns become Column elements, constant columns become ConstColumn elements
            // carrying their single value, and any other header type aborts serialization with an
            // IOException.
            if (header.getType() == ColumnHeader.TYPE_NORMAL) {
                this.writeDefaultColumnHeader(out, header, dataType, depth);
            } else { // constant column
                if (header.getType() != ColumnHeader.TYPE_CONSTANT) {
                    throw new IOException("Invalid column type: " + header.getType());
                }
                this.writeConstantColumnHeader(out, ds, header, dataType, depth);
            }
        }

        this.writeString(out, "</ColumnInfo>", --depth);
    }

    protected void writeDefaultColumnHeader(Writer out, ColumnHeader header, int dataType, int depth)
            throws IOException {
        String name = header.getName();
        String dataTypeStr = this.getDataType(dataType);
        int dataSize = header.getDataSize();

        StringBuffer buffer = new StringBuffer(64);

        buffer.append("<Column id=\"").append(name);
        buffer.append("\" type=\"").append(dataTypeStr);
        buffer.append("\" size=\"").append(dataSize);

        // Both FILE and binary target types are flagged base64 because the row writers send
        // exactly those types through writeBinary.
        if (dataType == DataTypes.FILE || DataTypes.isBinary(dataType)) {
            buffer.append("\" encrypt=\"").append("base64");
        }

        if (PlatformXmlDataSerializer.NULL_IS_SINGLE_TAG)
            buffer.append("\"/>");
        else
            buffer.append("\"></Column>");

        this.writeString(out, buffer.toString(), depth);
    }

    protected void writeConstantColumnHeader(Writer out, DataSet ds, ColumnHeader header,
            int dataType, int depth) throws IOException {
        // The target type picks text or binary form; the cast relies on writeColumns sending only
        // TYPE_CONSTANT headers here.
        if (DataTypes.isBinary(dataType)) {
            this.writeBinaryColumnHeader(out, ds, (ConstantColumnHeader) header, dataType, depth);
        } else {
            this.writeStringColumnHeader(out, ds, (ConstantColumnHeader) header, dataType, depth);
        }
    }

    protected void writeStringColumnHeader(Writer out, DataSet ds, ConstantColumnHeader header,
            int dataType, int depth) throws IOException {

        // A FILE target is reported with the STRING type name for constant columns, and the value
        // itself is taken from the header as text, not read from a file.
        if (dataType == DataTypes.FILE)
            dataType = DataTypes.STRING;

        String name = header.getName();
        String dataTypeStr = this.getDataType(dataType);
        int dataSize = header.getDataSize();
        // The value is formatted by the header's own data type, while the type attribute above
        // uses the possibly remapped target type.
        String value = this.getStringValue(ds, header);
        int length = (value == null) ? 0 : value.length();

        StringBuffer buffer = new StringBuffer(length + 64);

        buffer.append("<ConstColumn id=\"").append(name);
        buffer.append("\" type=\"").append(dataTypeStr);
        buffer.append("\" size=\"").append(dataSize);

        // A null value omits the value attribute instead of writing an empty one.
        if (value != null)
            buffer.append("\" value=\"").append(value);

        if (PlatformXmlDataSerializer.NULL_IS_SINGLE_TAG)
            buffer.append("\"/>");
        else
            buffer.append("\"></ConstColumn>");

        this.writeString(out, buffer.toString(), depth);
    }

    protected void writeBinaryColumnHeader(Writer out, DataSet ds, ConstantColumnHeader header,
            int dataType, int depth) throws IOException {
        String name = header.getName();
        String dataTypeStr = this.getDataType(dataType);
        int dataSize = header.getDataSize();
        byte[] value = this.getBinaryValue(ds, header);

        if (value == null) {
            StringBuffer buffer = new StringBuffer(64);

            buffer.append("<ConstColumn id=\"").append(name);
            buffer.append("\" type=\"").append(dataTypeStr);
            buffer.append("\" size=\"").append(dataSize);

            if (PlatformXmlDataSerializer.NULL_IS_SINGLE_TAG)
                buffer.append("\"/>");
            else
                buffer.append("\"></ConstColumn>");

            this.writeString(out, buffer.toString(), depth);
        } else {
            String prefix = "<ConstColumn id=\"" + name + "\" type=\"" + dataTypeStr
                    + "\" size=\"" + dataSize + "\" encrypt=\"base64" + "\" value=\"";
            // The Base64 text is written inside the value attribute, so the suffix first closes
            // the attribute quote and then the element.
            String suffix = "\"></ConstColumn>";

            this.writeBinary(out, value, prefix, suffix, depth);
        }
    }

    protected String getStringValue(DataSet ds, ConstantColumnHeader header) {
        // The header's source data type decides boolean and encoding handling, for example a
        // BOOLEAN constant is written as value="1" or value="0".
        int dataType = header.getDataType();

        if (dataType == DataTypes.BOOLEAN) {
            return header.getBooleanValue(ds) ? "1" : "0";
        }

        String value = header.getStringValue(ds);
        if (value == null)
            return value;

        if (dataType == DataTypes.STRING) {
            return this.encode(value);
        } else {
            return value;
        }
    }

    protected byte[] getBinaryValue(DataSet ds, ConstantColumnHeader header) {
        return header.getBlobValue(ds);
    }

    protected void writeRows(Writer out, PlatformData data, DataSet ds, int dataTypes[], int depth)
            throws IOException {
        int saveType;

        this.writeString(out, "<Rows>", depth++);

        saveType = ds.getSaveType();

        // Fall back to the save type of the data, then to 2.
        if (saveType == DataSet.SAVE_TYPE_NONE) {
            saveType = data.getSaveType();
        }
        // When neither the data set nor the data carries a save type, rows are written as for
        // SAVE_TYPE_NORMAL: plain <Row> tags, with deleted rows skipped.
        if (saveType == DataSet.SAVE_TYPE_NONE) {
            saveType = DataSet.SAVE_TYPE_NORMAL;
        }

        int count = ds.getRowCount();

        if (log.isDebugEnabled()) {
            log.debug("Writing rows: count=" + count);
        }

        // Index checking on getters is switched off for the row loops and switched back afterwards
        // only if it was on, so a normal return leaves the data set's setting as it was found.
        boolean isCheckingGetterDataIndex = ds.isCheckingGetterDataIndex();

        if (isCheckingGetterDataIndex) {
            ds.setCheckingGetterDataIndex(false);
        }

        for (int i = 0; i < count; i++) {
            this.writeRow(out, ds, dataTypes, i, saveType, depth);
        }

        // Rows already removed from the data set are appended as delete rows only for save types
        // that include deletions; NORMAL and UPDATED leave them out.
        if (saveType == DataSet.SAVE_TYPE_ALL
                || saveType == DataSet.SAVE_TYPE_DELETED
                || saveType == DataSet.SAVE_TYPE_CHANGED) {

            int removedCount = ds.getRemovedRowCount();

            if (log.isDebugEnabled()) {
                log.debug("Writing removed rows: removedCount=" + removedCount);
            }

            for (int i = 0; i < removedCount; i++) {
                this.writeRemovedRow(out, ds, dataTypes, i, depth);
            }
        }

        if (isCheckingGetterDataIndex) {
            ds.setCheckingGetterDataIndex(true);
        }

        this.writeString(out, "</Rows>", --depth);
    }

    protected void writeRow(Writer out, DataSet ds, int dataTypes[], int row, int saveType,
            int depth) throws IOException {
        // Row types: 0 unmodified, 1 inserted, 2 updated, 3 deleted.
        int rowType = ds.getRowType(row);

        // Row filter by save type: ALL writes every row; NORMAL skips deleted rows; UPDATED writes
        // only inserted and updated rows; DELETED writes only deleted rows; CHANGED skips
        // unmodified rows; any other save type writes every row.
        if (saveType == DataSet.SAVE_TYPE_ALL) {
            // Write this row.
        } else {
            if (saveType == DataSet.SAVE_TYPE_NORMAL) {
                if (rowType == DataSet.ROW_TYPE_DELETED) {
                    return;
                }
            } else if (saveType == DataSet.SAVE_TYPE_UPDATED) {
                if (rowType == DataSet.ROW_TYPE_NORMAL || rowType == DataSet.ROW_TYPE_DELETED) {
                    return;
                }
            } else if (saveType == DataSet.SAVE_TYPE_DELETED) {
                if (rowType == DataSet.ROW_TYPE_NORMAL
                        || rowType == DataSet.ROW_TYPE_INSERTED
                        || rowType == DataSet.ROW_TYPE_UPDATED) {
                    return;
                }
            } else if (saveType == DataSet.SAVE_TYPE_CHANGED) {
                if (rowType == DataSet.ROW_TYPE_NORMAL) {
                    return;
                }
            }
        }

        // Under NORMAL the tag carries no type attribute; other save types mark inserted, updated
        // and deleted rows, for example an updated row under CHANGED opens with <Row
        // type="update">, while an unmodified row under ALL gets a plain <Row>.
        if (saveType == DataSet.SAVE_TYPE_NORMAL) {
            this.writeString(out, "<Row>", depth++);
        } else {
            if (rowType == DataSet.ROW_TYPE_INSERTED) {
                this.writeString(out, "<Row type=\"insert\">", depth++);
            } else if (rowType == DataSet.ROW_TYPE_UPDATED) {
                this.writeString(out, "<Row type=\"update\">", depth++);
            } else if (rowType == DataSet.ROW_TYPE_DELETED) {
                this.writeString(out, "<Row type=\"delete\">", depth++);
            } else {
                this.writeString(out, "<Row>", depth++);
            }
        }

        // Write all columns.
        int count = ds.getColumnCount();

        for (int i = 0; i < count; i++) {
            ColumnHeader col = ds.getColumn(i);

            // Constant columns were written once in ColumnInfo, so rows carry only normal columns.
            if (col.isConstant())
                continue;

            String name = col.getName();
            int sourceDataType = col.getDataType();
            int dataType = dataTypes[i];

            // The target type chooses text or Base64, while the source type says whether the cell
            // holds a file name to read; for example source FILE with target STRING reads the file
            // as text, and source FILE with target INT returns null, so that column is left out.
            if (dataType != DataTypes.FILE && !DataTypes.isBinary(dataType)) {
                String value = (sourceDataType == DataTypes.FILE) ? 
                        this.getStringValueFromFile(ds, row, i, dataType)
                        : this.getStringValue(ds, row, i);

                // Values are concatenated without further escaping here; STRING values were
                // already passed through encode by the getters.
                if (PlatformXmlDataSerializer.WRITE_NULL_VALUE || value != null) {
                    this.writeString(out, "<Col id=\"" + name + "\">" + value + "</Col>", depth);
                }
            } else {
                byte[] value = (sourceDataType == DataTypes.FILE) ? 
                        this.getBinaryValueFromFile(ds, row, i, dataType)
                        : this.getBinaryValue(ds, row, i);

                if (PlatformXmlDataSerializer.WRITE_NULL_VALUE || value != null) {
                    String prefix = "<Col id=\"" + name + "\">";
                    String suffix = "</Col>";

                    this.writeBinary(out, value, prefix, suffix, depth);
                }
            }
        }

        // For updated rows under ALL, UPDATED or CHANGED, the values from before the update follow
        // in an OrgRow nested inside the same Row, written before the row is closed.
        if (saveType == DataSet.SAVE_TYPE_ALL
                || saveType == DataSet.SAVE_TYPE_UPDATED
                || saveType == DataSet.SAVE_TYPE_CHANGED) {

            if (rowType == DataSet.ROW_TYPE_UPDATED) {
                this.writeSavedRow(out, ds, dataTypes, row, depth);
            }
        }

        this.writeString(out, "</Row>", --depth);
    }

    protected void writeSavedRow(Writer out, DataSet ds, int dataTypes[], int row, int depth)
            throws IOException {
        // The column loop matches writeRow, but every value, including a file name, comes from the
        // saved pre-update data of the row.
        this.writeString(out, "<OrgRow>", depth++);

        // Write all columns.
        int count = ds.getColumnCount();

        for (int i = 0; i < count; i++) {
            ColumnHeader col = ds.getColumn(i);

            if (col.isConstant())
                continue;

            String name = col.getName();
            int sourceDataType = col.getDataType();
            int dataType = dataTypes[i];

            if (dataType != DataTypes.FILE && !DataTypes.isBinary(dataType)) {
                String value = (sourceDataType == DataTypes.FILE) ? 
                        this.getSavedStringValueFromFile(ds, row, i, dataType) 
                        : this.getSavedStringValue(ds, row, i);

                if (PlatformXmlDataSerializer.WRITE_NULL_VALUE || value != null) {
                    this.writeString(out, "<Col id=\"" + name + "\">" + value + "</Col>", depth);
                }
            } else {
                byte[] value = (sourceDataType == DataTypes.FILE) ? 
                        this.getSavedBinaryValueFromFile(ds, row, i, dataType)
                        : this.getSavedBinaryValue(ds, row, i);

                if (PlatformXmlDataSerializer.WRITE_NULL_VALUE || value != null) {
                    String prefix = "<Col id=\"" + name + "\">";
                    String suffix = "</Col>";

                    this.writeBinary(out, value, prefix, suffix, depth);
                }
            }
        }

        this.writeString(out, "</OrgRow>", --depth);
    }

    protected void writeRemovedRow(Writer out, DataSet ds, int[] dataTypes, int row, int depth)
            throws IOException {
        // Every row written here is tagged delete, since only the deletion-aware save types call
        // this method; row indexes run over the removed rows, from 0 to the removed row count, not
        // over the live rows.
        this.writeString(out, "<Row type=\"delete\">", depth++);

        // Write all columns.
        int count = ds.getColumnCount();

        for (int i = 0; i < count; i++) {
            ColumnHeader col = ds.getColumn(i);

            if (col.isConstant())
                continue;

            String name = col.getName();
            int sourceDataType = col.getDataType();
            int dataType = dataTypes[i];

            if (dataType != DataTypes.FILE && !DataTypes.isBinary(dataType)) {

                String value = (sourceDataType == DataTypes.FILE) ? 
                        this.getRemovedStringValueFromFile(ds, row, i, dataType)
                        : this.getRemovedStringValue(ds, row, i);

                if (PlatformXmlDataSerializer.WRITE_NULL_VALUE || value != null) {
                    this.writeString(out, "<Col id=\"" + name + "\">" + value + "</Col>", depth);
                }
            } else {
                byte[] value = (sourceDataType == DataTypes.FILE) ? 
                        this.getRemovedBinaryValueFromFile(ds, row, i, dataType)
                        : this.getRemovedBinaryValue(ds, row, i);

                if (PlatformXmlDataSerializer.WRITE_NULL_VALUE || value != null) {
                    String prefix = "<Col id=\"" + name + "\">";
                    String suffix = "</Col>";

                    this.writeBinary(out, value, prefix, suffix, depth);
                }
            }
        }

        this.writeString(out, "</Row>", --depth);
    }

    protected String getStringValue(DataSet ds, int row, int column) {
        // Same conversion rules as for variables, applied with the column's source type, so
        // booleans become "1" or "0" and only STRING cells are encoded.
        int dataType = ds.getColumn(column).getDataType();

        if (dataType == DataTypes.BOOLEAN)
            return ds.getBoolean(row, column) ? "1" : "0";

        String value = ds.getString(row, column);

        if (dataType == DataTypes.STRING) {
            value = this.encode(value);
        }

        return value;
    }

    protected byte[] getBinaryValue(DataSet ds, int row, int column) {
        return ds.getBlob(row, column);
    }

    protected String getStringValueFromFile(DataSet ds, int row, int column, int dataType)
            throws IOException {

        // Only a STRING target turns file content into text; the bytes are decoded by new
        // String(byte[]) with the platform default charset and then encoded, and any other target
        // returns null, so the cell is omitted.
        if (dataType == DataTypes.STRING) {
            String filename = ds.getString(row, column);
            byte[] content = this.loadFile(filename);

            if (log.isDebugEnabled()) {
                log.debug("Loading data from file: filename=" + filename + ", content=" + content);
            }

            return (content == null) ? null : this.encode(new String(content));
        }

        return null;
    }

    protected byte[] getBinaryValueFromFile(DataSet ds, int row, int column, int dataType)
            throws IOException {
        // Only BLOB or FILE targets load the file; the cell's string value is the file name, and a
        // null name or an unreadable file gives null, which omits the cell.
        if (dataType != DataTypes.BLOB && dataType != DataTypes.FILE) {
            return null;
        }

        String filename = ds.getString(row, column);
        byte[] content = this.loadFile(filename);

        if (log.isDebugEnabled()) {
            log.debug("Loading data from file: filename=" + filename + ", content=" + content);
        }

        return content;
    }

    protected String getSavedStringValue(DataSet ds, int row, int column) {
        // Reads the pre-update value with the same boolean and STRING rules as getStringValue, so
        // OrgRow values are formatted like the current ones.
        int dataType = ds.getColumn(column).getDataType();

        if (dataType == DataTypes.BOOLEAN) {
            return ds.getSavedBooleanData(row, column) ? "1" : "0";
        }

        String value = ds.getSavedStringData(row, column);

        if (dataType == DataTypes.STRING) {
            value = this.encode(value);
        }

        return value;
    }

    protected byte[] getSavedBinaryValue(DataSet ds, int row, int column) {
        return ds.getSavedBlobData(row, column);
    }

    protected String getSavedStringValueFromFile(DataSet ds, int row, int column, int dataType)
            throws IOException {
        // The file name is taken from the saved pre-update data, so OrgRow shows the content of
        // the file named before the update.
        if (dataType == DataTypes.STRING) {
            String filename = ds.getSavedStringData(row, column);
            byte[] content = this.loadFile(filename);

            if (log.isDebugEnabled()) {
                log.debug("Loading saved data from file: filename=" + filename + ", content="
                        + content);
            }

            return (content == null) ? null : this.encode(new String(content));
        }

        return null;
    }

    protected byte[] getSavedBinaryValueFromFile(DataSet ds, int row, int column, int dataType)
            throws IOException {
        // Same target-type rule as getBinaryValueFromFile, with the file name taken from the saved
        // pre-update data.
        if (dataType != DataTypes.BLOB && dataType != DataTypes.FILE) {
            return null;
        }

        String filename = ds.getSavedStringData(row, column);
        byte[] content = this.loadFile(filename);

        if (log.isDebugEnabled()) {
            log.debug("Loading saved data from file: filename=" + filename + ", content="
                    + content);
        }

        return content;
    }

    protected String getRemovedStringValue(DataSet ds, int row, int column) {
        // Removed-row counterpart of getStringValue, reading the row by its index among the
        // removed rows.
        int dataType = ds.getColumn(column).getDataType();

        if (dataType == DataTypes.BOOLEAN) {
            return ds.getRemovedBooleanData(row, column) ? "1" : "0";
        }

        String value = ds.getRemovedStringData(row, column);

        if (dataType == DataTypes.STRING) {
            value = this.encode(value);
        }

        return value;
    }

    protected byte[] getRemovedBinaryValue(DataSet ds, int row, int column) {
        return ds.getRemovedBlobData(row, column);
    }

    protected String getRemovedStringValueFromFile(DataSet ds, int row, int column,
            int dataType) throws IOException {
        if (dataType == DataTypes.STRING) {
            // The file name comes from the removed row's data; as in the other file readers, a
            // non-STRING target gives null.
            String filename = ds.getRemovedStringData(row, column);
            byte[] content = this.loadFile(filename);

            if (log.isDebugEnabled()) {
                log.debug("Loading removed data from file: filename=" + filename + ", content="
                        + content);
            }

            return (content == null) ? null : this.encode(new String(content));
        }

        return null;
    }

    protected byte[] getRemovedBinaryValueFromFile(DataSet ds, int row, int column,
            int dataType) throws IOException {
        // Same target-type rule as getBinaryValueFromFile, with the file name taken from the
        // removed row's data.
        if (dataType != DataTypes.BLOB && dataType != DataTypes.FILE) {
            return null;
        }

        String filename = ds.getRemovedStringData(row, column);
        byte[] content = this.loadFile(filename);

        if (log.isDebugEnabled()) {
            log.debug("Loading removed data from file: filename=" + filename + ", content="
                    + content);
        }

        return content;
    }

    /**
     * Writes the string indented by depth tabs, followed by a line separator.
     */
    protected void writeString(Writer out, String str, int depth) throws IOException {
        // Example: depth 2 writes TABS[2], two tabs, then the text; depth 7 lies past the table
        // and writes seven single tabs in a loop instead.
        if (depth == 0) {
            out.write(str);
            out.write(PlatformXmlDataSerializer.NL);
        } else if (depth < 6) {
            out.write(PlatformXmlDataSerializer.TABS[depth]);
            out.write(str);
            out.write(PlatformXmlDataSerializer.NL);
        } else {
            for (int i = 0; i < depth; i++) {
                out.write(PlatformXmlDataSerializer.TABS[1]);
            }
            out.write(str);
            out.write(PlatformXmlDataSerializer.NL);
        }
    }

    protected void writeBinary(Writer out, byte[] value, String prefix, String suffix, int depth)
            throws IOException {
        // Uses the same indentation rule as writeString, placing the Base64 text of value between
        // prefix and suffix on one line; every caller reaches it only with a non-null value.
        if (depth == 0) {
            out.write(prefix);

            String encoded = Base64.encodeBytes(value);
            out.write(encoded);

            out.write(suffix);

            out.write(PlatformXmlDataSerializer.NL);
        } else if (depth < 6) {
            out.write(PlatformXmlDataSerializer.TABS[depth]);
            out.write(prefix);

            String encoded = Base64.encodeBytes(value);
            out.write(encoded);

            out.write(suffix);

            out.write(PlatformXmlDataSerializer.NL);
        } else {
            for (int i = 0; i < depth; i++) {
                out.write(PlatformXmlDataSerializer.TABS[1]);
            }
            out.write(prefix);

            String encoded = Base64.encodeBytes(value);
            out.write(encoded);

            out.write(suffix);

            out.write(PlatformXmlDataSerializer.NL);
        }
    }

    protected int[] getTargetDataTypes(DataSet ds, DataTypeChanger dataTypeChanger) {
        int count = ds.getColumnCount();
        int[] dataTypes = new int[count];

        for (int i = 0; i < count; i++) {
            ColumnHeader header = ds.getColumn(i);

            // Without a changer each column keeps its own type; with one, the changer receives the
            // data set alias, column name and source type, and its answer becomes the target type
            // at the same index.
            if (dataTypeChanger == null) {
                dataTypes[i] = header.getDataType();
            } else {
                String dsName = ds.getAlias();
                String columnName = header.getName();
                int dataType = header.getDataType();

                dataTypes[i] = dataTypeChanger.getDataType(dsName, columnName, dataType);
            }
        }

        return dataTypes;
    }

    protected String getDataType(int dataType) {
        // Maps a type to the name written in type attributes, folding some onto others: BOOLEAN is
        // reported as INT (values are 1 or 0), LONG as BIG_DECIMAL, DOUBLE as FLOAT and FILE as
        // BLOB; every other type uses its own name.
        if (dataType == DataTypes.BOOLEAN) {
            return DataTypes.toStringType(DataTypes.INT);
        } else if (dataType == DataTypes.LONG) {
            return DataTypes.toStringType(DataTypes.BIG_DECIMAL);
        } else if (dataType == DataTypes.DOUBLE) {
            return DataTypes.toStringType(DataTypes.FLOAT);
        } else if (dataType == DataTypes.FILE) {
            return DataTypes.toStringType(DataTypes.BLOB);
        } else {
            return DataTypes.toStringType(dataType);
        }
    }

    protected String encode(String str) {
        return this.codec.encode(str);
    }

    private byte[] loadFile(String filename) throws IOException {
        // A null file name, as from a null cell, gives null without touching the file system.
        if (filename == null)
            return null;

        File file = new File(filename);

        // A missing or unreadable file also gives null rather than an exception; only a failure
        // while opening or reading a readable file throws IOException.
        if (file.canRead()) {
            FileInputStream in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = this.getBuffer();

            // Reads BUFFER_SIZE chunks into a growing byte array until read returns -1; the input
            // stream is closed in finally even if a read fails.
            try {
                for (;;) {
                    int n = in.read(buffer);
                    if (n == -1)
                        break;
                    out.write(buffer, 0, n);
                }
                out.close();

                return out.toByteArray();
            } finally {
                in.close();
            }
        }

        return null;
    }

    private byte[] getBuffer() {
        // The array is allocated on the first call only; later calls return the same one.
        if (this.buffer == null) {
            this.buffer = new byte[PlatformXmlDataSerializer.BUFFER_SIZE];
        }
        return this.buffer;
    }
}
