package com.alvavia.xplatform.compiler.builder.file.processor;

import com.alvavia.xplatform.compiler.CompileException;
import com.alvavia.xplatform.compiler.element.Application;
import com.alvavia.xplatform.compiler.element.ItemDataWidget;
import com.alvavia.xplatform.compiler.element.Widget;
import com.alvavia.xplatform.compiler.element.basic.Container;
import com.alvavia.xplatform.compiler.element.basic.Form;
import com.alvavia.xplatform.data.DataSet;

import java.io.PrintWriter;

public class InnerdataDeclarationDirectiveProcessor implements
		DirectiveProcessor {

	/**
	 * Declarations are emitted in the same order as InnerdataBindDirectiveProcessor binds them, so
	 * each bound name has a matching var.
	 */
	public void execute(Application app, Form form, PrintWriter out) throws CompileException {

		// Form 에 직접 속해 있는 Dataset 개체들을 처리한다.
		if (form.getDataSetCount() > 0) {
			writeFormDeclaration(form, out);
		}

		// Form 에 직접 속해 있는 ItemDataSet 개체들 처리한다.
		// Div 등과 같은 Container 컴포넌트가 가진 ItemDataSet 개체들을 처리한다.
		if (hasItemDataSet(form)) {
			// A blank line separates the two groups only when form datasets were printed first.
			if (form.getDataSetCount() > 0) {
				out.println();
			}
			writeItemDataWidgetDeclaration(form, out);
		}
	}

	/**
	 * Form 개체가 가진 Dataset 개체들을 JavaScript 의 변수로 선언한다.
	 * 
	 * @param form Form 개체
	 * @param out PrintWriter 개체
	 */
	private void writeFormDeclaration(Form form, PrintWriter out) {

		// form 이 가진 데이터셋 개체들의 개수를 구한다.
		int count = form.getDataSetCount();
		for (int i = 0; i < count; i++) {
			// 데이터셋 개체를 구한다.
			DataSet ds = form.getDataSet(i);
			// 데이터셋의 이름을 구한다.
			String name = ds.getName();
			// One var per form dataset; duplicate names produce repeated declarations, which
			// script tolerates.
			out.println("var " + name + ";");
		}
	}

	/**
	 * Widget 이 가진 ItemDataSet 개체들을 JavaScript 의 변수로 선언한다.
	 * 
	 * @param parent 컨테이너 개체
	 * @param out PrintWriter 개체
	 */
	private void writeItemDataWidgetDeclaration(Container parent, PrintWriter out) {
		// Form 혹은 Container 가 직속해 있는 Widget 의 개수를 구한다.
		int count = parent.getWidgetCount();
		for (int i = 0; i < count; i++) {
			// Form 혹은 Container 가 직속해 있는 Widget 개체를 구한다.
			Widget child = parent.getWidget(i);
			if (child instanceof ItemDataWidget) {
				// Widget 이 가진 ItemDataSet 개체를 구한다.
				DataSet ds = ((ItemDataWidget) child).getItemData();
				// Widget 이 가진 ItemDataSet 개체가 없으면 건너 뛴다.
				if (ds == null) {
					continue;
				}
				// Component 의 이름을 구한다.
				String widgetName = child.getName();
				// ItemDataSet 의 이름을 구한다.
				String dsName = ds.getName();
				// 내부 데이터셋으로서의 ID 를 구성한다.
				String name = widgetName + "."  + dsName;
				// The underscore name must equal the one built in InnerdataBindDirectiveProcessor.
				// This line prints no trailing semicolon.
				out.println("var " + name.replace('.', '_'));
			}
			// 자식 Widget 이 Container 개체인 경우 writeItemDataWidgetDeclaration 메소드를 재귀 호출한다.
			if (child instanceof Container) {
				writeItemDataWidgetDeclaration((Container) child, out);
			}
		}
	}

	/**
	 * Form 개체나 Container 개체(Div 등) 중에 ItemDataSet 개체를 가지는 컴포넌트가 있는지를 조사한다.
	 * 
	 * @param parent Form 개체 혹은 컨테이너 개체
	 * @return true - Form 개체나 (Form 내부의) Container 개체중에 ItemDataSet 개체를 가지는 컴포넌트가 존재하는 경우, false  - Form 개체나 (Form 내부의) Container 개체중에 ItemDataSet 
	 *         개체를 가지는 컴포넌트가 존재하지 않는 경우
	 */
	private boolean hasItemDataSet(Container parent) {
		// Form 혹 Container 가 직접 가진 Widget 의 개수를 구한다.
		int count = parent.getWidgetCount();
		for (int i = 0; i < count; i++) {
			// Form 혹 Container 가 직접 가진 Widget 개체를 구한다.
			Widget child = parent.getWidget(i);
			if (child instanceof ItemDataWidget) {
				// Widget 이 가진 ItemDataSet 개체를 구한다.
				DataSet ds = ((ItemDataWidget) child).getItemData();
				// Widget 이 가진 ItemDataSet 개체가 null 이 아닌 경우 true 를 리턴한다.
				if (ds != null) {
					return true;
				}
			}
			if (child instanceof Container) {
				// 자식 Widget 이 Container 개체인 경우 hasItemDataSet 메소드를 재귀 호출한다.
				if (hasItemDataSet((Container) child)) {
					return true;
				}
			}
		}
		return false;
	}
}
