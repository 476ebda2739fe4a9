package com.alvavia.xplatform.compiler.builder.file.processor;

import com.alvavia.xplatform.compiler.CompileException;
import com.alvavia.xplatform.compiler.element.Application;
import com.alvavia.xplatform.compiler.element.ItemDataWidget;
import com.alvavia.xplatform.compiler.element.Widget;
import com.alvavia.xplatform.compiler.element.basic.Container;
import com.alvavia.xplatform.compiler.element.basic.Form;
import com.alvavia.xplatform.data.DataSet;

import java.io.PrintWriter;

/**
 * <p>
 * FDL 에 정의된 Form 내부의 Dataset 개체들 및 div 내부의 컴포넌트 등이 가지는 ItemDataSet 개체들을
 * JavaScript 의 this 속성으로 바인딩한다.
 * 
 * 
 */
public class InnerdataBindDirectiveProcessor implements DirectiveProcessor {

	/**
	 * Output order must match InnerdataDeclarationDirectiveProcessor: form datasets first, then
	 * item datasets, with a blank line between only when both exist.
	 */
	public void execute(Application app, Form form, PrintWriter out) throws CompileException {

		// Form 에 직접 속해 있는 Dataset 개체들을 처리한다.
		if (form.getDataSetCount() > 0) {
			writeDatasetBind(form, out);
		}

		// Form 에 직접 속해 있는 ItemDataSet 개체들 처리한다.
		// Div 등과 같은 Container 컴포넌트가 가진 ItemDataSet 개체들을 처리한다.
		if (hasItemDataSet(form)) {
			// The separator is printed only when form datasets were already written, so no leading
			// blank line appears.
			if (form.getDataSetCount() > 0) {
				out.println();
			}
			writeItemDatasetBind(form, out);
		}
	}

	/**
	 * Dataset 개체들을 바인딩한다.
	 * 
	 * @param form Form 개체
	 * @param out PrintWriter 개체
	 */
	private void writeDatasetBind(Form form, PrintWriter out) {

		// form 이 가진 데이터셋 개체들의 개수를 구한다.
		int count = form.getDataSetCount();
		for (int i = 0; i < count; i++) {
			// 데이터셋 개체를 구한다.
			DataSet ds = form.getDataSet(i);
			// 데이터셋의 이름을 구한다.
			String name = ds.getName();
			// Assumes the dataset name is a valid script identifier already declared by the
			// declaration processor.
			out.println("this." + name + " = " + name + ";");
		}
	}

	/**
	 * Widget 이 가진 ItemDataSet 개체들을 바인딩한다.
	 * 
	 * @param parent 컨테이너 개체
	 * @param out PrintWriter 개체
	 */
	private void writeItemDatasetBind(Container parent, PrintWriter out) {
		// Container 에 직속해 있는 Widget 의 개수를 구한다.
		int count = parent.getWidgetCount();
		for (int i = 0; i < count; i++) {
			// Container 에 직속해 있는 Widget 개체를 구한다.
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
				String name = widgetName + "." + dsName;
				// Dots are replaced so the widget-qualified name is a single identifier; e.g.
				// "div1.ds" becomes "div1_ds". Names differing only by dot versus underscore
				// collide.
				name = name.replace('.', '_');
				out.println("this." + name + " = " + name + ";");
			}
			// 자식 Widget 이 Container 개체인 경우 writeItemDatasetBind 메소드를 재귀 호출한다.
			if (child instanceof Container) {
				writeItemDatasetBind((Container) child, out);
			}
		}
	}

	/**
	 * Form 개체나 Container 개체(Div 등) 중에 ItemDataSet 개체를 가지는 컴포넌트가 있는지를 조사한다.
	 * 
	 * @param parent Form 개체 혹은 컨테이너 개체
	 * @return true - Form 개체나 (Form 내부의) Container 개체중에 ItemDataSet 개체를
	 *         가지는 컴포넌트가 존재하는 경우, false  - Form 개체나 (Form 내부의) Container
	 *         개체중에 ItemDataSet 개체를 가지는 컴포넌트가 존재하지 않는 경우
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
