/*
 * Emits the script block that registers the application's global resources for a page. It writes
 * service and image entries and variables, then datasets, then name lists of variables and
 * datasets, and ends with the global load call. execute is the only entry point and fixes that
 * order. The private writers read from the Application and print straight to the writer, sharing
 * no state but the logger. Dataset code is built from DataSet columns and rows, with row data
 * serialized as nested array literals. The form argument is passed along but never read.
 */
package com.alvavia.xplatform.compiler.builder.file.processor;

import com.alvavia.xplatform.compiler.CompileException;
import com.alvavia.xplatform.compiler.element.Application;
import com.alvavia.xplatform.compiler.element.DataSetElement;
import com.alvavia.xplatform.compiler.element.ImageResource;
import com.alvavia.xplatform.compiler.element.ServiceResource;
import com.alvavia.xplatform.compiler.element.VariableResource;
import com.alvavia.xplatform.compiler.element.basic.Form;
import com.alvavia.xplatform.compiler.util.PathUtils;
import com.alvavia.xplatform.compiler.util.StringUtils;
import com.alvavia.xplatform.data.ColumnHeader;
import com.alvavia.xplatform.data.ConstantColumnHeader;
import com.alvavia.xplatform.data.DataSet;
import com.alvavia.xplatform.data.DataTypes;

import java.io.File;
import java.io.PrintWriter;
import java.util.regex.Matcher;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ApplicationResourceDirectiveProcessor implements DirectiveProcessor
{
	private Log log = LogFactory.getLog(ApplicationResourceDirectiveProcessor.class);
	
	/**
	 * Order matters: dataset variables are declared first, then assigned inside a function
	 * expression that runs at once, then copied onto this. This makes each this.<name> refer to a
	 * built dataset. Load is written only after both name lists.
	 */
	public void execute(Application app, Form form, PrintWriter out) throws CompileException
	{
		writeService(app, form, out);
		writeImage(app, form, out);
		writeVariable(app, form, out);
		
		// With no datasets, the declaration, initialization and binding code is left out, but an
		// empty dataset list is still written.
		if(app.getDataSetCount() > 0)
		{
			writeAppDeclaration(app, out);
			
			out.println("\t(function() {");
			writeDatasetInitialize(app, out);
			out.println("\t})();");
			
			writeDatasetBind(app, out);
		}
		writeVariableList(app, form, out);
		writeDatasetList(app, form, out);
		out.println("TOBE.global.load();");
	}
	
	/**
	 * Writes every variable id as a quoted array element, with no comma before the first: ids a
	 * and b give [ "a", "b" ], and zero variables give [ ].
	 */
	private void writeVariableList(Application app, Form form, PrintWriter out)
	{
		int count = app.getVariableResourceCount();
		StringBuffer buffer = new StringBuffer();
		buffer.append("TOBE.global.variables = [");
		
		for(int i = 0; i < count; i++)
		{
			VariableResource resource = app.getVariableResource(i);
			String id = resource.getId();
			if(i == 0)
			{
				buffer.append(" \"").append(id).append('"');
			}
			else
			{
				buffer.append(", \"").append(id).append('"');
			}
		}
		
		buffer.append(" ];");
		out.println(buffer.toString());
	}
	
	/**
	 * Same shape as the variable list, filled from dataset names in index order.
	 */
	private void writeDatasetList(Application app, Form form, PrintWriter out)
	{
		int count = app.getDataSetCount();
		StringBuffer buffer = new StringBuffer();
		buffer.append("TOBE.global.datasets = [");
		
		for(int i = 0; i < count; i++)
		{
			DataSet ds = app.getDataSet(i);
			String name = ds.getName();
			if(i == 0)
			{
				buffer.append(" \"").append(name).append('"');
			}
			else
			{
				buffer.append(", \"").append(name).append('"');
			}
		}
		
		buffer.append(" ];");
		out.println(buffer.toString());
	}
	
	/**
	 * Adds one service entry per service resource that has a URL; a resource without a URL is
	 * logged at debug level and skipped.
	 */
	private void writeService(Application app, Form form, PrintWriter out)
	{
		int count = app.getServiceResourceCount();
		if(count > 0)
		{
			out.println();
			for(int i = 0; i < count; i++)
			{
				ServiceResource resource = app.getServiceResource(i);
				String id = resource.getId();
				String type = resource.getServiceType();
				String url = resource.getUrl();
				
				if(url == null)
				{
					if(log.isDebugEnabled())
					{
						log.debug(new StringBuffer().append("Application service: id=").append(id).append(", type=").append(type).append(", url=").append(url).toString());
					}
					continue;
				}
				
				String absoluteUrl = null;
				// An absolute file path or a web URL is kept. Any other URL is merged onto the
				// project URL, and stays null when the project URL is null, which drops the entry.
				if(new File(url).isAbsolute() || PathUtils.isWebUrl(url))
				{
					if(new File(url).isAbsolute())
					{
						if(log.isDebugEnabled())
						{
							log.debug("경고:URL is absolute");
						}
					}
					absoluteUrl = url;
				}
				else
				{
					String projectUrl = app.getProjectFullUrl();
					if(projectUrl != null)
					{
						absoluteUrl = PathUtils.mergeLogicalPath(projectUrl, url);
					}
				}
				
				// Entries whose resolved URL is null or blank are skipped; the resolved URL serves
				// only this check, since each entry below is written from url.
				if(absoluteUrl != null && (absoluteUrl.trim().length() > 0))
				{
					char lastChar = absoluteUrl.charAt(absoluteUrl.length() - 1);
					if(lastChar != '/')
					{
						absoluteUrl = absoluteUrl + '/';
					}
					// jsp, asp, sap services keep their url as given; others are resolved against the project uri
					if("jsp".equalsIgnoreCase(type) || "asp".equalsIgnoreCase(type) || "sap".equalsIgnoreCase(type))
					{
						String arg = new StringBuffer().append("{ id: \"").append(id).append("\", type: \"").append(type).append("\", url: \"").append(url).append("\" }").toString();
						out.println(new StringBuffer().append("TOBE.global.resources.addService(").append(arg).append(");").toString());
					}
					else
					{
						// Other service types get a trailing slash and a run-time project URI
						// prefix: url "svc" is written as the project URI plus "/svc/".
						lastChar = url.charAt(url.length() - 1);
						if(lastChar != '/')
						{
							url = url + '/';
						}
						String arg = new StringBuffer().append("{ id: \"").append(id).append("\", type: \"").append(type).append("\", url: window.TOBEENV.projectUri + \"/").append(url).append("\" }").toString();
						out.println(new StringBuffer().append("TOBE.global.resources.addService(").append(arg).append(");").toString());
					}
				}
			}
		}
	}
	
	/**
	 * Unlike services, each image entry carries the URL resolved at compile time, not a run-time
	 * prefix. Entries with a null URL or a null or blank resolved URL are skipped.
	 */
	private void writeImage(Application app, Form form, PrintWriter out)
	{
		int count = app.getImageResourceCount();
		if(count > 0)
		{
			out.println();
			for(int i = 0; i < count; i++)
			{
				ImageResource resource = app.getImageResource(i);
				String id = resource.getId();
				String url = resource.getUrl();
				
				if(url == null)
				{
					if(log.isDebugEnabled())
					{
						log.debug(new StringBuffer().append("Application image: id=").append(id).append(", url=").append(url).toString());
					}
					continue;
				}
				
				String absoluteUrl = null;
				if(new File(url).isAbsolute() || PathUtils.isWebUrl(url))
				{
					absoluteUrl = url;
				}
				else
				{
					String projectUrl = app.getProjectFullUrl();
					if(projectUrl != null)
					{
						absoluteUrl = PathUtils.mergeLogicalPath(projectUrl, url);
					}
				}
				
				if(absoluteUrl != null && (absoluteUrl.trim().length() > 0))
				{
					String arg = new StringBuffer().append("{ id: \"").append(id).append("\", url: \"").append(absoluteUrl).append("\" }").toString();
					out.println(new StringBuffer().append("TOBE.global.resources.addImage(").append(arg).append(");").toString());
				}
			}
		}
	}

	/**
	 * Declares each application variable as a local and copies it onto this. Id x with initial
	 * value 1 gives var x = "1"; and this.x = x;, while a null initial value leaves the variable
	 * undefined.
	 */
	private void writeVariable(Application app, Form form, PrintWriter out)
	{
		int count = app.getVariableResourceCount();
		if(count > 0)
		{
			out.println();
			for(int i = 0; i < count; i++)
			{
				VariableResource resource = app.getVariableResource(i);
				String id = resource.getId();
				String initval = resource.getInitval();
				
				if(initval == null)
				{
					out.println(new StringBuffer().append("\tvar ").append(id).append(";").toString());
				}
				else
				{
					out.println(new StringBuffer().append("\tvar ").append(id).append(" = \"").append(initval).append("\";").toString());
				}
				out.println(new StringBuffer().append("\tthis.").append(id).append(" = ").append(id).append(";").toString());
			}
		}
	}

	/**
	 * Declares every dataset name as a local before initialization, so the constructor statements
	 * inside the function expression assign these outer variables rather than new ones.
	 */
	private void writeAppDeclaration(Application app, PrintWriter out)
	{
		int count = app.getDataSetCount();
		for(int i = 0; i < count; i++)
		{
			DataSet ds = app.getDataSet(i);
			String name = ds.getName();
			out.println(new StringBuffer().append("\tvar ").append(name).append(";").toString());
		}
	}
	
	/**
	 * Runs after initialization, so each this.<name> receives the constructed dataset rather than
	 * undefined.
	 */
	private void writeDatasetBind(Application app, PrintWriter out)
	{
		int count = app.getDataSetCount();
		for(int i = 0; i < count; i++)
		{
			DataSet ds = app.getDataSet(i);
			String name = ds.getName();
			out.println(new StringBuffer().append("\tthis.").append(name).append(" = ").append(name).append(";").toString());
		}
	}
	
	/**
	 * Writes each dataset's constructor, columns and row data, with a blank line between datasets.
	 */
	private void writeDatasetInitialize(Application app, PrintWriter out)
	{
		int count = app.getDataSetCount();
		if(log.isTraceEnabled())
		{
			log.trace(new StringBuffer().append("Application Dataset: count=").append(count).toString());
		}
		for(int i = 0; i < count; i++)
		{
			DataSet ds = app.getDataSet(i);
			String name = ds.getName();
			if(i > 0)
			{
				out.println();
			}
			writeDataSet(out, ds, name);
		}
	}
	
	private void writeDataSet(PrintWriter out, DataSet ds, String name)
	{
		// The constructor comes first because the column and row statements call methods on the
		// variable it assigns.
		writeConstructor(out, ds, name);
		writeColumn(out, ds, name);
		writeRow(out, ds, name);
	}
	
	private void writeConstructor(PrintWriter out, DataSet ds, String name)
	{
		String constructor = "${name} = new TOBE.data.Dataset(\"${name}\");";
		
		constructor = constructor.replaceAll("[$]\\{name\\}", name);
		out.println(new StringBuffer().append("\t\t").append(constructor).toString());
		
		// The onrowposchanged attribute is written raw as a handler expression, not quoted. The
		// cast throws if the dataset is not a DataSetElement.
		String rowposchanged = (String)((DataSetElement)ds).getAttribute("onrowposchanged");
		if(rowposchanged != null)
		{
			out.println(new StringBuffer().append("\t\t").append(name).append(".setOnrowposchanged(").append(rowposchanged).append(");").toString());
		}
	}
	
	/**
	 * Constant columns become addConstColumn calls carrying their value; all others become
	 * addColumn calls with an upper-cased type name and the column size.
	 */
	private void writeColumn(PrintWriter out, DataSet ds, String name)
	{
		int count = ds.getColumnCount();
		for(int i = 0; i < count; i++)
		{
			ColumnHeader header = ds.getColumn(i);
			if(header.isConstant())
			{
				ConstantColumnHeader constantHeader = (ConstantColumnHeader)header;

				int dataType = constantHeader.getDataType();
				String method;
				// INT values are written without quotes; all other types are quoted
				// strings.
				if(dataType == DataTypes.INT)
				{
					method = "${name}.addConstColumn(\"${columnName}\", ${value});";
				}
				else
				{
					method = "${name}.addConstColumn(\"${columnName}\", \"${value}\");";
				}
				
				String columnName = constantHeader.getName();
				String value = constantHeader.getStringValue(ds);
				
				method = method.replaceAll("[$]\\{name\\}", name);
				// quoteReplacement keeps $ and backslash in the value literal; without it
				// replaceAll would read them as group references or escapes and could throw.
				method = method.replaceAll("[$]\\{value\\}", Matcher.quoteReplacement(value));
				method = method.replaceAll("[$]\\{columnName\\}", columnName);
				
				out.println(new StringBuffer().append("\t\t").append(method).toString());
			}
			else
			{
				String method = "${name}.addColumn(\"${columnName}\", \"${dataType}\", ${dataSize});";
				
				String columnName = header.getName();
				String dataType = DataTypes.toStringType(header.getDataType()).toUpperCase();
				String dataSize = Integer.toString(header.getDataSize());
				
				method = method.replaceAll("[$]\\{name\\}", name);
				method = method.replaceAll("[$]\\{columnName\\}", columnName);
				method = method.replaceAll("[$]\\{dataType\\}", dataType);
				method = method.replaceAll("[$]\\{dataSize\\}", dataSize);
				
				out.println(new StringBuffer().append("\t\t").append(method).toString());
			}
		}
	}
	
	/**
	 * Nothing is written for a dataset without rows.
	 */
	private void writeRow(PrintWriter out, DataSet ds, String name)
	{
		String rowData = getRowData(ds);
		if(rowData != null)
		{
			out.println();

			// Row data is set through the part of the name after its last dot: "a.b" gives
			// b._setRowData(...), and a name without a dot is used whole.
			int index = name.lastIndexOf('.');
			String childName = (index == -1) ? (name) : (name.substring(index + 1));
			String setRowDataMethod = new StringBuffer().append(childName).append("._setRowData(").append(rowData).append(");").toString();
			
			out.println(new StringBuffer().append("\t\t").append(setRowDataMethod).toString());
		}
	}

	/**
	 * Serializes all rows as a nested array literal, one row per line, leaving out constant
	 * columns, and returns null when there are no rows. With an INT and a STRING column, rows (1,
	 * x) and (2, y) give [ then [1, "x"] then , [2, "y"] then ] on separate lines.
	 */
	private String getRowData(DataSet ds)
	{
		int rowCount = ds.getRowCount();
		if(rowCount == 0)
		{
			return null;
		}
		
		int columnCount = ds.getColumnCount();
		String nl = System.getProperty("line.separator");
		boolean added = false; 
		
		StringBuffer buffer = new StringBuffer();
		buffer.append('[').append(nl);
		for(int i = 0; i < rowCount; i++)
		{
			// Reset for each row so that the first non-constant column gets no leading comma, even
			// when constant columns come before it.
			added = false;
			
			if(i == 0)
			{
				buffer.append('[');
			}
			else
			{
				buffer.append(", [");
			}
			
			for(int j = 0; j < columnCount; j++)
			{
				ColumnHeader header = ds.getColumn(j);
				if(header.isConstant())
				{
					continue;
				}

				if(added)
				{
					buffer.append(", ");
				}
				// INT cells are written as bare numbers; every other type goes through
				// toStringLiteral as a quoted string.
				if(header.getDataType() == DataTypes.INT)
				{
					buffer.append(ds.getInt(i, j));
				}
				else
				{
					buffer.append(toStringLiteral(ds.getString(i, j)));
				}
				added = true;
			}
			buffer.append(']').append(nl);
		}
		buffer.append(']');
		
		return buffer.toString();
	}
	
	/**
	 * Serializes one row with every column, constants included, in column order.
	 */
	private String getRowValues(DataSet ds, int rowIndex)
	{
		int count = ds.getColumnCount();
		StringBuffer buffer = new StringBuffer();
		buffer.append('[');
		for(int j = 0; j < count; j++)
		{
			if(j > 0)
			{
				buffer.append(", ");
			}
			
			ColumnHeader header = ds.getColumn(j);
			Object value = ds.getObject(rowIndex, j);
			// Here STRING is quoted and every other type is written raw, the opposite rule from
			// getRowData.
			if(header.getDataType() == DataTypes.STRING)
			{
				buffer.append(toStringLiteral(value));
			}
			else
			{
				buffer.append(value);
			}
		}
		buffer.append(']');
		return buffer.toString();
	}

	/**
	 * String.valueOf turns a null value into the quoted text "null", not a script null.
	 */
	private String toStringLiteral(Object value)
	{
		// Backslashes, line breaks and quotes are escaped, so the value stays one script string.
		String text = StringUtils.replaceEscapeSequence(String.valueOf(value));
		return new StringBuffer().append('"').append(text.replaceAll("\"", "\\\\\"")).append('"').toString();
	}
}
