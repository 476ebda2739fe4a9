/*
 * Describes a binding from a component property to a data set column. Every field is stored in the
 * inherited property map under a short key: "id", "compid", "propid", "datasetid" and "columnid".
 * The getters and setters translate between the method names and those keys.
 */
package com.alvavia.xplatform.compiler.element;

public class BindItem extends Element {

	public BindItem() {
	}

	public BindItem(String id) {
		setId(id);
	}

	public String getType() {
		return "TOBE.element.BindItem";
	}

	public String getId() {
		return getString("id");
	}

	public void setId(String id) {
		putProperty("id", id);
	}

	public String getComponentName() {
		return getString("compid");
	}

	public void setComponentName(String componentName) {
		putProperty("compid", componentName);
	}

	public String getPropertyName() {
		return getString("propid");
	}

	public void setPropertyName(String propertyName) {
		putProperty("propid", propertyName);
	}

	public String getDataSetName() {
		return getString("datasetid");
	}

	public void setDataSetName(String dataSetName) {
		putProperty("datasetid", dataSetName);
	}

	public String getColumnName() {
		return getString("columnid");
	}

	public void setColumnName(String columnName) {
		putProperty("columnid", columnName);
	}

	/**
	 * Appends only id, component name and property name to the parent's text; the data set and
	 * column names are left out.
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(super.toString());
		buffer.append('[');
		buffer.append("id=").append(getId());
		buffer.append(", componentName=").append(getComponentName());
		buffer.append(", propertyName=").append(getPropertyName());
		buffer.append(']');
		return buffer.toString();
	}
}
