/*
 * Widget element whose getType reports TOBE.widget.basic.Static; both constructors only defer to
 * DataWidget.
 */
package com.alvavia.xplatform.compiler.element.basic;

import com.alvavia.xplatform.compiler.element.DataWidget;

public class Static extends DataWidget {

	public Static() {
		super();
	}

	public Static(String id) {
		super(id);
	}

	public String getType() {
		return "TOBE.widget.basic.Static";
	}

}
