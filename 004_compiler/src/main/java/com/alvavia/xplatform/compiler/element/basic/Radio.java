/*
 * Widget element whose getType reports TOBE.widget.basic.Radio; both constructors only defer to
 * ItemDataWidget.
 */
package com.alvavia.xplatform.compiler.element.basic;

import com.alvavia.xplatform.compiler.element.ItemDataWidget;

public class Radio extends ItemDataWidget {

	public Radio() {
		super();
	}

	public Radio(String id) {
		super(id);
	}

	public String getType() {
		return "TOBE.widget.basic.Radio";
	}

}
