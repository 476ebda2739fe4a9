/*
 * Digester rule that captures an element's body text and pushes it onto the digester stack when
 * the element ends, so a later rule can consume the script text.
 */
package com.alvavia.xplatform.compiler.builder.file.rule;

import org.apache.commons.digester.Rule;
import org.xml.sax.Attributes;

public class ScriptFileRule extends Rule {
	private String scriptStr;
	
	public void begin(String namespace, String name, Attributes attributes) throws Exception {
		// Reset per element so text captured from an earlier element is never pushed again.
		scriptStr = null;
	}
	
	public void body(String namespace, String name, String text) throws Exception {
		this.scriptStr = text;
	}
	
	public void end(String namespace, String name) throws Exception {
		// Nothing is pushed unless body() supplied text, so the stack stays unchanged in that
		// case.
		if ( scriptStr != null ) {
			digester.push(scriptStr);
		}
	}
	
}
