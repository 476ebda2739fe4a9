/*
 * Loads a type-definition XML file named by the matched element's "url" attribute and merges its
 * services into the object currently on top of the stack. The file path is resolved from that
 * object, dir, the optional parent and the url. The file is parsed by a new Digester seeded with
 * the same object, so each TypeDefinition/Services/Service element yields a ServiceResource handed
 * to that object's addServiceResource. A blank url or a missing file is only logged at debug level
 * and skipped.
 */
package com.alvavia.xplatform.compiler.parser.platform.rule;

import com.alvavia.xplatform.compiler.parser.platform.io.CompilePathUtils;
import com.alvavia.xplatform.compiler.parser.platform.io.XmlFile;

import java.io.IOException;
import java.io.Reader;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.Rule;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.Attributes;

class TypeDefinitionRule extends Rule {

	private Log log = LogFactory.getLog(TypeDefinitionRule.class);

	private String dir;
	private String parent;

	public TypeDefinitionRule(String dir) {
		// With this constructor parent stays null, and that null is passed along to path
		// resolution.
		this(dir, null);
	}

	public TypeDefinitionRule(String dir, String parent) {
		this.dir = dir;
		this.parent = parent;
	}

	public void begin (String namespace, String name, Attributes attributes) throws Exception {

		// The top object is both an input to path resolution and the root of the nested parse, so
		// services attach to it.
		Object obj = digester.peek();

		String url = attributes.getValue("url");

		if (log.isTraceEnabled()) {
			log.trace("TypeDefinitionRule.begin(): " +
					"obj=" + obj + ", url=" + url + ", dir=" + dir +
							", parent=" + parent);
		}

		if (isValidUrl(url)) {

			String path = CompilePathUtils.getPath(obj, dir, parent, url);
			XmlFile file = new XmlFile(path);
			if (file.exists()) {
				//create new digester
				Digester digester = new Digester();
				addServiceRule(digester);
				digester.push(obj);

				//prepare source
				Reader reader = file.getReader();
				try {
					// Parsing runs synchronously inside begin, so services are added before the
					// outer parse moves past this element.
					digester.parse(reader);
				} finally {
					try {
						reader.close();
					} catch (IOException ignored) {}
				}
			} else {
				if (log.isDebugEnabled()) {
					log.debug("파일이 존재하지 않습니다.: file=" + path);
				}
			}

		} else if (log.isDebugEnabled()) {
			log.debug("올바르지 않은 경로: url=" + url);
		}
	}

	private void addServiceRule(Digester digester) {

		// The pattern is anchored at the document root, so it only matches Service elements
		// directly under TypeDefinition/Services.
		DigesterUtils.addRule(digester,
				 "TypeDefinition/Services/Service",
				 "com.alvavia.xplatform.compiler.element.ServiceResource",
				 "addServiceResource",
				 new ElementRule());

	}

	private boolean isValidUrl(String url) {

		return url != null && url.trim().length() > 0;
	}
}
