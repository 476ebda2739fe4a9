/*
 * Widget element whose getType reports TOBE.widget.basic.TextArea; both constructors only defer to
 * DataWidget.
 */
package com.alvavia.xplatform.compiler.element.basic;

import com.alvavia.xplatform.compiler.element.DataWidget;

public class TextArea extends DataWidget {

	public TextArea() {
		super();
	}

	public TextArea(String id) {
		super(id);
	}

	public String getType() {
		return "TOBE.widget.basic.TextArea";
	}

}
