/*
 * Writes one block per complete bind item of the form, and skips items with any blank field. Each
 * block creates a bind item object, sets its component, property, dataset and column ids, and adds
 * it to the form. Blocks are separated by blank lines, with none before the first.
 */
package com.alvavia.xplatform.compiler.builder.file.processor;

import com.alvavia.xplatform.compiler.CompileException;
import com.alvavia.xplatform.compiler.builder.file.BuildUtils;
import com.alvavia.xplatform.compiler.element.Application;
import com.alvavia.xplatform.compiler.element.BindItem;
import com.alvavia.xplatform.compiler.element.basic.Form;

import java.io.PrintWriter;

public class BindInitializationDirectiveProcessor implements DirectiveProcessor
{
	public void execute(Application app, Form form, PrintWriter out) throws CompileException
	{
		boolean added = false; 
		int count = form.getBindItemCount();
		if(count > 0)
		{
			for(int i = 0; i < count; i++)
			{
				BindItem item = form.getBindItem(i);
				
				if(isValid(item))
				{
					if(added)
					{
						out.println();
					}
					
					String id = item.getId();
					String componentName = item.getComponentName();
					String propertyName = item.getPropertyName();
					String dsName = item.getDataSetName();
					String columnName = item.getColumnName();
					
					// Names come from the loop index, not from a count of written blocks, so they
					// stay unique but may leave gaps: if item 0 is skipped, the first block uses
					// BindItem01; index 7 gives BindItem07.
					String indexStr = BuildUtils.leftPad(Integer.toString(i), 2, '0');
					String name = new StringBuffer().append("BindItem").append(indexStr).toString();
					
					out.println(new StringBuffer().append("\tvar ").append(name).append(" = new TOBE.data.BindItem(\"").append(id).append("\");").toString());
					out.println(new StringBuffer().append("\t").append(name).append(".setCompid(\"").append(componentName).append("\");").toString());
					out.println(new StringBuffer().append("\t").append(name).append(".setPropid(\"").append(propertyName).append("\");").toString());
					out.println(new StringBuffer().append("\t").append(name).append(".setDatasetid(\"").append(dsName).append("\");").toString());
					out.println(new StringBuffer().append("\t").append(name).append(".setColumnid(\"").append(columnName).append("\");").toString());
					out.println(new StringBuffer().append("\tform.addChild(\"").append(id).append("\", ").append(name).append(");").toString());
					
					added = true;
				}
			}
		}
	}
	
	/**
	 * An item is complete only when all five ids are non-null and not blank after trimming, so an
	 * id of "  " counts as empty.
	 */
	private boolean isValid(BindItem item)
	{
		String id = item.getId();
		String componentName = item.getComponentName();
		String propertyName = item.getPropertyName();
		String dsName = item.getDataSetName();
		String columnName = item.getColumnName();
		
		return !isEmpty(id) && !isEmpty(componentName) && !isEmpty(propertyName) && !isEmpty(dsName) && !isEmpty(columnName);
	}
	
	private boolean isEmpty(String text)
	{
		return (text == null) || ("".equals(text.trim()));
	}
}
