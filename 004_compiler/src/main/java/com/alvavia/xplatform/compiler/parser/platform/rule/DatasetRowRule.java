package com.alvavia.xplatform.compiler.parser.platform.rule;

import com.alvavia.xplatform.data.DataSet;

import org.apache.commons.digester.Rule;
import org.xml.sax.Attributes;

/**
 * 
 * ADL 파일 또는 XML 파일의  Dataset > Rows > Row  태그와 관련된 디지스터 rule 클래스
 */
class DatasetRowRule extends Rule {
	
	public DatasetRowRule() {
		super();
	}

	public void begin(String p_namespaceURI, String p_name, Attributes p_attrs) throws Exception {
		// Each Row element appends an empty row that the following Col rules fill.
		DataSet ds = (DataSet)digester.peek();
		ds.newRow();
	}
}
