/*
 * Replaces the ${fdl_filename} placeholder in a statement with the configured filename. A null
 * statement gives null, and the statement comes back unchanged when no filename is set or the
 * placeholder is absent.
 */
package com.alvavia.xplatform.compiler.builder.file.processor;

import com.alvavia.xplatform.compiler.element.Application;
import com.alvavia.xplatform.compiler.element.basic.Form;

public class FdlFilenameVariableProcessor implements VariableProcessor {

	private String filename;

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String execute(Application app, Form form, String statement) {

		if (statement == null) {
			return null;
		}

		if (filename == null) {
			return statement;
		}

		// Only the first occurrence is replaced: with filename x,
		// "a${fdl_filename}b${fdl_filename}" becomes "axb${fdl_filename}".
		int start = statement.indexOf("${fdl_filename}");
		if (start == -1) {
			return statement;
		}

		int end = start + "${fdl_filename}".length();
		return new StringBuffer().append(statement.substring(0, start))
				.append(getFilename()).append(statement.substring(end))
				.toString();
	}

}
