/*
 * Abstract Widget subtype that adds only its two constructors.
 */
package com.alvavia.xplatform.compiler.element;

public abstract class DataWidget extends Widget {

	public DataWidget() {
	}

	public DataWidget(String id) {
		super(id);
	}
}
