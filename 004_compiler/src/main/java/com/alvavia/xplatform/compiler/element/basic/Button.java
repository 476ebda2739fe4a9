/*
 * Widget element whose getType reports TOBE.widget.basic.Button; both constructors only defer to
 * DataWidget.
 */
package com.alvavia.xplatform.compiler.element.basic;

import com.alvavia.xplatform.compiler.element.DataWidget;

public class Button extends DataWidget {

	public Button() {
		super();
	}

	public Button(String id) {
		super(id);
	}

	public String getType() {
		return "TOBE.widget.basic.Button";
	}

}
