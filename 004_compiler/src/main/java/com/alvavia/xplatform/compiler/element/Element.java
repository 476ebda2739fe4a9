package com.alvavia.xplatform.compiler.element;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of every form element. The attributes of its tag are kept as properties; the dotted name
 * that the parse rules give it ("div1.btn") is kept apart from them.
 */
public abstract class Element {

	private String name;

	/**
	 * Keyed by attribute name. Values are mostly strings, but GridCellRule stores a Map under
	 * "style".
	 */
	private Map properties = new HashMap();

	public abstract String getType();

	/**
	 * The id is kept among the properties, so a tag's id attribute and setId write the same entry.
	 */
	public String getId() {
		return getString("id");
	}

	public void setId(String id) {
		putProperty("id", id);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Object getProperty(String key) {
		return properties.get(key);
	}

	/**
	 * A null value removes the property.
	 */
	public void putProperty(String key, Object value) {
		if (value == null) {
			properties.remove(key);
		} else {
			properties.put(key, value);
		}
	}

	public String getString(String key) {
		Object value = getProperty(key);
		// toString lets a non-String value, such as a style Map, still be read as text.
		return (value == null) ? null : value.toString();
	}

	public int getInt(String key) {
		return getInt(key, 0);
	}

	/**
	 * A missing property gives defaultValue; a value that is not a number throws
	 * NumberFormatException.
	 */
	public int getInt(String key, int defaultValue) {
		Object value = getProperty(key);
		// trim lets " 80 " parse as 80, while "" or "80px" throws.
		return (value == null) ? defaultValue : Integer.parseInt(value.toString().trim());
	}
}
