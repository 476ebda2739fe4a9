/*
 * Records the url attribute of each Application > Style tag on the Application object at the top
 * of the Digester stack. The constructor's base directory is not used, so the URL is stored
 * exactly as written.
 */
package com.alvavia.xplatform.compiler.parser.platform.rule;

import com.alvavia.xplatform.compiler.element.Application;

import org.apache.commons.digester.Rule;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.Attributes;

/**
 * ADL 파일의  Application > Style  태그와 관련된 디지스터 rule 클래스
 */
class ApplicationStyleRule extends Rule {
	
	private Log log = LogFactory.getLog(ApplicationStyleRule.class);

	/**
	 * ApplicationStyleRule 클래스 생성자
	 * @param p_baseDir 기본 경로
	 */
	public ApplicationStyleRule(String p_baseDir) {
	}

	/** {@inheritDoc} */
	public void begin(String p_namespaceURI, String p_name, Attributes p_attrs) throws Exception {
		Application application = (Application)digester.peek();

		String styleUrl = p_attrs.getValue("url");
		
		if (log.isTraceEnabled()) log.trace("ApplicationStyleRule.begin(): url=" + styleUrl);

		// A Style tag without a url, or a null stack top, is skipped silently rather than raising
		// an error.
		if (application != null && styleUrl != null) {
			application.addStyleUrl(styleUrl);
		}
	}
}
