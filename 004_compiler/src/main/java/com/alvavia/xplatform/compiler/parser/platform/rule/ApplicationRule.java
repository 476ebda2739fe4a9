/*
 * Copies every attribute of the ADL Application tag onto the Application object that the ADL root
 * rule left on top of the Digester stack. The base directory passed to the constructor is ignored.
 */
package com.alvavia.xplatform.compiler.parser.platform.rule;

import com.alvavia.xplatform.compiler.element.Application;

import org.apache.commons.digester.Rule;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.Attributes;

/**
 * ADL 파일의 Application 태그와 관련된 디지스터 rule 클래스
 */
class ApplicationRule extends Rule {
	
	private Log log = LogFactory.getLog(ApplicationRule.class);

	/**
	 * ApplicationRule 클래스 생성자
	 * @param p_baseDir 기본 경로
	 */
	public ApplicationRule(String p_baseDir) {
	}

	/** {@inheritDoc} */
	public void begin(String p_namespaceURI, String p_name, Attributes p_attrs) throws Exception {
		// Assumes the top of the stack is the Application created for the ADL element. Any other
		// object here fails with ClassCastException.
		Application application = (Application)digester.peek();

		if (log.isTraceEnabled()) log.trace("ApplicationRule.begin()");
		
		for (int i = 0; i < p_attrs.getLength(); i++) {
			String name = p_attrs.getQName(i);
			// The qualified name is used both as the property key and for the value lookup, so
			// attribute order does not matter.
			application.setProperty(name, p_attrs.getValue(name));
		}
	}
}
