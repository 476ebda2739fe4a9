package com.alvavia.xplatform.compiler.parser.platform.rule;

import com.alvavia.xplatform.data.DataSet;

import org.apache.commons.digester.Rule;
import org.xml.sax.Attributes;

/**
 * 
 * ADL 파일 또는 XML 파일의  Dataset > Rows > Row > Col   태그와 관련된 디지스터 rule 클래스
 */
class DatasetCellRule extends Rule {
	
	/** id */
	private String id;
	
	/** value */
	private String value;
	
	/**
	 * DatasetCellRule 클래스 생성자
	 */
	public DatasetCellRule() {
		super();
	}
	
	/** {@inheritDoc} */
	public void begin(String p_namespaceURI, String p_name, Attributes p_attrs) throws Exception {
		// Rule instances are reused for every Col, so state from the previous cell is cleared
		// first.
		id = null;
		value = null;
		for (int i = 0; i < p_attrs.getLength(); i++) {
			String name = p_attrs.getLocalName(i);
			// Without namespace processing the local name can be empty, so the qualified name is
			// used.
			if ("".equals(name)) name = p_attrs.getQName(i);
			String attrValue = p_attrs.getValue(i);
			
			if ("id".equals(name)) {
				id = attrValue;
				break;
			}
		}
	}
	
	/** {@inheritDoc} */
	public void body(String p_namespaceURI, String p_name, String p_bodyText) throws Exception {
		// When no body is reported, value stays null.
		value = p_bodyText;
	}

	/** {@inheritDoc} */
	public void end(String p_namespaceURI, String p_name) {
		DataSet ds = (DataSet)digester.peek();
		// Writes into the last row, so a Row rule must have called newRow() before any Col; a Col
		// without id passes a null id.
		ds.set(ds.getRowCount() - 1, id, value);
	}
}
