/*
 * Handles constant-column tags the same way as plain columns, but also reads a value attribute and
 * adds a constant column carrying that value to the DataSet on top of the stack. Type defaults to
 * "string" and size to "256". A missing id raises IllegalArgumentException. A dataset that already
 * has data gets a warning and no column.
 */
package com.alvavia.xplatform.compiler.parser.platform.rule;

import com.alvavia.xplatform.data.DataSet;
import com.alvavia.xplatform.data.DataTypes;
import com.alvavia.xplatform.data.Debugger;

import org.apache.commons.digester.Rule;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.Attributes;

/**
 * 
 * ADL 파일 또는 XML 파일의  Dataset > ColumnInfo > ConstantColumn  태그와 관련된 
 * 디지스터 rule 클래스
 */
class DatasetConstantColumnRule extends Rule {

	private Log log = LogFactory.getLog(DatasetConstantColumnRule.class);

	public DatasetConstantColumnRule() {
		super();
	}

	public void begin(String p_namespaceURI, String p_name, Attributes p_attrs) throws Exception {
		String id = null;
		String type = null;
		String size = null;
		String value = null;
		
		for (int i = 0; i < p_attrs.getLength(); i++) {
			String name = p_attrs.getLocalName(i);
			if ("".equals(name)) name = p_attrs.getQName(i);
			// The value attribute is optional; when it is absent, null is passed to
			// addConstantColumn.
			String attrValue = p_attrs.getValue(i);

			if ("id".equals(name)) {
				id = attrValue;
			} else if ("type".equals(name)) {
				type = attrValue;
			} else if ("size".equals(name)) {
				size = attrValue;
			} else if ("value".equals(name)) {
				value = attrValue;
			}
		}
		// With these defaults, only id decides the check below.
		if (type == null) type = "string";
		if (size == null) size = "256";
		
		if (id != null && type != null && size != null) {
			String localName = id;
			int dataType = DataTypes.toIntType(type);
			// A non-numeric size throws NumberFormatException out of begin.
			int dataSize = Integer.parseInt(size);
			
			DataSet ds = (DataSet)digester.peek();
			if (ds.hasData()) {
				if (log.isWarnEnabled()) log.warn("데이터 존재, localName=" + localName + ", dataType=" + dataType + ", dataSize=" + dataSize + ", value=" + value);
				if (log.isDebugEnabled()) log.debug(new Debugger().detail(ds));
			}
			else {
				ds.addConstantColumn(localName, dataType, dataSize, value);
			}
		} else {
			// Reached only when id is missing, since type and size were defaulted above.
			throw new IllegalArgumentException("id=" + id + ", type=" + type + ", size=" + size);
		}
	}
}
