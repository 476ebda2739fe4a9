/*
 * Widget element whose getType reports TOBE.widget.basic.CheckBox; both constructors only defer to
 * DataWidget.
 */
package com.alvavia.xplatform.compiler.element.basic;

import com.alvavia.xplatform.compiler.element.DataWidget;

public class CheckBox extends DataWidget {

	public CheckBox() {
		super();
	}

	public CheckBox(String id) {
		super(id);
	}

	public String getType() {
		return "TOBE.widget.basic.CheckBox";
	}

}
