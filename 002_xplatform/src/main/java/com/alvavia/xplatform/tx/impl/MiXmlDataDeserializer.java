/*
 * Parses an XML document of root, params/param, dataset, colinfo, column, record and org_record
 * elements into a PlatformData of variables and data sets. Both readData overloads read the input
 * up to the first '>' and look for an encoding declaration there. They then wrap the rest, replay
 * that prefix in front of it and hand the result to read, which runs a SAX parser with this object
 * as its handler. startElement, characters and endElement act as a state machine over the index
 * field, collecting text in a shared buffer and building one variable, header or row at a time.
 * All parse state lives in instance fields, so one instance serves one parse at a time and getData
 * returns the last result.
 */
package com.alvavia.xplatform.tx.impl;

import com.alvavia.xplatform.data.ColumnHeader;
import com.alvavia.xplatform.data.ConstantColumnHeader;
import com.alvavia.xplatform.data.DataSet;
import com.alvavia.xplatform.data.DataTypes;
import com.alvavia.xplatform.data.PlatformData;
import com.alvavia.xplatform.data.Variable;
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
 * SAX handler and deserializer in one; the callbacks fill the fields that read returns through
 * getData.
 */
public class MiXmlDataDeserializer extends DefaultHandler implements DataDeserializer {
   private Log log = LogFactory.getLog(MiXmlDataDeserializer.class);

   /**
    * Always true, so both readData overloads always wrap the remaining input in the empty-element
    * stream or reader.
    */
   private static final boolean CHECK_EMPTY_ELEMENT = true;
   /**
    * Prefix and suffix for the temporary files created when a cell's target type is FILE.
    */
   private static final String PREFIX_FILE = "xapi_";
   private static final String SUFFIX_FILE = ".tmp";

   /**
    * Parser states; the handlers use these constants.
    */
   private static final int INDEX_UNDEFINED = 0;
   private static final int INDEX_VARIABLE = 1;
   private static final int INDEX_COLUMN_HEADER = 2;
   private static final int INDEX_CONSTANT_COLUMN_HEADER = 3;
   private static final int INDEX_DATA_ROW = 4;
   private static final int INDEX_DATA_CELL = 5;
   private static final int INDEX_SAVED_DATA_ROW = 6;
   private static final int INDEX_SAVED_DATA_CELL = 7;

   /**
    * Current parser state, one of the INDEX_ constants. characters keeps text only in the
    * variable, constant-column and cell states, and endElement uses the state to tell whether a
    * closing cell belongs to the row's current values or to its org_record values.
    */
   private int index;

   private PlatformData data;
   private Variable var;
   private DataSet ds;
   /**
    * Per-dataset snapshot of column types as declared in the XML, taken before the DataTypeChanger
    * rewrites headers; built at the first record and cleared at the end of each dataset.
    */
   private int[] dataTypes;
   /**
    * Flags remembered from the new DataSet, so that change tracking and setter index checks,
    * switched off while rows load, can be restored when the dataset ends.
    */
   private boolean isStoreDataChanges;
   private boolean isCheckingSetterDataIndex;
   private ColumnHeader header;
   private String rowType;
   private String columnName;
   /**
    * Text of the element being read; cleared after each cell, param and column.
    */
   private StringBuffer value = new StringBuffer();
   /**
    * Set when the current element carries empty="true"; such an element does not store the
    * buffered text.
    */
   private boolean isEmpty;
   /**
    * Optional hook used by getSourceDataTypes; when null, column types are kept as declared.
    */
   private DataTypeChanger dataTypeChanger;

   /**
    * Reads the header bytes first, so the encoding can be taken from the XML declaration before
    * the parser sees any input. A declared encoding wins over the charset argument, which is used
    * only when none is found. An IOException is logged and wrapped in a PlatformException.
    */
   public PlatformData readData(InputStream in, DataTypeChanger dataTypeChanger, String charset) throws PlatformException {
      if (log.isDebugEnabled()) {
         log.debug(new StringBuffer().append("Reading data: this=").append(this).append(", charset=").append(charset).toString());
      }

      try {
         // readHeader consumes these bytes from in, so they must be pushed back in front of the
         // stream below or the parser would miss the declaration.
         byte[] header = readHeader(in);
         String encoding = findEncoding(header);
         InputStream ein = in;
         if (CHECK_EMPTY_ELEMENT) {
            // Only the part after the header passes through this wrapper; the header itself is
            // replayed unchanged.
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
         String contentType = PlatformType.CONTENT_TYPE_MI_XML;
         if (log.isErrorEnabled()) {
            log.error(new StringBuffer().append("Could not deserialize: contentType=").append(contentType).toString(), ex);
         }

         throw new PlatformException(new StringBuffer().append("Could not deserialize: contentType=").append(contentType).toString(), ex);
      }
   }

   /**
    * Character counterpart of the stream overload: it peels off the header, looks up the encoding
    * and replays the header, using a SequenceReader over the peeled chars and the buffered
    * remainder.
    */
   public PlatformData readData(Reader in, DataTypeChanger dataTypeChanger, String charset) throws PlatformException {
      if (log.isDebugEnabled()) {
         log.debug(new StringBuffer().append("Reading data: this=").append(this).append(", charset=").append(charset).toString());
      }

      try {
         char[] header = readHeader(in);
         String encoding = findEncoding(header);
         Reader ein = in;
         if (CHECK_EMPTY_ELEMENT) {
            ein = new EmptyElementReader(in);
         }

         ein = new BufferedReader(ein);
         Reader sin = new SequenceReader(new CharArrayReader(header), ein);
         InputSource source = new InputSource(sin);
         if (encoding == null) {
            source.setEncoding(charset);
         } else {
            source.setEncoding(encoding);
         }

         return this.read(source, dataTypeChanger);
      } catch (IOException ex) {
         String contentType = PlatformType.CONTENT_TYPE_MI_XML;
         if (log.isErrorEnabled()) {
            log.error(new StringBuffer().append("Could not deserialize: contentType=").append(contentType).toString(), ex);
         }

         throw new PlatformException(new StringBuffer().append("Could not deserialize: contentType=").append(contentType).toString(), ex);
      }
   }

   /**
    * Stores the changer for the callbacks, parses the whole source with this handler and returns
    * whatever the callbacks put in data. Configuration and SAX errors both surface as
    * PlatformException.
    */
   private PlatformData read(InputSource source, DataTypeChanger dataTypeChanger) throws IOException, PlatformException {
      try {
         this.dataTypeChanger = dataTypeChanger;
         SAXParserFactory factory = SAXParserFactory.newInstance();
         // external entities and DTDs are never resolved
         factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
         factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
         factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
         SAXParser parser = factory.newSAXParser();
         parser.parse(source, this);
         return this.getData();
      } catch (ParserConfigurationException ex) {
         String contentType = PlatformType.CONTENT_TYPE_MI_XML;
         if (log.isErrorEnabled()) {
            log.error(new StringBuffer().append("Could not deserialize: contentType=").append(contentType).toString(), ex);
         }

         throw new PlatformException(new StringBuffer().append("Could not deserialize: contentType=").append(contentType).toString(), ex);
      } catch (SAXException ex) {
         String contentType = PlatformType.CONTENT_TYPE_MI_XML;
         if (log.isErrorEnabled()) {
            log.error(new StringBuffer().append("Could not deserialize: contentType=").append(contentType).toString(), ex);
         }

         throw new PlatformException(new StringBuffer().append("Could not deserialize: contentType=").append(contentType).toString(), ex);
      }
   }

   /**
    * Copies bytes one at a time up to and including the first '>' or the end of the stream. For
    * input that starts with an XML declaration this is exactly that declaration, e.g. <?xml
    * version="1.0" encoding="UTF-8"?>.
    */
   private byte[] readHeader(InputStream in) throws IOException {
      ByteArrayOutputStream out = new ByteArrayOutputStream();

      int ch;
      do {
         ch = in.read();
         out.write(ch);
      } while(ch != -1 && ch != '>');

      return out.toByteArray();
   }

   private char[] readHeader(Reader in) throws IOException {
      CharArrayWriter out = new CharArrayWriter();

      int ch;
      do {
         ch = in.read();
         out.write(ch);
      } while(ch != -1 && ch != '>');

      return out.toCharArray();
   }

   private String findEncoding(byte[] header) {
      return this.findEncoding(new String(header));
   }

   private String findEncoding(char[] header) {
      return this.findEncoding(new String(header));
   }

   /**
    * Takes the first double-quoted value after "encoding" and its '='; for encoding="UTF-8" it
    * returns UTF-8. A single-quoted value, a missing quote or a blank value gives null, and the
    * caller then falls back to its charset argument.
    */
   private String findEncoding(String header) {
      int index = header.indexOf("encoding");
      if (index != -1) {
         // 8 is the length of "encoding", so the search for '=' starts just after the word.
         int separator = header.indexOf('=', index + 8);
         if (separator != -1) {
            int begin = header.indexOf('"', separator + 1);
            if (begin != -1) {
               ++begin;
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

   PlatformData getData() {
      return this.data;
   }

   void setData(PlatformData data) {
      this.data = data;
   }

   /**
    * Dispatches on the element name and moves the state machine. Inside record or org_record, any
    * element with an unknown name is treated as a cell, and its own name is taken as the column
    * name.
    */
   public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
      if ("record".equals(qName)) {
         // Types are snapshotted at the first record, after the colinfo and column elements of
         // this dataset have added their headers; a record outside a dataset would find ds null
         // here.
         if (this.dataTypes == null) {
            this.dataTypes = this.getSourceDataTypes(this.ds, this.dataTypeChanger);
         }

         this.rowType = attributes.getValue("type");
         // Each record calls newRow, and later cells write to getRowCount() - 1.
         this.ds.newRow();
         this.index = INDEX_DATA_ROW;
      } else if ("org_record".equals(qName)) {
         this.index = INDEX_SAVED_DATA_ROW;
      } else if ("colinfo".equals(qName)) {
         this.header = this.createColumnHeader(attributes);
         this.index = INDEX_COLUMN_HEADER;
      } else if ("param".equals(qName)) {
         String name = attributes.getValue("id");
         int dataType = this.toDataType(attributes.getValue("type"));
         this.isEmpty = "true".equals(attributes.getValue("empty"));
         this.var = new Variable(name, dataType);
         this.index = INDEX_VARIABLE;
      } else if ("column".equals(qName)) {
         this.header = this.createColumnHeader(attributes);
         this.isEmpty = "true".equals(attributes.getValue("empty"));
         this.index = INDEX_CONSTANT_COLUMN_HEADER;
      } else if ("dataset".equals(qName)) {
         String name = attributes.getValue("id");
         this.ds = new DataSet(name);
         // Change tracking and setter index checks are switched off before any row is loaded;
         // endElement for dataset turns back on whichever of them was on.
         this.isStoreDataChanges = this.ds.isStoreDataChanges();
         this.isCheckingSetterDataIndex = this.ds.isCheckingSetterDataIndex();
         if (this.isStoreDataChanges) {
            this.ds.stopStoreDataChanges();
         }

         if (this.isCheckingSetterDataIndex) {
            this.ds.setCheckingSetterDataIndex(false);
         }
      } else if (!"params".equals(qName)) {
         if ("root".equals(qName)) {
            // params only groups param elements, so it is skipped. root starts a fresh
            // PlatformData, which must exist before any param or dataset is added to it.
            this.data = new PlatformData();
         } else {
            if (this.index == INDEX_DATA_ROW) {
               this.columnName = qName;
               this.index = INDEX_DATA_CELL;
            } else if (this.index == INDEX_SAVED_DATA_ROW) {
               this.columnName = qName;
               this.index = INDEX_SAVED_DATA_CELL;
            }

            // Also reached for unknown elements outside a row; then only the isEmpty flag changes
            // and the state stays as it was.
            this.isEmpty = "true".equals(attributes.getValue("empty"));
         }
      }
   }

   /**
    * Closes whatever startElement opened. The column-name check comes first, so a cell is
    * recognised by a name match; the other names finish records, headers, variables, constant
    * columns and datasets.
    */
   public void endElement(String uri, String localName, String qName) throws SAXException {
      if (qName.equals(this.columnName)) {
         if (this.index == INDEX_DATA_CELL) {
            if (!this.isEmpty) {
               int columnIndex = this.ds.indexOfColumn(this.columnName);
               // The snapshot's source type decides how the text is decoded, while the header's
               // current type, which the DataTypeChanger may have changed, decides where it goes.
               // Example: a column declared BLOB and changed to FILE has its Base64 text decoded
               // and written to a new temp file, and the file's absolute path is stored in the
               // cell.
               int dataType = this.dataTypes[columnIndex];
               int targetDataType = this.ds.getColumn(columnIndex).getDataType();
               if (targetDataType == DataTypes.FILE) {
                  if (dataType == DataTypes.STRING || dataType == DataTypes.BLOB) {
                     try {
                        File file = File.createTempFile(PREFIX_FILE, SUFFIX_FILE);
                        this.writeValueToFile(Base64.decode(this.value.toString()), file);
                        this.ds.set(this.ds.getRowCount() - 1, this.columnName, file.getAbsolutePath());
                     } catch (IOException ex) {
                        int rowIndex = this.ds.getRowCount() - 1;
                        if (this.log.isErrorEnabled()) {
                           this.log.error(new StringBuffer().append("Could not save: rowIndex=").append(rowIndex).append(", columnIndex=").append(columnIndex).toString(), ex);
                        }
                     }
                  }
               } else if (DataTypes.isBinary(dataType)) {
                  this.ds.set(this.ds.getRowCount() - 1, this.columnName, Base64.decode(this.value.toString()));
               } else {
                  this.ds.set(this.ds.getRowCount() - 1, this.columnName, this.value.toString());
               }
            }

            this.index = INDEX_DATA_ROW;
         } else if (this.index == INDEX_SAVED_DATA_CELL) {
            if (!this.isEmpty) {
               int columnIndex = this.ds.indexOfColumn(this.columnName);
               int dataType = this.dataTypes[columnIndex];
               int targetDataType = this.ds.getColumn(columnIndex).getDataType();
               if (targetDataType == DataTypes.FILE) {
                  if (dataType == DataTypes.STRING || dataType == DataTypes.BLOB) {
                     try {
                        File file = File.createTempFile(PREFIX_FILE, SUFFIX_FILE);
                        this.writeValueToFile(Base64.decode(this.value.toString()), file);
                        this.ds.setSavedData(this.ds.getRowCount() - 1, this.columnName, file.getAbsolutePath());
                     } catch (IOException ex) {
                        int rowIndex = this.ds.getRowCount() - 1;
                        if (this.log.isErrorEnabled()) {
                           this.log.error(new StringBuffer().append("Could not save: rowIndex=").append(rowIndex).append(", columnIndex=").append(columnIndex).toString(), ex);
                        }
                     }
                  }
               } else if (DataTypes.isBinary(dataType)) {
                  this.ds.setSavedData(this.ds.getRowCount() - 1, this.columnName, Base64.decode(this.value.toString()));
               } else {
                  this.ds.setSavedData(this.ds.getRowCount() - 1, this.columnName, this.value.toString());
               }
            }

            this.index = INDEX_SAVED_DATA_ROW;
         }

         // Clearing columnName stops a later element with the same name from matching as a cell
         // outside a row.
         this.columnName = null;
         this.value.setLength(0);
         this.isEmpty = false;
      } else if ("record".equals(qName)) {
         // The type attribute maps insert, update and delete to the matching row type; a missing
         // or other value gives ROW_TYPE_NORMAL.
         if ("insert".equals(this.rowType)) {
            this.ds.setRowType(this.ds.getRowCount() - 1, DataSet.ROW_TYPE_INSERTED);
         } else if ("update".equals(this.rowType)) {
            this.ds.setRowType(this.ds.getRowCount() - 1, DataSet.ROW_TYPE_UPDATED);
         } else if ("delete".equals(this.rowType)) {
            this.ds.setRowType(this.ds.getRowCount() - 1, DataSet.ROW_TYPE_DELETED);
         } else {
            this.ds.setRowType(this.ds.getRowCount() - 1, DataSet.ROW_TYPE_NORMAL);
         }

         this.index = INDEX_UNDEFINED;
      } else if ("org_record".equals(qName)) {
         // Returns to the enclosing record, so cells after org_record go to the current values
         // again.
         this.index = INDEX_DATA_ROW;
      } else if ("colinfo".equals(qName)) {
         // colinfo headers are appended in document order, which fixes the column indexes that the
         // type snapshot relies on.
         this.ds.addColumn(this.header);
         this.header = null;
         this.index = INDEX_UNDEFINED;
      } else if ("param".equals(qName)) {
         if (!this.isEmpty) {
            // Binary variable types are Base64-decoded; for an empty param, set is not called
            // before the variable is added.
            this.var.set(DataTypes.isBinary(this.var.getType()) ? (Object) Base64.decode(this.value.toString()) : this.value.toString());
         }

         this.data.addVariable(this.var);
         if (this.log.isDebugEnabled()) {
            this.log.debug(new StringBuffer().append("Adding Variable: ").append(this.var).toString());
         }

         this.var = null;
         this.value.setLength(0);
         this.isEmpty = false;
         this.index = INDEX_UNDEFINED;
      } else if ("column".equals(qName)) {
         String name = this.header.getName();
         int dataType = this.header.getDataType();
         int dataSize = this.header.getDataSize();
         Object constant = null;
         if (!this.isEmpty) {
            constant = this.value.toString();
            if (DataTypes.isBinary(dataType)) {
               constant = Base64.decode((String)constant);
            }
         }

         // The constant is decoded the same way as a param value and stays null when empty="true".
         this.ds.addConstantColumn(name, dataType, dataSize, constant);
         this.header = null;
         this.value.setLength(0);
         this.isEmpty = false;
         this.index = INDEX_UNDEFINED;
      } else if ("dataset".equals(qName)) {
         // Restored only if the dataset had it on when it was created.
         if (this.isStoreDataChanges) {
            this.ds.startStoreDataChanges(true);
         }

         if (this.isCheckingSetterDataIndex) {
            this.ds.setCheckingSetterDataIndex(true);
         }

         this.data.addDataSet(this.ds);
         if (this.log.isDebugEnabled()) {
            this.log.debug(new StringBuffer().append("Adding DataSet: ").append(this.ds).toString());
         }

         // Clearing dataTypes forces a fresh snapshot at the next dataset's first record.
         this.dataTypes = null;
         this.ds = null;
         this.index = INDEX_UNDEFINED;
      } else if ("params".equals(qName)) {
         this.index = INDEX_UNDEFINED;
      } else if ("root".equals(qName)) {
         this.index = INDEX_UNDEFINED;
      }

   }

   /**
    * SAX may split one text node across several calls, so text is appended, not assigned;
    * whitespace between structural elements is dropped because the state is not a value state
    * then.
    */
   public void characters(char[] ch, int start, int length) throws SAXException {
      if (this.index == INDEX_VARIABLE || this.index == INDEX_CONSTANT_COLUMN_HEADER || this.index == INDEX_DATA_CELL || this.index == INDEX_SAVED_DATA_CELL) {
         this.value.append(ch, start, length);
      }

   }

   /**
    * Reads id, type and size; the fallback passed to StringUtils.toInt is the default size for the
    * resolved type.
    */
   private ColumnHeader createColumnHeader(Attributes attributes) {
      String name = attributes.getValue("id");
      String dataTypeStr = attributes.getValue("type");
      String dataSizeStr = attributes.getValue("size");
      int dataType = this.toDataType(dataTypeStr);
      int dataSize = StringUtils.toInt(dataSizeStr, DataTypes.getDefaultSize(dataType));
      return new ColumnHeader(name, dataType, dataSize);
   }

   /**
    * Returns the declared type of each column, in column order. When a changer is given and
    * returns a different type, the column header is replaced by one with the new type and the same
    * name and size. Constant columns keep their value and are never switched to FILE. Example:
    * columns (A STRING, B BLOB), with a changer turning B into FILE, yield [STRING, BLOB], while
    * column B now reports FILE.
    */
   private int[] getSourceDataTypes(DataSet ds, DataTypeChanger dataTypeChanger) {
      int count = ds.getColumnCount();
      int[] dataTypes = new int[count];

      for(int i = 0; i < count; ++i) {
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
                     Object value = ((ConstantColumnHeader)header).getValue();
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

   /**
    * The stream is closed in finally, so a failed write still releases the file handle.
    */
   private void writeValueToFile(byte[] value, File file) throws IOException {
      FileOutputStream out = new FileOutputStream(file);

      try {
         out.write(value);
      } finally {
         out.close();
      }

      if (this.log.isDebugEnabled()) {
         this.log.debug(new StringBuffer().append("Saving data to file: file=").append(file).toString());
      }

   }

   /**
    * Maps the type names used in this XML to DataTypes: DECIMAL to DOUBLE, CURRENCY to
    * BIG_DECIMAL, DATE to DATE_TIME, FILE to BLOB, and null, URL, LONG, CHAR and UNKNOWN to
    * STRING.
    */
   private int toDataType(String type) {
      if (type == null) {
         return DataTypes.STRING;
      } else if ("STRING".equals(type)) {
         return DataTypes.STRING;
      } else if ("INT".equals(type)) {
         return DataTypes.INT;
      } else if ("DECIMAL".equals(type)) {
         return DataTypes.DOUBLE;
      } else if ("CURRENCY".equals(type)) {
         return DataTypes.BIG_DECIMAL;
      } else if ("DATE".equals(type)) {
         return DataTypes.DATE_TIME;
      } else if ("BLOB".equals(type)) {
         return DataTypes.BLOB;
      } else if ("URL".equals(type)) {
         return DataTypes.STRING;
      } else if ("LONG".equals(type)) {
         return DataTypes.STRING;
      } else if ("CHAR".equals(type)) {
         return DataTypes.STRING;
      } else if ("FILE".equals(type)) {
         return DataTypes.BLOB;
      } else if ("UNKNOWN".equals(type)) {
         return DataTypes.STRING;
      } else {
         // Any other name, EMPTY included, yields the literal 2.
         return "EMPTY".equals(type) ? 2 : 2;
      }
   }

}
