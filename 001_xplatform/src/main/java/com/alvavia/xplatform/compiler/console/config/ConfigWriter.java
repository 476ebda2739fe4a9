/*
 * Serializes a Config as an indented XML document with a Console root: an Admin element with id
 * and pass attributes, then OptionList, ProjectList, ResourceList and ExscriptList sections built
 * from the bean's four maps. The whole document is built in memory, line by line, through append.
 * Every attribute and text value passes through escape, and the result is written to the target
 * file in one step as UTF-8.
 */
package com.alvavia.xplatform.compiler.console.config;

import com.alvavia.xplatform.compiler.console.config.bean.Config;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.Map;

public class ConfigWriter {
	
	private String charset = "UTF-8";
	private String newline = System.getProperty("line.separator");
	/**
	 * Indexed by nesting depth; the deepest level used here is 4.
	 */
	private String[] tabs = {"", "\t", "\t\t", "\t\t\t", "\t\t\t\t", "\t\t\t\t\t"};
	
	public ConfigWriter() {
	}
	
	
	/**
	 * None of the four maps may be null, since keySet is called on each; entries are written in
	 * each map's own iteration order.
	 */
	public void save(String configFile, Config config) throws IOException {
		Map optionList = config.getOptionList();
		Map projectList = config.getProjectList();
		Map resourceList = config.getResourceList();
		Map exscriptList = config.getExscriptList();
		Iterator optionKeyIter = optionList.keySet().iterator();
		Iterator projectKeyIter = projectList.keySet().iterator();
		Iterator resourceKeyIter = resourceList.keySet().iterator();
		Iterator exscriptKeyIter = exscriptList.keySet().iterator();
		
		StringBuffer contents = new StringBuffer();
		append(contents, "<?xml version=\"1.0\" encoding=\"" + charset + "\"?>");
		append(contents, "<Console>");
		append(contents, tabs[1] + "<Admin" + " id=\"" + escape(config.getAdminId()) + "\" pass=\"" + escape(config.getAdminPass()) + "\" />");

		// Option List		
		append(contents, tabs[1] + "<OptionList>");
		while(optionKeyIter.hasNext()) {
			// Option keys are turned into names with toString, so a non-String key still yields a
			// name.
			String name = optionKeyIter.next().toString();
			Object value = optionList.get(name);
			append(contents, tabs[2] + "<option>");
			append(contents, tabs[3] + "<name>" + escape(name) + "</name>");
			append(contents, tabs[3] + "<value>" + escape(value) + "</value>");
			append(contents, tabs[2] + "</option>");
		}
		append(contents, tabs[1] + "</OptionList>");
		
		// Project List
		append(contents, tabs[1] + "<ProjectList>");
		while(projectKeyIter.hasNext()) {
			// Each project value must be a Map. A missing key is written as the text null, because
			// escape uses String.valueOf; for example, a project map holding only name=demo gives
			// the values demo, null, null for name, path and index.
			Map project = (Map) projectList.get(projectKeyIter.next());
			append(contents, tabs[2] + "<Project>");
			String[] param = {"name", "path", "index"};
			for(int i=0; i<param.length; i++) {
				append(contents, tabs[3] + "<property>");
				append(contents, tabs[4] + "<name>" + param[i] + "</name>");
				append(contents, tabs[4] + "<value>" + escape(project.get(param[i])) + "</value>");
				append(contents, tabs[3] + "</property>");
			}
			append(contents, tabs[2] + "</Project>");
		}
		append(contents, tabs[1] + "</ProjectList>");
		
		// Resource List
		append(contents, tabs[1] + "<ResourceList>");
		while(resourceKeyIter.hasNext()){
			// Only name and path are written for a resource, so any other keys in its map are
			// dropped on save.
			Map resource = (Map) resourceList.get(resourceKeyIter.next());
			append(contents, tabs[2] + "<Resource>");
			String[] param = {"name", "path"};
			for(int i=0; i<param.length; i++) {
				append(contents, tabs[3] + "<property>");
				append(contents, tabs[4] + "<name>" + param[i] + "</name>");
				append(contents, tabs[4] + "<value>" + escape(resource.get(param[i])) + "</value>");
				append(contents, tabs[3] + "</property>");
			}
			append(contents, tabs[2] + "</Resource>");
		}
		append(contents, tabs[1] + "</ResourceList>");
		
		// Exscript List
		append(contents, tabs[1] + "<ExscriptList>");
		while(exscriptKeyIter.hasNext()){
			Map exscript = (Map) exscriptList.get(exscriptKeyIter.next());
			append(contents, tabs[2] + "<Exscript>");
			String[] param = {"name", "path"};
			for(int i=0; i<param.length; i++) {
				append(contents, tabs[3] + "<property>");
				append(contents, tabs[4] + "<name>" + param[i] + "</name>");
				append(contents, tabs[4] + "<value>" + escape(exscript.get(param[i])) + "</value>");
				append(contents, tabs[3] + "</property>");
			}
			append(contents, tabs[2] + "</Exscript>");
		}		
		append(contents, tabs[1] + "</ExscriptList>");		
		
		
		append(contents, "</Console>");
		// Opening the stream truncates any existing file. The encoding declared in the header
		// matches the writer's charset, so the file parses back with the same encoding.
		Writer out = new OutputStreamWriter(new FileOutputStream(configFile), charset);
		try {
			if (out != null) {
				out.write(contents.toString());
				out.flush();
			}
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}

	private void append(StringBuffer contents, String line) throws IOException{
		// Uses the platform line separator, so line endings in the saved file differ by operating
		// system.
		contents.append(line + newline);
	}	

	/**
	 * The ampersand is replaced first so that the entities produced by the later replacements are
	 * not escaped twice; for example, a<b&c becomes a&lt;b&amp;c.
	 */
	private String escape(Object value) {
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}
}
