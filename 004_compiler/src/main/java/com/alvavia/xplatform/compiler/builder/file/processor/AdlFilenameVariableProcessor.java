/*
 * Substitutes the configured file name for the ${adl_filename} placeholder in a statement. The app
 * and form are ignored, and the statement comes back unchanged when it has no placeholder or no
 * file name was set.
 */
package com.alvavia.xplatform.compiler.builder.file.processor;

import com.alvavia.xplatform.compiler.element.Application;
import com.alvavia.xplatform.compiler.element.basic.Form;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * AdlFilenameVariableProcessor
 * ADL 파일 명칭
 * 
 */
public class AdlFilenameVariableProcessor implements VariableProcessor
{
	private Log log = LogFactory.getLog(AdlFilenameVariableProcessor.class);
	
	private String filename;

	public String getFilename()
	{
		return filename;
	}
	
	public void setFilename(String filename)
	{
		if (log.isDebugEnabled())
		{
			log.debug("applicationPath:" + filename); 
		}
		this.filename = filename;
	}
	
	public String execute(Application app, Form form, String statement)
	{
		if (statement == null)
		{
			return null;
		}

		if (filename == null)
		{
			return statement;
		}
		
		// Only the first occurrence is replaced: "a/${adl_filename}/${adl_filename}" with "main"
		// gives "a/main/${adl_filename}".
		int start = statement.indexOf("${adl_filename}");
		if (start == -1)
		{
			return statement;
		}
		
		int end = start + "${adl_filename}".length();
		return statement.substring(0, start) + getFilename() + statement.substring(end);
	}
}
