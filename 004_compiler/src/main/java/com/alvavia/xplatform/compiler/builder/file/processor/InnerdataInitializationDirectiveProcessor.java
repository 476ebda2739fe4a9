/*
 * Writes script statements that build every dataset a form needs: first the form's own datasets,
 * then the item data of widgets found by walking the widget tree depth-first. Each dataset goes
 * through writeDataSet, which prints, in order, the constructor, the column definitions, the row
 * data, the event handler setters and a form.addChild registration. All output goes to the one
 * PrintWriter passed to execute, so the order of these calls is the order of the statements in the
 * generated file.
 */
package com.alvavia.xplatform.compiler.builder.file.processor;

import com.alvavia.xplatform.compiler.CompileException;
import com.alvavia.xplatform.compiler.element.Application;
import com.alvavia.xplatform.compiler.element.DataSetElement;
import com.alvavia.xplatform.compiler.element.ItemDataWidget;
import com.alvavia.xplatform.compiler.element.Widget;
import com.alvavia.xplatform.compiler.element.basic.Container;
import com.alvavia.xplatform.compiler.element.basic.Form;
import com.alvavia.xplatform.compiler.util.StringUtils;
import com.alvavia.xplatform.data.ColumnHeader;
import com.alvavia.xplatform.data.ConstantColumnHeader;
import com.alvavia.xplatform.data.DataSet;
import com.alvavia.xplatform.data.DataTypes;

import java.io.PrintWriter;
import java.util.regex.Matcher;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class InnerdataInitializationDirectiveProcessor implements
	DirectiveProcessor {
    /**
     * Used only for trace messages; no output depends on it.
     */
    private Log log = LogFactory.getLog(InnerdataInitializationDirectiveProcessor.class);

    @Override
    public void execute(Application app, Form form, PrintWriter out)
	throws CompileException {
	// Form datasets come first, each separated from the previous one by a blank line, while widget
	// datasets are each preceded by a blank line.
	writeFormInitialization(form, out);
	writeItemDataWidgetInitialization(form, out);
    }

    private void writeFormInitialization(Form form, PrintWriter out) {
	int count = form.getDataSetCount();
	if (log.isTraceEnabled()) {
	    log.trace("writeFormInitialization(): count=" + count);
	}

	for (int i = 0; i < count; i++) {
	    DataSet ds = form.getDataSet(i);
	    String name = ds.getName();
	    // A blank line goes between datasets but not before the first one.
	    if (i > 0) {
		out.println();
	    }
	    writeDataSet(out, ds, name);
	}
    }

    /**
     * Recurses into every child that is a Container, so nested widgets are visited depth-first in
     * widget index order; a widget that is both an ItemDataWidget and a Container has its own data
     * written before its children.
     */
    private void writeItemDataWidgetInitialization(Container parent,
	    PrintWriter out) {
	int count = parent.getWidgetCount();

	if (log.isTraceEnabled())
	    log.trace("writeItemDataWidgetInitialization(): count=" + count);

	for (int i = 0; i < count; i++) {
	    Widget child = parent.getWidget(i);
	    if (child instanceof ItemDataWidget) {
		DataSet ds = ((ItemDataWidget) child).getItemData();
		// The continue also skips the Container check below, so children of an item-data widget
		// without data are not visited.
		if (ds == null) {
		    if (log.isTraceEnabled()) {
			log.trace("writeItemDataWidgetInitialization(): ds="
				+ ds);
		    }
		    continue;
		}
		// Variable name is "<widget>_<dataset>"
		String widgetName = child.getName();
		String dsName = ds.getName();
		// Example: widget "grid1" with dataset "items" gives "grid1.items" and then "grid1_items";
		// dots already inside either name become underscores as well.
		String name = widgetName + "." + dsName;
		name = name.replace('.', '_');
		out.println();
		writeDataSet(out, ds, name);
	    }
	    // Container
	    if (child instanceof Container) {
		writeItemDataWidgetInitialization((Container) child, out);
	    }
	}
    }

    /**
     * The same name is used as the script variable and as the key passed to form.addChild.
     */
    private void writeDataSet(PrintWriter out, DataSet ds, String name) {
	writeConstructor(out, ds, name);
	writeColumn(out, ds, name);
	writeRow(out, ds, name);
	writeEvent(out, ds, name);

	out.println();
	// Registration is printed last, after the dataset has been fully configured.
	out.println("	form.addChild(\"" + name + "\", " + name + ");");
    }

    private void writeEvent(PrintWriter out, DataSet ds, String name) {
	// Set by the first handler found, so exactly one blank line precedes the handler setters and
	// none is printed when the dataset has no handler attributes; each attribute read casts ds to
	// DataSetElement.
	boolean added = false;

	String columnchanged = String.class.cast(((DataSetElement) ds)
			.getAttribute("oncolumnchanged"));
	if (columnchanged != null) {
	    if (!added) {
		out.println();
		added = true;
	    }
	    out.println("\t" + name + ".setOncolumnchanged(\""
		    + columnchanged + "\");");
	}

	String load = String.class
		.cast(((DataSetElement) ds).getAttribute("onload"));
	if (load != null) {
	    if (!added) {
		out.println();
		added = true;
	    }
	    out.println("\t" + name + ".setOnload(\"" + load + "\");");
	}

	String rowposchanged = String.class
		.cast(((DataSetElement) ds).getAttribute("onrowposchanged"));
	if (rowposchanged != null) {
	    if (!added) {
		out.println();
		added = true;
	    }
	    out.println("\t" + name + ".setOnrowposchanged(\""
		    + rowposchanged + "\");");
	}

	String rowsetchanged = String.class
		.cast(((DataSetElement) ds).getAttribute("onrowsetchanged"));
	if (rowsetchanged != null) {
	    if (!added) {
		out.println();
		added = true;
	    }
	    out.println("\t" + name + ".setOnrowsetchanged(\""
		    + rowsetchanged + "\");");
	}

	String valuechanged = String.class
		.cast(((DataSetElement) ds).getAttribute("onvaluechanged"));
	if (valuechanged != null) {
	    if (!added) {
		out.println();
		added = true;
	    }
	    out.println("\t" + name + ".setOnvaluechanged(\""
		    + valuechanged + "\");");
	}
    }

    private void writeConstructor(PrintWriter out, DataSet ds, String name) {
	// Example: name "ds_main" gives ds_main = new TOBE.data.Dataset("ds_main");.
	String constructor = "${name} = new TOBE.data.Dataset(\"${name}\");";

	// ${name}
	constructor = constructor.replaceAll("[$]\\{name\\}", name);
	out.println("	" + constructor);
    }

    private void writeColumn(PrintWriter out, DataSet ds, String name) {
	int count = ds.getColumnCount();
	ColumnHeader header;

	for (int i = 0; i < count; i++) {
	    // header
	    header = ds.getColumn(i);

	    // Constant columns become addConstColumn calls and ordinary columns addColumn calls, in
	    // column index order.
	    if (header.isConstant()) {
		ConstantColumnHeader constantHeader = ConstantColumnHeader.class
			.cast(header);

		String method;
		int dataType = constantHeader.getDataType();
		// INT constants are written bare and every other type in quotes, e.g.
		// addConstColumn("flag", 1) versus addConstColumn("flag", "A").
		if (dataType == DataTypes.INT) {
		    // CONST_INT
		    method = "${name}.addConstColumn(\"${columnName}\", ${value});";
		} else {
		    // CONST_STRING
		    method = "${name}.addConstColumn(\"${columnName}\", \"${value}\");";
		}

		String columnName = constantHeader.getName();
		// The value is passed through Matcher.quoteReplacement below because replaceAll would
		// otherwise treat $ and \ in it as group references.
		String value = constantHeader.getStringValue(ds);

		// ${name}
		method = method.replaceAll("[$]\\{name\\}", name);
		// ${value}
		method = method.replaceAll("[$]\\{value\\}", Matcher.quoteReplacement(value));
		// ${columnName}
		method = method.replaceAll("[$]\\{columnName\\}", columnName);

		out.println("	" + method);
	    } else {
		// addColumn(
		String method = "${name}.addColumn(\"${columnName}\", \"${dataType}\", ${dataSize});";

		String columnName = header.getName();
		// The type name is upper-cased and the size written as a decimal, e.g. addColumn("col",
		// "<TYPE>", 10).
		String dataType = DataTypes.toStringType(
			header.getDataType()).toUpperCase();
		String dataSize = Integer.toString(header.getDataSize());

		// ${name}
		method = method.replaceAll("[$]\\{name\\}", name);
		// ${columnName}
		method = method.replaceAll("[$]\\{columnName\\}", columnName);
		// ${dataType}
		method = method.replaceAll("[$]\\{dataType\\}", dataType);
		// ${dataSize}
		method = method.replaceAll("[$]\\{dataSize\\}", dataSize);

		out.println("	" + method);
	    }
	}
    }

    private void writeRow(PrintWriter out, DataSet ds, String name) {
	// A dataset with no rows yields null here, so no blank line or _setRowData call is printed.
	String rowData = getRowData(ds);

	if (rowData != null) {
	    out.println();

	    // Only the part after the last dot is used: "a.b" calls _setRowData on "b", and a name
	    // without a dot is used whole.
	    int index = name.lastIndexOf('.');
	    String childName = (index == -1) ? name : name.substring(index + 1);

	    /*
	     * _setRowData()
	     */
	    String setRowDataMethod = childName + "._setRowData(" + rowData
		    + ");";
	    out.println("	" + setRowDataMethod);
	}

    }

    private String getRowData(DataSet ds) {
	int rowCount = ds.getRowCount();
	// Zero rows means no row data at all rather than an empty list.
	if (rowCount == 0) {
	    return null;
	}
	int columnCount = ds.getColumnCount();

	// The platform line separator follows the opening bracket and each row.
	String nl = System.getProperty("line.separator");
	boolean added = false;
	StringBuffer buffer = new StringBuffer();
	buffer.append('[').append(nl);

	// Example: rows (1, "x") and (2, "y") give "[", then "[1, \"x\"]", then ", [2, \"y\"]", then
	// "]", each on its own line.
	for (int i = 0; i < rowCount; i++) {
	    added = false;
	    if (i == 0) {
		buffer.append('[');
	    } else {
		buffer.append(", [");
	    }
	    for (int j = 0; j < columnCount; j++) {
		ColumnHeader header = ds.getColumn(j);
		// constant columns carry no row data
		if (!header.isConstant()) {
		    // Reset at the start of each row, so a comma goes only between emitted values and
		    // constant columns leave no gaps.
		    if (added) {
			buffer.append(", ");
		    }
		    // INT values are written bare, STRING values are escaped and quoted, and any other
		    // type is quoted as returned by getString without escaping.
		    if (header.getDataType() == DataTypes.INT) {
			buffer.append(ds.getInt(i, j));
		    } else if (header.getDataType() == DataTypes.STRING) {
			buffer.append('\"');
			/*
			 * String escape
			 */
			String value = StringUtils.replaceEscapeSequence(ds.getString(i, j));
			// Backslashes and line breaks are escaped above, double quotes here.
			int index = value.indexOf('\"');
			// With no double quote the escaped value is appended as is; otherwise each quote gets
			// a backslash while copying.
			if (index == -1) {
			    buffer.append(value);
			} else {
			    int count = value.length();
			    for (int k = 0; k < count; k++) {
				char ch = value.charAt(k);
				if (ch == '\"') {
				    buffer.append("\\\"");
				} else {
				    buffer.append(ch);
				}
			    }

			}
			buffer.append('\"');
		    } else {
			buffer.append('\"').append(ds.getString(i, j))
				.append('\"');
		    }
		    added = true;
		}
	    }
	    // ]
	    buffer.append(']').append(nl);
	}
	// ]
	buffer.append(']');

	return buffer.toString();
    }

    /**
     * Builds one row as a bracketed list over all columns, constant ones included; non-null STRING
     * values are quoted unescaped and null values appear as the text null.
     */
    private String getRowValues(DataSet ds, int rowIndex) {
	int count = ds.getColumnCount();
	StringBuffer buffer = new StringBuffer();

	buffer.append('[');
	for (int j = 0; j < count; j++) {
	    if (j > 0) {
		buffer.append(", ");
	    }
	    ColumnHeader header = ds.getColumn(j);
	    Object value = ds.getObject(rowIndex, j);
	    // StringBuffer.append(Object) writes null as "null", so missing values of any type come
	    // out unquoted.
	    if ((value != null) && (header.getDataType() == DataTypes.STRING)) {
		buffer.append('\"').append(value).append('\"');
	    } else {
		buffer.append(value);
	    }
	}
	buffer.append(']');

	return buffer.toString();
    }
}
