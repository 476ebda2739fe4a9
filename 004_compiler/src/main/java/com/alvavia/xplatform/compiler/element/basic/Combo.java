/*
 * Widget element whose getType reports TOBE.widget.basic.Combo; both constructors only defer to
 * ItemDataWidget.
 */
package com.alvavia.xplatform.compiler.element.basic;

import com.alvavia.xplatform.compiler.element.ItemDataWidget;

public class Combo extends ItemDataWidget {

	public Combo() {
		super();
	}

	public Combo(String id) {
		super(id);
	}

	public String getType() {
		return "TOBE.widget.basic.Combo";
	}

}
