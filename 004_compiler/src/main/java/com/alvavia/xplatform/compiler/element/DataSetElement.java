package com.alvavia.xplatform.compiler.element;

import com.alvavia.xplatform.data.DataSet;

import java.util.HashMap;
import java.util.Map;

/**
 * A DataSet read from a Dataset tag, keeping the tag's other attributes (such as its event handler
 * names) beside the data.
 */
public class DataSetElement extends DataSet {

	/**
	 * Keyed by attribute name. Putting a repeated name replaces the earlier value, and an unknown
	 * name reads back as null.
	 */
	private Map attributes = new HashMap();

	public void putAttribute(String name, Object value) {
		attributes.put(name, value);
	}

	public Object getAttribute(String name) {
		return attributes.get(name);
	}
}
