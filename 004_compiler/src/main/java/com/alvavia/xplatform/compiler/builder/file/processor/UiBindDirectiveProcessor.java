/*
 * Prints one this.<name> = <name>; statement for each direct child of the form whose name contains
 * no dot; nested children are not visited, since writeBind does not recurse.
 */
package com.alvavia.xplatform.compiler.builder.file.processor;

import com.alvavia.xplatform.compiler.CompileException;
import com.alvavia.xplatform.compiler.element.Application;
import com.alvavia.xplatform.compiler.element.Widget;
import com.alvavia.xplatform.compiler.element.basic.Container;
import com.alvavia.xplatform.compiler.element.basic.Form;

import java.io.PrintWriter;

public class UiBindDirectiveProcessor implements DirectiveProcessor {

	@Override
	public void execute(Application app, Form form, PrintWriter out) throws CompileException {
		writeBind(form, out);
	}

	private void writeBind(Container container, PrintWriter out) {
		String s;
		String name;
		Widget child;
		int end;
		
		int count = container.getWidgetCount();
		for (int i = 0; i < count; i++) {
			child = container.getWidget(i);

			//this.btn_polling = btn_polling;
			name = child.getName();
			end = name.indexOf('.');
			// Names containing a dot are skipped, so "panel.btn" gets no binding while "btn_ok"
			// gives this.btn_ok = btn_ok;.
			if (end < 0) {
				s = "this." + name + " = " + name + ";";
				out.println(s);
			}
		}
	}

}
