/*
 * Declares one global script variable per entry of the application's resourceList map, named _key_
 * and holding the entry's path, in the map's key iteration order.
 */
package com.alvavia.xplatform.compiler.builder.file.processor;

import com.alvavia.xplatform.compiler.CompileException;
import com.alvavia.xplatform.compiler.element.Application;
import com.alvavia.xplatform.compiler.element.basic.Form;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Map;

public class ExtendsResourcesDirectiveProcessor implements DirectiveProcessor
{
	public void execute(Application app, Form form, PrintWriter out) throws CompileException
	{
		StringBuffer globalVars = new StringBuffer();
		
		Object listObject = app.get("resourceList");
		if(listObject != null)
		{
			Map resourceList = (Map)listObject;
			Iterator resourceKeyIter = resourceList.keySet().iterator();
			
			while(resourceKeyIter.hasNext())
			{
				String key = resourceKeyIter.next().toString();
				// Each value must be a Map; its "path" is written as is between quotes, so a
				// missing path gives the text "null".
				Map resource = (Map)resourceList.get(key);
			
				globalVars.append(new StringBuffer().append("\tvar _").append(key).append("_ = \"").append(resource.get("path")).append("\";").append(System.getProperty("line.separator")).toString());
		      }
		}
		String globalVarStr = globalVars.toString();
		// Nothing is printed when the list is absent or has no entries.
		if (globalVarStr.trim().length() >= 1)
		{
			out.println(globalVars);
		}
	}
}
