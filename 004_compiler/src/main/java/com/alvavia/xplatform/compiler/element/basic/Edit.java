/*
 * Widget element whose getType reports TOBE.widget.basic.Edit; both constructors only defer to
 * DataWidget.
 */
package com.alvavia.xplatform.compiler.element.basic;

import com.alvavia.xplatform.compiler.element.DataWidget;

public class Edit extends DataWidget {

	public Edit() {
		super();
	}

	public Edit(String id) {
		super(id);
	}

	public String getType() {
		return "TOBE.widget.basic.Edit";
	}

}
