/*
 * Widget element whose getType reports TOBE.widget.basic.ImageViewer; both constructors only defer
 * to DataWidget.
 */
package com.alvavia.xplatform.compiler.element.basic;

import com.alvavia.xplatform.compiler.element.DataWidget;

public class ImageViewer extends DataWidget {

	public ImageViewer() {
		super();
	}

	public ImageViewer(String id) {
		super(id);
	}

	public String getType() {
		return "TOBE.widget.basic.ImageViewer";
	}

}
