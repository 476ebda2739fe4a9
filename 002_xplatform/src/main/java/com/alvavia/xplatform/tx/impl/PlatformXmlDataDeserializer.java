/*
 * Turns an XML document built from Root, Parameters/Parameter, Dataset,
 * ColumnInfo/Column/ConstColumn and Rows/Row/Col/OrgRow elements into a PlatformData holding
 * variables and data sets. Each readData entry point first reads up to the first '>' to pick an
 * encoding from the declaration. It then replays those units ahead of the rest of the input and
 * hands the result to read, which runs a SAX parser with this object as the handler. startElement
 * and endElement dispatch on the element name to paired start and end hooks, which share instance
 * fields: a state code, the current variable or data set, the cell's column name, an empty flag, a
 * text buffer and the per-column source types. Because all parse state lives in these fields, an
 * instance parses one document at a time, and Root must open before any Parameter or Dataset
 * closes, since those add to the data created there.
 */
package com.alvavia.xplatform.tx.impl;

import com.alvavia.xplatform.data.ColumnHeader;
import com.alvavia.xplatform.data.ConstantColumnHeader;
import com.alvavia.xplatform.data.DataSet;
import com.alvavia.xplatform.data.DataTypes;
import com.alvavia.xplatform.data.PlatformData;
import com.alvavia.xplatform.data.Variable;
import com.alvavia.xplatform.data.util.TypeConverter;
import com.alvavia.xplatform.tx.DataDeserializer;
import com.alvavia.xplatform.tx.DataTypeChanger;
import com.alvavia.xplatform.tx.PlatformException;
import com.alvavia.xplatform.tx.PlatformType;
import com.alvavia.xplatform.util.SequenceReader;
import com.alvavia.xplatform.util.StringUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayReader;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.SequenceInputStream;

import javax.xml.XMLConstants;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX callbacks arrive on this same object because read passes this to the parser.
 */
public class PlatformXmlDataDeserializer extends DefaultHandler implements DataDeserializer {

  private Log log = LogFactory.getLog(PlatformXmlDataDeserializer.class);

  /**
   * Being true, both readData variants wrap everything after the header in the empty-element
   * stream or reader.
   */
  private static final boolean CHECK_EMPTY_ELEMENT = true;

  /**
   * Prefix and suffix given to File.createTempFile when a cell is stored in a FILE column.
   */
  private static final String PREFIX_FILE = "xapi_";

  private static final String SUFFIX_FILE = ".tmp";

  /**
   * Values of index. characters collects text only in VARIABLE, DATA_CELL and SAVED_DATA_CELL. Row
   * sets DATA_ROW, and a Col inside it moves to DATA_CELL and back. OrgRow sets SAVED_DATA_ROW,
   * its Col moves to SAVED_DATA_CELL and back, and closing OrgRow returns to DATA_ROW.
   */
  protected static final int INDEX_UNDEFINED = 0;

  protected static final int INDEX_VARIABLE = 1;

  protected static final int INDEX_DATA_ROW = 2;

  protected static final int INDEX_DATA_CELL = 3;

  protected static final int INDEX_SAVED_DATA_ROW = 4;

  protected static final int INDEX_SAVED_DATA_CELL = 5;

  private int index;

  private PlatformData data;

  private Variable var;

  private DataSet ds;

  /**
   * Declared column types, captured when Rows opens and before dataTypeChanger may replace
   * headers; indexed by column position and null outside Rows.
   */
  private int[] dataTypes;

  /**
   * The data set's own settings, saved by startDataSet so endDataSet can switch back on what it
   * turned off.
   */
  private boolean isStoreDataChanges;

  private boolean isCheckingSetterDataIndex;

  private String rowType;

  private String columnName;

  /**
   * Parameter or cell text; SAX may split it across several characters calls, so it is appended
   * and then cleared after each Parameter and Col.
   */
  private StringBuffer value = new StringBuffer();

  /**
   * True only when the element had empty="true"; reset to false after each Parameter and Col.
   */
  private boolean isEmpty;

  private DataTypeChanger dataTypeChanger;

  public PlatformXmlDataDeserializer() {
    super();
  }

  /**
   * The charset argument is used only when the header has no encoding declaration; for a header
   * like <?xml version="1.0" encoding="UTF-8"?>, UTF-8 wins whatever charset says.
   */
  public PlatformData readData(InputStream in, DataTypeChanger dataTypeChanger, String charset) throws PlatformException {

    if (log.isDebugEnabled()) {
      log.debug(new StringBuffer().append("Reading data: this=").append(this).append(", charset=").append(charset).toString());
    }

    try {

      // Reading the header consumes those bytes from in, so SequenceInputStream puts them back in
      // front; only the bytes after the first '>' pass through the empty-element wrapper and the
      // buffer.
      byte[] header = this.readHeader(in);
      String encoding = this.findEncoding(header);

      InputStream ein = in;
      if (CHECK_EMPTY_ELEMENT) {
        ein = new EmptyElementInputStream(in);
      }

      ein = new BufferedInputStream(ein);

      InputStream sin = new SequenceInputStream(new ByteArrayInputStream(header), ein);
      InputSource source = new InputSource(sin);
      if (encoding == null) {
        source.setEncoding(charset);
      } else {
        source.setEncoding(encoding);
      }

      return this.read(source, dataTypeChanger);

    } catch (IOException ex) {
      String contentType = PlatformType.CONTENT_TYPE_XML;

      if (log.isErrorEnabled()) {
        log.error(new StringBuffer().append("Could not deserialize: contentType=").append(contentType).toString(), ex);
      }

      throw new PlatformException(new StringBuffer().append("Could not deserialize: contentType=").append(contentType).toString(), ex);
    }
  }

  public PlatformData readData(Reader in, DataTypeChanger dataTypeChanger, String charset) throws PlatformException {

    if (log.isDebugEnabled()) {
      log.debug(new StringBuffer().append("Reading data: this=").append(this).append(", charset=").append(charset).toString());
    }

    try {

      char[] header = this.readHeader(in);
      String encoding = this.findEncoding(header);

      Reader ein = in;
      if (CHECK_EMPTY_ELEMENT) {
        ein = new EmptyElementReader(in);
      }

      ein = new BufferedReader(ein);

      // Same steps as the byte variant, with SequenceReader replaying the header characters ahead
      // of the buffered rest.
      Reader sin = new SequenceReader(new CharArrayReader(header), ein);
      InputSource source = new InputSource(sin);
      if (encoding == null) {
        source.setEncoding(charset);
      } else {
        source.setEncoding(encoding);
      }

      return this.read(source, dataTypeChanger);

    } catch (IOException ex) {

      String contentType = PlatformType.CONTENT_TYPE_XML;

      if (log.isErrorEnabled()) {
        log.error(new StringBuffer().append("Could not deserialize: contentType=").append(contentType).toString(), ex);
      }

      throw new PlatformException(new StringBuffer().append("Could not deserialize: contentType=").append(contentType).toString(), ex);
    }
  }

  /**
   * Protected accessors over the parse state, so subclasses that override the start and end hooks
   * can read and change it.
   */
  protected int getCurrentIndex() {
    return this.index;
  }

  protected void setCurrentIndex(int index) {
    this.index = index;
  }

  protected Variable getCurrentVariable() {
    return this.var;
  }

  protected void setCurrentVariable(Variable var) {
    this.var = var;
  }

  protected DataSet getCurrentDataSet() {
    return this.ds;
  }

  protected void setCurrentDataSet(DataSet ds) {
    this.ds = ds;
  }

  protected int[] getCurrentDataTypes() {
    return this.dataTypes;
  }

  protected void setCurrentDataTypes(int[] dataTypes) {
    this.dataTypes = dataTypes;
  }

  protected String getCurrentRowType() {
    return this.rowType;
  }

  protected void setCurrentRowType(String rowType) {
    this.rowType = rowType;
  }

  protected String getCurrentColumnName() {
    return this.columnName;
  }

  protected void setCurrentColumnName(String columnName) {
    this.columnName = columnName;
  }

  protected boolean getCurrentIsEmpty() {
    return this.isEmpty;
  }

  protected void setCurrentIsEmpty(boolean isEmpty) {
    this.isEmpty = isEmpty;
  }

  /**
   * Returns all text gathered since the last clear.
   */
  protected String getCurrentValue() {
    return this.value.toString();
  }

  protected void addCurrentValue(char[] ch, int start, int length) {
    this.value.append(ch, start, length);
  }

  protected void clearCurrentValue() {
    this.value.setLength(0);
  }

  protected PlatformData getData() {
    return this.data;
  }

  protected void setData(PlatformData data) {
    this.data = data;
  }

  protected DataTypeChanger getDataTypeChanger() {
    return this.dataTypeChanger;
  }

  protected void setDataTypeChanger(DataTypeChanger dataTypeChanger) {
    this.dataTypeChanger = dataTypeChanger;
  }

  /**
   * The changer is stored before parsing because startDataSetRowList reads it when each Rows
   * element opens. The result is whatever data holds after the parse, and startData sets it only
   * on a Root element.
   */
  protected PlatformData read(InputSource source, DataTypeChanger dataTypeChanger) throws PlatformException {

    try {

      this.setDataTypeChanger(dataTypeChanger);

      SAXParserFactory factory = SAXParserFactory.newInstance();
      // do not resolve external entities
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      // If the factory does not support one of these features, setFeature throws, and the error
      // surfaces as PlatformException below.
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      // limit entity expansion
      factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
      SAXParser parser = factory.newSAXParser();

      parser.parse(source, this);

      return this.getData();

    } catch (ParserConfigurationException ex) {

      String contentType = PlatformType.CONTENT_TYPE_XML;

      if (log.isErrorEnabled()) {
        log.error(new StringBuffer().append("Could not deserialize: contentType=").append(contentType).toString(), ex);
      }

      throw new PlatformException(new StringBuffer().append("Could not deserialize: contentType=").append(contentType).toString(), ex);
    } catch (SAXException ex) {
      String contentType = PlatformType.CONTENT_TYPE_XML;

      if (log.isErrorEnabled()) {
        log.error(new StringBuffer().append("Could not deserialize: contentType=").append(contentType).toString(), ex);
      }

      throw new PlatformException(new StringBuffer().append("Could not deserialize: contentType=").append(contentType).toString(), ex);
    } catch (IOException ex) {
      String contentType = PlatformType.CONTENT_TYPE_XML;

      if (log.isErrorEnabled()) {
        log.error(new StringBuffer().append("Could not deserialize: contentType=").append(contentType).toString(), ex);
      }

      throw new PlatformException(new StringBuffer().append("Could not deserialize: contentType=").append(contentType).toString(), ex);
    }
  }

  /**
   * Reads one byte at a time up to and including the first '>', or to the end of input. For <?xml
   * version="1.0"?><Root> it returns the 21 bytes of the declaration and leaves <Root> in the
   * stream.
   */
  private byte[] readHeader(InputStream in) throws IOException {

    ByteArrayOutputStream out = new ByteArrayOutputStream();

    int ch;
    do {
      ch = in.read();
      out.write(ch);
    } while (ch != -1 && ch != '>');

    return out.toByteArray();
  }

  private char[] readHeader(Reader in) throws IOException {

    CharArrayWriter out = new CharArrayWriter();

    int ch;
    do {
      ch = in.read();
      out.write(ch);
    } while (ch != -1 && ch != '>');

    return out.toCharArray();
  }

  /**
   * The bytes are turned into a String with the platform default charset before the search.
   */
  private String findEncoding(byte[] header) {
    return findEncoding(new String(header));
  }

  private String findEncoding(char[] header) {
    return findEncoding(new String(header));
  }

  /**
   * Finds "encoding", then the next '=', then the text between the next pair of double quotes,
   * trimmed. encoding = "UTF-8" gives UTF-8. A single-quoted value, a missing part or a blank
   * value gives null, and the caller then falls back to its charset argument.
   */
  private String findEncoding(String header) {

    int index = header.indexOf("encoding");
    if (index != -1) {

      int separator = header.indexOf('=', index + "encoding".length());
      if (separator != -1) {

        int begin = header.indexOf('"', separator + 1);
        if (begin != -1) {

          begin = begin + 1;

          int end = header.indexOf('"', begin);
          if (end != -1) {

            String encoding = header.substring(begin, end).trim();
            if (encoding.length() > 0) {
              return encoding;
            }
          }
        }
      }
    }

    return null;
  }

  /* -------------------- DefaultHandler (START) -------------------- */

  public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
    // Dispatch uses qName only: namespace and local names are ignored, and unknown elements are
    // skipped. ColumnInfo and Parameters need no start step.
    if ("Col".equals(qName)) {
      this.startDataSetCell(attributes);
    } else if ("Row".equals(qName)) {
      this.startDataSetRow(attributes);
    } else if ("OrgRow".equals(qName)) {
      this.startDataSetSavedRow(attributes);
    } else if ("Column".equals(qName)) {
      this.startDataSetDefaultColumn(attributes);
    } else if ("Parameter".equals(qName)) {
      this.startVariable(attributes);
    } else if ("ConstColumn".equals(qName)) {
      this.startDataSetConstantColumn(attributes);
    } else if ("Rows".equals(qName)) {
      this.startDataSetRowList(attributes);
    } else if ("ColumnInfo".equals(qName)) {
      // nothing to do at the start of the column list
    } else if ("Dataset".equals(qName)) {
      this.startDataSet(attributes);
    } else if ("Parameters".equals(qName)) {
      // nothing to do at the start of the variable list
    } else if ("Root".equals(qName)) {
      this.startData();
    }
  }

  public void endElement(String uri, String localName, String qName) throws SAXException {
    // Mirrors startElement; the list elements and Root only reset the state code.
    if ("Col".equals(qName)) {
      this.endDataSetCell();
    } else if ("Row".equals(qName)) {
      this.endDataSetRow();
    } else if ("OrgRow".equals(qName)) {
      this.endDataSetSavedRow();
    } else if ("Column".equals(qName)) {
      this.endDataSetDefaultColumn();
    } else if ("Parameter".equals(qName)) {
      this.endVariable();
    } else if ("ConstColumn".equals(qName)) {
      this.endDataSetConstantColumn();
    } else if ("Rows".equals(qName)) {
      this.endDataSetRowList();
    } else if ("ColumnInfo".equals(qName)) {
      this.endDataSetColumnList();
    } else if ("Dataset".equals(qName)) {
      this.endDataSet();
    } else if ("Parameters".equals(qName)) {
      this.endVariableList();
    } else if ("Root".equals(qName)) {
      this.endData();
    }
  }

  public void characters(char[] ch, int start, int length) throws SAXException {

    // Text outside a parameter or cell, such as whitespace between elements, is dropped because
    // the state code is not one of the collecting values.
    int index = this.getCurrentIndex();
    if (index == INDEX_VARIABLE || index == INDEX_DATA_CELL || index == INDEX_SAVED_DATA_CELL) {
      this.addCurrentValue(ch, start, length);
    }
  }

  /* -------------------- DefaultHandler (// END) -------------------- */

  /* -------------------- PlatformData (START) -------------------- */

  protected void startData() {
    // A second Root element would replace the data gathered so far.
    this.setData(new PlatformData());
  }

  protected void endData() {
    this.setCurrentIndex(INDEX_UNDEFINED);
  }

  /* -------------------- PlatformData (// END) -------------------- */

  /* -------------------- Variable List (START) -------------------- */

  protected void endVariableList() {
    this.setCurrentIndex(INDEX_UNDEFINED);
  }

  /* -------------------- Variable List (// END) -------------------- */

  /* -------------------- Variable (START) -------------------- */

  protected void startVariable(Attributes attributes) {

    String name = attributes.getValue("id");
    String typeStr = attributes.getValue("type");
    // "binary" maps to BLOB; every other type name goes through DataTypes.toIntType.
    int type = "binary".equals(typeStr) ? DataTypes.BLOB : DataTypes.toIntType(typeStr);
    // Any value other than exactly "true", including a missing attribute, counts as not empty.
    boolean isEmpty = "true".equals(attributes.getValue("empty"));
    this.setCurrentIsEmpty(isEmpty);
    Variable var = new Variable(name, type);
    this.setCurrentVariable(var);
    this.setCurrentIndex(INDEX_VARIABLE);
  }

  protected void endVariable() {

    Variable var = this.getCurrentVariable();
    boolean isEmpty = this.getCurrentIsEmpty();
    // An empty parameter is still added, just without a value. Binary types get Base64.decode of
    // the text, and others receive the raw string.
    if (!isEmpty) {
      var.set(DataTypes.isBinary(var.getType()) ? (Object) Base64.decode(this.getCurrentValue()) : this.getCurrentValue());
    }
    this.getData().addVariable(var);

    if (log.isDebugEnabled()) {
      log.debug(new StringBuffer().append("Adding Variable: ").append(var).toString());
    }

    // Reset so that text and the empty flag do not carry into the next Parameter.
    this.setCurrentVariable(null);
    this.clearCurrentValue();
    this.setCurrentIsEmpty(false);
    this.setCurrentIndex(INDEX_UNDEFINED);
  }

  /* -------------------- Variable (// END) -------------------- */

  /* -------------------- DataSet (START) -------------------- */

  protected void startDataSet(Attributes attributes) {

    String name = attributes.getValue("id");
    DataSet ds = new DataSet(name);

    // Records the data set's defaults, then turns off change storing and setter index checking
    // while rows load; endDataSet turns back on only what was on here.
    this.isStoreDataChanges = ds.isStoreDataChanges();
    this.isCheckingSetterDataIndex = ds.isCheckingSetterDataIndex();

    if (this.isStoreDataChanges) {
      ds.stopStoreDataChanges();
    }

    if (this.isCheckingSetterDataIndex) {
      ds.setCheckingSetterDataIndex(false);
    }

    this.setCurrentDataSet(ds);
  }

  protected void endDataSet() {

    DataSet ds = this.getCurrentDataSet();

    if (this.isStoreDataChanges) {
      ds.startStoreDataChanges(true);
    }

    if (this.isCheckingSetterDataIndex) {
      ds.setCheckingSetterDataIndex(true);
    }

    // The set is added only after its settings are restored.
    this.getData().addDataSet(ds);

    if (log.isDebugEnabled()) {
      log.debug(new StringBuffer().append("Adding DataSet: ").append(ds).toString());
    }

    this.setCurrentDataSet(null);
    this.setCurrentIndex(INDEX_UNDEFINED);
  }

  /* -------------------- DataSet (// END) -------------------- */

  /* -------------------- DataSet Column List (START) -------------------- */

  protected void endDataSetColumnList() {
    this.setCurrentIndex(INDEX_UNDEFINED);
  }

  /* -------------------- DataSet Column List (// END) -------------------- */

  /* -------------------- DataSet Default Column (START) -------------------- */

  protected void startDataSetDefaultColumn(Attributes attributes) {

    DataSet ds = this.getCurrentDataSet();

    String name = attributes.getValue("id");
    String dataTypeStr = attributes.getValue("type");
    String dataSizeStr = attributes.getValue("size");

    int dataType = "binary".equals(dataTypeStr) ? DataTypes.BLOB : DataTypes.toIntType(dataTypeStr);
    // DataTypes.getDefaultSize(dataType) is passed to StringUtils.toInt as the fallback for the
    // size attribute.
    int dataSize = StringUtils.toInt(dataSizeStr, DataTypes.getDefaultSize(dataType));

    ds.addColumn(name, dataType, dataSize);
  }

  protected void endDataSetDefaultColumn() {
    this.setCurrentIndex(INDEX_UNDEFINED);
  }

  /* -------------------- DataSet Default Column (// END) -------------------- */

  /* -------------------- DataSet Constant Column (START) -------------------- */

  protected void startDataSetConstantColumn(Attributes attributes) {

    DataSet ds = this.getCurrentDataSet();

    String name = attributes.getValue("id");
    String dataTypeStr = attributes.getValue("type");
    String dataSizeStr = attributes.getValue("size");
    String valueStr = attributes.getValue("value");

    int dataType = "binary".equals(dataTypeStr) ? DataTypes.BLOB : DataTypes.toIntType(dataTypeStr);
    int dataSize = StringUtils.toInt(dataSizeStr, DataTypes.getDefaultSize(dataType));
    // The constant's value comes from the value attribute: Base64.decode for binary types,
    // TypeConverter.convert to the declared type otherwise.
    Object value = DataTypes.isBinary(dataType) ? Base64.decode(valueStr) : TypeConverter.convert(valueStr, dataType);

    ds.addConstantColumn(name, dataType, dataSize, value);
  }

  protected void endDataSetConstantColumn() {
    this.setCurrentIndex(INDEX_UNDEFINED);
  }

  /* -------------------- DataSet Constant Column (// END) -------------------- */

  /* -------------------- DataSet Row List (START) -------------------- */

  protected void startDataSetRowList(Attributes attributes) {

    // All columns must be declared before Rows opens: this records their declared types and may
    // replace headers with the changer's types.
    int[] dataTypes = this.getSourceDataTypes(this.getCurrentDataSet(), this.getDataTypeChanger());
    this.setCurrentDataTypes(dataTypes);
  }

  protected void endDataSetRowList() {

    // Cleared so one data set's types are not used for the next.
    this.setCurrentDataTypes(null);
    this.setCurrentIndex(INDEX_UNDEFINED);
  }

  /* -------------------- DataSet Row List (// END) -------------------- */

  /* -------------------- DataSet Row (START) -------------------- */

  protected void startDataSetRow(Attributes attributes) {

    DataSet ds = this.getCurrentDataSet();
    this.setCurrentRowType(attributes.getValue("type"));
    // The new row is the last one, so every later cell and row-type write uses getRowCount() - 1.
    ds.newRow();
    this.setCurrentIndex(INDEX_DATA_ROW);
  }

  protected void endDataSetRow() {

    DataSet ds = this.getCurrentDataSet();
    String rowType = this.getCurrentRowType();
    // insert, update and delete map to their row types; anything else, including a missing type
    // attribute, gives NORMAL.
    if ("insert".equals(rowType)) {
      ds.setRowType(ds.getRowCount() - 1, DataSet.ROW_TYPE_INSERTED);
    } else if ("update".equals(rowType)) {
      ds.setRowType(ds.getRowCount() - 1, DataSet.ROW_TYPE_UPDATED);
    } else if ("delete".equals(rowType)) {
      ds.setRowType(ds.getRowCount() - 1, DataSet.ROW_TYPE_DELETED);
    } else {
      ds.setRowType(ds.getRowCount() - 1, DataSet.ROW_TYPE_NORMAL);
    }

    this.setCurrentIndex(INDEX_UNDEFINED);
  }

  /* -------------------- DataSet Row (// END) -------------------- */

  /* -------------------- DataSet Saved Row (START) -------------------- */

  protected void startDataSetSavedRow(Attributes attributes) {
    this.setCurrentIndex(INDEX_SAVED_DATA_ROW);
  }

  protected void endDataSetSavedRow() {

    // Back to DATA_ROW so that any Col after OrgRow in the same Row goes to the current data.
    this.setCurrentIndex(INDEX_DATA_ROW);

    DataSet ds = this.getCurrentDataSet();

    int row = ds.getRowCount() - 1;
    // When the OrgRow wrote no saved cell, a null in column 0 still gives the row saved data; a
    // set with no columns is skipped, since it has no column 0.
    if (!ds.hasSavedRow(row) && ds.getColumnCount() > 0) {
      ds.setSavedData(row, 0, null);
    }
  }

  /* -------------------- DataSet Saved Row (// END) -------------------- */

  /* -------------------- DataSet Cell (START) -------------------- */

  protected void startDataSetCell(Attributes attributes) {

    String columnName = attributes.getValue("id");
    boolean isEmpty = "true".equals(attributes.getValue("empty"));
    this.setCurrentIsEmpty(isEmpty);

    this.setCurrentColumnName(columnName);

    // A Col outside Row or OrgRow leaves the state unchanged, so endDataSetCell stores nothing and
    // only clears.
    if (this.getCurrentIndex() == INDEX_DATA_ROW) {
      this.setCurrentIndex(INDEX_DATA_CELL);
    } else if (this.getCurrentIndex() == INDEX_SAVED_DATA_ROW) {
      this.setCurrentIndex(INDEX_SAVED_DATA_CELL);
    }
  }

  protected void endDataSetCell() {

    int index = this.getCurrentIndex();
    DataSet ds = this.getCurrentDataSet();
    int[] dataTypes = this.getCurrentDataTypes();
    String columnName = this.getCurrentColumnName();
    boolean isEmpty = this.getCurrentIsEmpty();
    String value = this.getCurrentValue();

    if (index == INDEX_DATA_CELL) {

      if (!isEmpty) {

        int columnIndex = ds.indexOfColumn(columnName);
        // dataType is the declared type recorded when Rows opened; targetDataType is the header
        // type after dataTypeChanger.
        int dataType = dataTypes[columnIndex];
        int targetDataType = ds.getColumn(columnIndex).getDataType();

        // the target column keeps a temp file path; the decoded value goes into that file
        if (targetDataType == DataTypes.FILE) {

          // Only STRING or BLOB source data becomes a file; other source types leave the cell
          // unset. For example, a column declared blob and changed to FILE gets its decoded bytes
          // written to a new xapi_*.tmp file, and the cell holds that file's absolute path.
          if (dataType == DataTypes.STRING || dataType == DataTypes.BLOB) {

            try {

              File file = File.createTempFile(PREFIX_FILE, SUFFIX_FILE);
              this.writeValueToFile(Base64.decode(value), file);
              ds.set(ds.getRowCount() - 1, columnName, file.getAbsolutePath());

            } catch (IOException ex) {

              // On an IO error the cell stays unset and parsing continues.
              int rowIndex = ds.getRowCount() - 1;
              if (log.isErrorEnabled()) {
                log.error(new StringBuffer().append("Could not save: rowIndex=").append(rowIndex).append(", columnIndex=").append(columnIndex).toString(),
                    ex);
              }
            }
          }

        } else if (DataTypes.isBinary(dataType)) {
          // Binary source types are decoded; every other non-FILE column receives the raw string.
          ds.set(ds.getRowCount() - 1, columnName, Base64.decode(value));
        } else {
          ds.set(ds.getRowCount() - 1, columnName, value);
        }
      }

      this.setCurrentIndex(INDEX_DATA_ROW);

    } else if (index == INDEX_SAVED_DATA_CELL) {

      // isEmpty is not checked for saved cells, so the collected text is always written.
      int columnIndex = ds.indexOfColumn(columnName);
      int dataType = dataTypes[columnIndex];
      int targetDataType = ds.getColumn(columnIndex).getDataType();

      // the target column keeps a temp file path; the decoded value goes into that file
      if (targetDataType == DataTypes.FILE) {

        if (dataType == DataTypes.STRING || dataType == DataTypes.BLOB) {

          try {

            File file = File.createTempFile(PREFIX_FILE, SUFFIX_FILE);
            this.writeValueToFile(Base64.decode(value), file);
            ds.setSavedData(ds.getRowCount() - 1, columnName, file.getAbsolutePath());

          } catch (IOException ex) {

            int rowIndex = ds.getRowCount() - 1;

            if (log.isErrorEnabled()) {
              log.error(new StringBuffer().append("Could not save: rowIndex=").append(rowIndex).append(", columnIndex=").append(columnIndex).toString(), ex);
            }
          }
        }

      } else if (DataTypes.isBinary(dataType)) {
        ds.setSavedData(ds.getRowCount() - 1, columnName, Base64.decode(value));
      } else {
        ds.setSavedData(ds.getRowCount() - 1, columnName, value);
      }

      this.setCurrentIndex(INDEX_SAVED_DATA_ROW);
    }

    // Reset for the next cell, whatever state the cell ended in.
    this.setCurrentColumnName(null);
    this.clearCurrentValue();
    this.setCurrentIsEmpty(false);
  }

  /* -------------------- DataSet Cell (// END) -------------------- */

  protected int[] getSourceDataTypes(DataSet ds, DataTypeChanger dataTypeChanger) {

    // Returns the declared type of every column; with a null changer the array is just a copy.
    // When the changer returns a different type for the data set alias and column name, the header
    // is replaced by one of that type and the same size. For example, PHOTO declared blob and
    // changed to FILE: the array holds BLOB while the header now says FILE, which endDataSetCell
    // uses to route cells into temp files. A constant column keeps its header when the new type is
    // FILE.
    int count = ds.getColumnCount();
    int[] dataTypes = new int[count];

    for (int i = 0; i < count; i++) {

      ColumnHeader header = ds.getColumn(i);

      int sourceDataType = header.getDataType();
      dataTypes[i] = sourceDataType;

      if (dataTypeChanger != null) {

        String dsName = ds.getAlias();
        String columnName = header.getName();
        int dataType = dataTypeChanger.getDataType(dsName, columnName, sourceDataType);

        if (dataType != sourceDataType) {

          int dataSize = header.getDataSize();

          if (header.isConstant()) {

            if (dataType != DataTypes.FILE) {

              Object value = ((ConstantColumnHeader) header).getValue();

              ColumnHeader newHeader = new ConstantColumnHeader(columnName, value, dataType, dataSize);
              ds.setColumn(i, newHeader);
            }

          } else {

            ColumnHeader newHeader = new ColumnHeader(columnName, dataType, dataSize);
            ds.setColumn(i, newHeader);
          }
        }
      }
    }

    return dataTypes;
  }

  protected void writeValueToFile(byte[] value, File file) throws IOException {

    // Overwrites the file with the whole value; the stream is closed even when writing fails.
    FileOutputStream out = new FileOutputStream(file);
    try {
      out.write(value);
    } finally {
      out.close();
    }

    if (log.isDebugEnabled()) {
      log.debug(new StringBuffer().append("Saving data to file: file=").append(file).toString());
    }
  }

}
