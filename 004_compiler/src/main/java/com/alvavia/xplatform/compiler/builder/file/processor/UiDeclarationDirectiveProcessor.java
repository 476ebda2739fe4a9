/*
 * Prints one var <name>; declaration for each direct child of the form whose name contains no dot,
 * the same set of widgets bound by UiBindDirectiveProcessor; nested children are not visited.
 */
package com.alvavia.xplatform.compiler.builder.file.processor;

import com.alvavia.xplatform.compiler.CompileException;
import com.alvavia.xplatform.compiler.element.Application;
import com.alvavia.xplatform.compiler.element.Widget;
import com.alvavia.xplatform.compiler.element.basic.Container;
import com.alvavia.xplatform.compiler.element.basic.Form;

import java.io.PrintWriter;

public class UiDeclarationDirectiveProcessor implements DirectiveProcessor {

	@Override
	public void execute(Application app, Form form, PrintWriter out) throws CompileException {
		writeDeclaration(form, out);
	}

	private void writeDeclaration(Container container, PrintWriter out) {
		String s;
		String name;
		Widget child;
		int end;
		
		int count = container.getWidgetCount();
		for (int i = 0; i < count; i++) {
			child = container.getWidget(i);

			//var btn_polling;
			name = child.getName();
			end = name.indexOf('.');
			// A dotted name is skipped, so "btn_ok" gives var btn_ok; while "panel.btn" gives
			// nothing.
			if (end < 0) {
				s = "var " + name + ";";
				out.println(s);
			}
		}
	}

}
