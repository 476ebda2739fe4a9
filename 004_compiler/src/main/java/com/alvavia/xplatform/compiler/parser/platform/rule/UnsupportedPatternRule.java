/*
 * Aborts parsing when its element is met: begin throws a CompileException naming the pattern,
 * namespace and element name. With the no-argument constructor the pattern is reported as null.
 */
package com.alvavia.xplatform.compiler.parser.platform.rule;

import com.alvavia.xplatform.compiler.CompileException;

import org.apache.commons.digester.Rule;
import org.xml.sax.Attributes;

class UnsupportedPatternRule extends Rule {

	private String pattern;

	public UnsupportedPatternRule() {}

	public UnsupportedPatternRule(String pattern) {

		this.pattern = pattern;
	}

	public void begin(String namespace, String name, Attributes attributes) throws Exception {


		throw new CompileException("pattern=" + pattern +
				", namespace=" + namespace + ", name=" + name);
	}

}
