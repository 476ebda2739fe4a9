/*
 * Reads nested form files into the root Form, for elements that this rule matches and that carry a
 * non-blank "url" attribute naming an existing XML file. Each such file is parsed by a fresh
 * Digester whose stack starts with the same Form, so its widgets land in that one object. That
 * Digester gets new SubFormRule instances one level deeper, so sub-forms inside sub-forms are
 * followed too. After each parse the file's relative path is appended to the Form's "subForm" list
 * property. depth is only written to trace logs.
 */
package com.alvavia.xplatform.compiler.parser.platform.rule;

import com.alvavia.xplatform.compiler.element.basic.Form;
import com.alvavia.xplatform.compiler.parser.platform.io.CompilePathUtils;
import com.alvavia.xplatform.compiler.parser.platform.io.XmlFile;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.Rule;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.Attributes;

public class SubFormRule extends Rule {

	private Log log = LogFactory.getLog(SubFormRule.class);

	private String baseDir;
	/**
	 * Nesting level of this rule; it is one more than the level of the rule that parsed the
	 * enclosing file, and it is only logged.
	 */
	private int depth;

	public SubFormRule(String baseDir, int depth) {
		this.baseDir = baseDir;
		this.depth = depth;
	}

	public void begin(String namespace, String name, Attributes attributes) throws Exception {

		// Every attribute is scanned, but only one named "url" triggers a parse. When the parser
		// gives no local name, the qualified name is used instead.
		for (int i = 0; i < attributes.getLength(); i++) {
			String localName = attributes.getLocalName(i);
			if ("".equals(localName)) {
				localName = attributes.getQName(i);
			}
			String value = attributes.getValue(i);

            if ("url".equals(localName)) {

				// The root of the running Digester must be a Form; otherwise the cast throws
				// ClassCastException and the parse fails.
				Form form = (Form) digester.getRoot();

				String url = value;

				if (log.isTraceEnabled()) {
					log.trace("SubFormRule.begin(): depth=" + depth + ", url=" + url + ", form=" + form);
				}

				if (isValidUrl(url)) {

					// The absolute path is resolved against baseDir, while the path recorded later
					// is resolved with a null base.
					String path = CompilePathUtils.getPath(form, baseDir, url);
					XmlFile file = new XmlFile(path);
					boolean exists = file.exists();
					if (log.isTraceEnabled()) {
						log.trace("SubFormRule.begin(): depth=" + depth + ", exists=" + exists +
								", path=" + path + ", url=" + url);
					}
					if (exists) {
						//create new digester
						Digester digester = new Digester();
						addWidgetRule(digester);
						// Pushing onto an empty stack makes the Form the new Digester's root, so
						// nested SubFormRules find the same Form through getRoot.
						digester.push(form);

						//prepare source
						Reader reader = file.getReader();
						try {
							digester.parse(reader);

							//get relative path
							String subPath = CompilePathUtils.getPath(form, null, url).replace('\\', '/');
							if (subPath.startsWith("./")) {
								subPath = subPath.substring(2);
							}
							// The list is created on first use. Paths are appended in parse order
							// with no duplicate check, so a file included twice is listed twice.
							List list = (List)form.getProperty("subForm");
							if (list == null) {
								list = new ArrayList();
								list.add(subPath);
								form.putProperty("subForm", list);
							} else {
								list.add(subPath);
							}
						} finally {
							// The reader is closed even if parsing throws. A failure while closing
							// is ignored so that it does not hide the parse result.
							try {
								reader.close();
							} catch (IOException ignored) {}
						}
					}
				}

            }
		}
	}

	private void addWidgetRule(Digester digester) {

		digester.addRule("*/Layout/Div", new SubFormRule(baseDir, depth + 1));
		digester.addRule("*/Layout/Tab/Tabpages/Tabpage", new SubFormRule(baseDir, depth + 1));
		digester.addRule("*/Layout/PopupDiv", new SubFormRule(baseDir, depth + 1));
	}

    /**
     * Null, empty and whitespace-only urls are rejected.
     */
    private boolean isValidUrl(String url) {

		return url != null && url.trim().length() > 0;
    }

}
