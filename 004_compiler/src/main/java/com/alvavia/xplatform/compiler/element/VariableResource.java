/*
 * Variable element whose id and initial value are stored in the inherited property map under "id"
 * and "initval". Application keeps these objects in its variable list and finds them by this id.
 */
package com.alvavia.xplatform.compiler.element;

public class VariableResource extends Element {

	public VariableResource() {
	}

	public VariableResource(String id) {
		setId(id);
	}

	public String getType() {
		return "TOBE.element.VariableResource";
	}

	public String getId() {
		return getString("id");
	}

	public void setId(String id) {
		putProperty("id", id);
	}

	public String getInitval() {
		return getString("initval");
	}

	public void setInitval(String initval) {
		putProperty("initval", initval);
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(super.toString());
		buffer.append('[');
		buffer.append("id=").append(getId());
		buffer.append(", initval=").append(getInitval());
		buffer.append(']');
		return buffer.toString();
	}
}
