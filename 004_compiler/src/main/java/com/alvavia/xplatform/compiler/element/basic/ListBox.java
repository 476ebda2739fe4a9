/*
 * Widget element whose getType reports TOBE.widget.basic.ListBox; both constructors only defer to
 * ItemDataWidget.
 */
package com.alvavia.xplatform.compiler.element.basic;

import com.alvavia.xplatform.compiler.element.ItemDataWidget;

public class ListBox extends ItemDataWidget {

	public ListBox() {
		super();
	}

	public ListBox(String id) {
		super(id);
	}

	public String getType() {
		return "TOBE.widget.basic.ListBox";
	}

}
