/*
 * Extends the widget rule so that, after a Div, Tabpage or PopupDiv finishes, its url attribute is
 * resolved against the root form and base directory. The referenced XML file, if it exists, is
 * parsed with a fresh Digester. That Digester starts with the root Form on its stack and has
 * SubFormRule instances for nested Div, Tabpage and PopupDiv layouts. Each parsed sub-form path is
 * appended to the form's "subForm" list property.
 */
package com.alvavia.xplatform.compiler.parser.platform.rule;

import com.alvavia.xplatform.compiler.element.Element;
import com.alvavia.xplatform.compiler.element.basic.Div;
import com.alvavia.xplatform.compiler.element.basic.Form;
import com.alvavia.xplatform.compiler.element.extended.PopupDiv;
import com.alvavia.xplatform.compiler.element.extended.Tabpage;
import com.alvavia.xplatform.compiler.element.metadata.ElementType;
import com.alvavia.xplatform.compiler.parser.platform.io.CompilePathUtils;
import com.alvavia.xplatform.compiler.parser.platform.io.XmlFile;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.digester.Digester;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

class DataWidgetRule extends WidgetRule {

	private Log log = LogFactory.getLog(DataWidgetRule.class);

	/**
	 * Base directory handed to CompilePathUtils and to the nested SubFormRule instances; it is
	 * null when one of the two shorter constructors is used.
	 */
	private String baseDir = null;

	public DataWidgetRule(ElementType p_elementType) {
		this(null, p_elementType);
	}

	public DataWidgetRule(String p_className, ElementType p_elementType) {
		this(p_className, p_elementType, null);
	}

	public DataWidgetRule(String p_className, ElementType p_elementType, String p_baseDir) {
		super(p_className, p_elementType);
		baseDir = p_baseDir;
	}

	/** {@inheritDoc} */
	public void end(String p_namespaceURI, String p_name) throws Exception {
		// Lets WidgetRule finish first; the checks below then inspect whatever is on top of the
		// stack after that.
		super.end(p_namespaceURI, p_name);
		
		// 하위 form 처리
		if (digester.getCount() > 1) {
			Element widget = (Element)digester.peek();
			if ((widget instanceof Div) || (widget instanceof Tabpage) || (widget instanceof PopupDiv)) {
				// The root of this Digester must be a Form. The nested parse pushes this same
				// form, so it becomes the nested Digester's root as well.
				Form form = (Form)digester.getRoot();
				String url = widget.getString("url");
				
				if (log.isTraceEnabled()) log.trace("DataWidgetRule.end(): url=" + url + ", widget=" + widget + ", form=" + form);
				if (isValidUrl(url)) {
					String path = CompilePathUtils.getPath(form, baseDir, url);
					XmlFile xmlFile = new XmlFile(path);
					
					boolean exists = xmlFile.exists();
					
					if (log.isTraceEnabled()) log.trace("DataWidgetRule.end(): path=" + path + ", url=" + url + ", exists=" + exists);
					
					if (exists) {
						// A separate Digester keeps the outer parse's stack and rules untouched.
						// This local variable shadows the inherited digester field.
						Digester digester = new Digester();
						addWidgetRule(digester);
						digester.push(form);
						
						Reader reader = xmlFile.getReader();
						try {
							digester.parse(reader);
							
							// Recomputes the path without the base directory and normalises it.
							// For example, if getPath returns ".\sub\a.xml", the backslash replace
							// and "./" strip turn it into "sub/a.xml".
							String subFormPath = CompilePathUtils.getPath(form, null, url).replace('\\', '/');
							if (subFormPath.startsWith("./")) subFormPath = subFormPath.substring(2);
							
							// The list is created on the first sub-form and stored under
							// "subForm". Later sub-forms are appended in parse order, duplicates
							// included.
							List subFormList = (List)form.getProperty("subForm");
							if (subFormList == null) {
								subFormList = new ArrayList();
								subFormList.add(subFormPath);
								form.putProperty("subForm", subFormList);
							}
							else {
								subFormList.add(subFormPath);
							}
						}
						finally {
							// The reader is closed even when parsing throws. A close failure is
							// ignored so it cannot hide the parse exception.
							try { reader.close(); } catch (IOException ignore) {}
						}
					}
				}
			}
		}
	}
	
	private void addWidgetRule(Digester p_digester) {
		// The leading wildcard matches at any depth, so nested containers inside the sub-form file
		// are also handled by SubFormRule.
		p_digester.addRule("*/Layout/Div", new SubFormRule(baseDir, 1));
		p_digester.addRule("*/Layout/Tab/Tabpages/Tabpage", new SubFormRule(baseDir, 1));
		p_digester.addRule("*/Layout/PopupDiv", new SubFormRule(baseDir, 1));
	}

	/**
	 * url 속성 값이 비어 있지 않은지 검사
	 * @param p_url url 속성 값
	 * @return 유효한 url인지 여부
	 */
	private boolean isValidUrl(String p_url) {
		// Whitespace-only values such as "  " count as empty, so no file lookup is attempted.
		return p_url != null && p_url.trim().length() > 0;
	}
}
