/*
 * Adds one column to the DataSet on top of the Digester stack for each Dataset > ColumnInfo >
 * Column tag, reading the id, type and size attributes. Type defaults to "string" and size to
 * "256". A missing id raises IllegalArgumentException. If the dataset already holds data, the
 * column is logged and not added.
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
 * ADL 파일 또는 XML 파일의   Dataset > ColumnInfo > Column  태그와 관련된 
 * 디지스터 rule 클래스
 */
class DatasetColumnRule extends Rule {
	
	private Log log = LogFactory.getLog(DatasetColumnRule.class);

	/**
	 * DatasetColumnRule 클래스 생성자
	 */
	public DatasetColumnRule() {
		super();
	}

	/** {@inheritDoc} */
	public void begin(String p_namespaceURI, String p_name, Attributes p_attrs) throws Exception {
		String id = null;
		String type = null;
		String size = null;

		for (int i = 0; i < p_attrs.getLength(); i++) {
			// Falls back to the qualified name when the SAX parser reports an empty local name, as
			// it does when namespace processing is off.
			String name = p_attrs.getLocalName(i);
			if ("".equals(name)) name = p_attrs.getQName(i);
			String value = p_attrs.getValue(i);

			if ("id".equals(name)) {
				id = value;
			} else if ("type".equals(name)) {
				type = value;
			} else if ("size".equals(name)) {
				size = value;
			}
		}
		// After these defaults only id can still be null, so the check below depends on id alone.
		if (type == null) type = "string";
		if (size == null) size = "256";

		if (id != null && type != null && size != null) {
			String localName = id;
			int dataType = DataTypes.toIntType(type);
			// A non-numeric size such as "abc" throws NumberFormatException out of begin.
			int dataSize = Integer.parseInt(size);
			
			DataSet ds = (DataSet)digester.peek();
			// Once the dataset has data, the column is not added; a warning is logged, plus a dump
			// of the dataset at debug level.
			if (ds.hasData()) {
				if (log.isWarnEnabled()) log.warn("데이터 존재, localName=" + localName + ", dataType=" + dataType + ", dataSize=" + dataSize);
				if (log.isDebugEnabled()) log.debug(new Debugger().detail(ds));
			} else {
				ds.addColumn(localName, dataType, dataSize);
			}
		} else {
			throw new IllegalArgumentException("id=" + id + ", type=" + type + ", size=" + size);
		}
	}
}
