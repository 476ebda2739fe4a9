/*
 * Handles a Dataset tag whose DataSet object is already on top of the Digester stack. The id
 * attribute names the dataset if it is unnamed, url loads columns and rows from an external XML
 * file, and every other attribute is stored on the DataSetElement. For url, the path is resolved
 * against the Application root, or against the bottom stack object when the root is a Form. A
 * fresh Digester with the Dataset rules then parses the file into the same DataSet.
 */
package com.alvavia.xplatform.compiler.parser.platform.rule;

import com.alvavia.xplatform.compiler.element.Application;
import com.alvavia.xplatform.compiler.element.DataSetElement;
import com.alvavia.xplatform.compiler.element.basic.Form;
import com.alvavia.xplatform.compiler.parser.platform.io.CompilePathUtils;
import com.alvavia.xplatform.compiler.parser.platform.io.XmlFile;
import com.alvavia.xplatform.data.DataSet;

import java.io.IOException;
import java.io.Reader;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.Rule;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.Attributes;

/**
 * ADL 파일의 Dataset 태그와 관련된 디지스터 rule 클래스
 */
class DatasetRule extends Rule {

	private Log log = LogFactory.getLog(DatasetRule.class);

	/** 기본 디렉토리 경로 */
	private String baseDir = null;

	/**
	 * DatasetRule 클래스 생성자
	 */
	public DatasetRule(String p_baseDir) {
		baseDir = p_baseDir;
	}

	/** {@inheritDoc} */
	public void begin(String p_namespaceURI, String p_name, Attributes p_attrs) throws Exception {
		// Chooses the context object for path resolution; for any other root type, top stays null.
		Object root = digester.getRoot();
		Object top = null;
		
		if (root instanceof Application) {
			top = root;
		}
		else if (root instanceof Form) {
			// peek(n) counts from the top of the stack, so count - 1 is the bottom, the first
			// object pushed.
			top = digester.peek(digester.getCount() - 1);
		}
		
		if (log.isTraceEnabled()) log.trace("DatasetRule.begin(): root=" + root + ", top=" + top);
		
		DataSet ds = (DataSet)digester.peek();

		for (int i = 0; i < p_attrs.getLength(); i++) {
			String name = p_attrs.getLocalName(i);
			if ("".equals(name)) name = p_attrs.getQName(i);
			String value = p_attrs.getValue(i);

			if ("id".equals(name)) {
				if (log.isTraceEnabled()) log.trace("DatasetRule.begin(): ds.getName()=" + ds.getName() + ", id=" + value);
				// A name that is already set is kept. For example, when the outer tag's id
				// precedes its url, the nested file's own Dataset id does not replace it.
				if (ds.getName() == null) {
					ds.setName(value);
				}
			}
			else if ("url".equals(name)) {
				String urlString = value;
				if (isValidUrl(urlString)) {
					String path = CompilePathUtils.getPath(top, baseDir, urlString);
					
					if (log.isTraceEnabled()) log.trace("DatasetRule.begin(): path=" + path + ", url=" + urlString);
					
					XmlFile xmlFile = new XmlFile(path);
					
					if (xmlFile.exists()) {
						// Local variable shadowing the field. Because ds becomes this Digester's
						// root, the nested DatasetRule sees a DataSet root and resolves paths with
						// a null top.
						Digester digester = new Digester();
						addDatasetRule(digester);
						digester.push(ds);
						
						Reader reader = xmlFile.getReader();
						try {
							digester.parse(reader);
						}
						finally {
							// The reader is closed even when parsing fails; a close error is
							// ignored.
							try { reader.close(); } catch (IOException ignore) {}
						}
					}
				}
			}
			else {
				((DataSetElement)ds).putAttribute(name, value);
			}
		}
	}
	
	private void addDatasetRule(Digester p_digester) {
		// Registers this rule again, so a Dataset in the external file may itself carry a url to
		// another file.
		p_digester.addRule("Root/Dataset", new DatasetRule(baseDir));
		p_digester.addRule("Root/Dataset/ColumnInfo/Column", new DatasetColumnRule());
		p_digester.addRule("Root/Dataset/ColumnInfo/ConstColumn", new DatasetConstantColumnRule());
		p_digester.addRule("Root/Dataset/Rows/Row", new DatasetRowRule());
		p_digester.addRule("Root/Dataset/Rows/Row/Col", new DatasetCellRule());
		// Both "ColumnInfo" and "Columninfo" spellings are registered, since Digester pattern
		// matching is case-sensitive.
		p_digester.addRule("Root/Dataset/Columninfo/Column", new DatasetColumnRule());
		p_digester.addRule("Root/Dataset/Columninfo/ConstColumn", new DatasetConstantColumnRule());
	}

	/**
	 * url 속성 값이 비어 있지 않은지 검사
	 * @param p_url url 속성 값
	 * @return 유효한 url인지 여부
	 */
	private boolean isValidUrl(String p_url) {
		// Whitespace-only values count as empty, so no file lookup is attempted.
		return p_url != null && p_url.trim().length() > 0;
	}
}
