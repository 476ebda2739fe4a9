/*
 * Container whose getType reports TOBE.widget.basic.Div, with no other behaviour.
 */
package com.alvavia.xplatform.compiler.element.basic;

public class Div extends Container {

	public Div() {
		super();
	}

	public Div(String id) {
		super(id);
	}

	public String getType() {
		return "TOBE.widget.basic.Div";
	}

}
