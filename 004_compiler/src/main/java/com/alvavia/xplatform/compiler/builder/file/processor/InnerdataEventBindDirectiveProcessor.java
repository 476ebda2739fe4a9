package com.alvavia.xplatform.compiler.builder.file.processor;

import com.alvavia.xplatform.compiler.CompileException;
import com.alvavia.xplatform.compiler.element.Application;
import com.alvavia.xplatform.compiler.element.DataSetElement;
import com.alvavia.xplatform.compiler.element.ItemDataWidget;
import com.alvavia.xplatform.compiler.element.Widget;
import com.alvavia.xplatform.compiler.element.basic.Container;
import com.alvavia.xplatform.compiler.element.basic.Form;
import com.alvavia.xplatform.data.DataSet;

import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Connects onrowposchanged handlers on form and widget datasets, but only when the handler names a
 * function the form defines.
 */
public class InnerdataEventBindDirectiveProcessor implements DirectiveProcessor {

	// commons-logging for Log
	private Log log = LogFactory.getLog(InnerdataEventBindDirectiveProcessor.class);


	// 콜백함수명 검증을  수행하기 위한 Form의 함수정보 목록
	private List userFunctionNames;

	public void execute(Application app, Form form, PrintWriter out)
			throws CompileException {

		// Form 스크립트에 사용가능한 User Function 목록을 반환받는다.
		userFunctionNames = form.getUserFunctionNames();

		// Form 의 Dataset 개체들과 이벤트 핸들러를 연결시킨다.
		// Div 등과 같은 Container 컴포넌트가 가진 Dataset 개체들을 처리한다.
		writeFormEventBind(form, out);
		// Unlike the other processors there is no hasItemDataSet precheck; the walk itself emits
		// nothing when no item data exists.
		writeItemDataWidgetEventBind(form, out);
	}

	/**
	 * Form 개체가 가진 Dataset 개체들과 이벤트 핸들러를 연결시킨다.
	 * 
	 * @param form Form 개체
	 * @param out PrintWriter 개체
	 */
	private void writeFormEventBind(Form form, PrintWriter out) {

		// form 이 가진 데이터셋 개체들의 개수를 구한다.
		int count = form.getDataSetCount();

		if (log.isDebugEnabled()) {
			log.debug("Form Dataset: count=" + count);
		}
		
		for (int i = 0; i < count; i++) {
			// 데이터 셋 개체를 가져온다.
			DataSet ds = form.getDataSet(i);
			// 데이터 셋 이름을 가져온다.
			String name = ds.getName();
			// 데이터 셋 이벤트 핸들러 연결 코드를 출력한다.
			writeDataSet(out, ds, name);
		}
	}

	/**
	 * Div 의 Dataset 개체들과 이벤트 핸들러를 연결시킨다.
	 * 
	 * @param parent 컨테이너 개체
	 * @param out PrintWriter 개체
	 */
	private void writeItemDataWidgetEventBind(Container parent, PrintWriter out) {
		// Form 혹은 Container 가 직속해 있는 Widget 의 개수를 구한다.
		int count = parent.getWidgetCount();


		// 단위: Form 또는 Div 단위임 
		
		if (log.isTraceEnabled()) {
			log.trace("writeItemDataWidgetEventBind(): widget갯수="+count);
		}
		
		for (int i = 0; i < count; i++) {
			// Form 혹은 Container 가 직속해 있는 Widget 개체를 구한다.
			Widget child = parent.getWidget(i);
			if (child instanceof ItemDataWidget) {
				// Widget 이 가진 ItemDataSet 개체를 구한다.
				DataSet ds = ((ItemDataWidget) child).getItemData();
				// Widget 이 가진 ItemDataSet 개체가 없으면 건너 뛴다.
				if (ds == null) {
					if (log.isDebugEnabled()) {
						log.debug("ItemDataSet is Null");
					}						
					continue;
				}
				// Component 의 이름을 구한다.
				String widgetName = child.getName();
				// ItemDataSet 의 이름을 구한다.
				String dsName = ds.getName();
				// 내부 데이터셋으로서의 ID 를 구성한다.
				String name = widgetName + "."  + dsName;
				
				// 데이터 셋 이벤트 핸들러 연결 코드를 출력한다.
				writeDataSet(out, ds, name);
			}
			// 자식 Widget 이 Container 개체인 경우 writeItemDataWidgetEventBind 메소드를 재귀 호출한다.
			if (child instanceof Container) {
				writeItemDataWidgetEventBind((Container) child, out);
			}
		}
	}

	/**
	 * <pre>
	 *  
	 * <Dataset id="inner" useclientlayout="true" onrowposchanged="onRowPosChangeHandle">
	 * 	 ...
	 * </Dataset>
	 * 
	 * --> onrowposchanged 함수가 Form 에 정의되어 있으면 아래의 코드를 출력
	 * 
	 * inner.setOnrowposchanged(onRowPosChangeHandle);
	 * 
	 * </pre>
	 * 
	 * @param out 결과 출력파일
	 * @param ds 데이터셋 객체
	 * @param name 데이터셋명
	 */
	private void writeDataSet(PrintWriter out, DataSet ds, String name) {

		// 콜백함수 onRowPosChanged 지정코드 생성
		String rowposchanged = (String)((DataSetElement)ds).getAttribute("onrowposchanged");
		if (rowposchanged != null) {
			
			boolean isUsableFunction = false;
			// A null function list means no handler can match, so no setter is emitted.
			if (userFunctionNames != null) {
				Iterator functionNameIter = userFunctionNames.iterator();
				while (functionNameIter.hasNext()) {
					String functionName = functionNameIter.next().toString();
					// Names are compared after trimming, but the untrimmed attribute text is
					// written into the output.
					if (rowposchanged.trim().equals(functionName.trim())) {
						isUsableFunction = true;
						break;
					}
				}
			}
			
			// An unknown handler name is only logged and skipped, so the generated script never
			// references an undefined function.
			if (isUsableFunction) {
				out.println(
						name + ".setOnrowposchanged(" + rowposchanged + ");");
			}else {
				if (log.isDebugEnabled()) {
					log.debug("정의되지 않은 콜백함수입니다: \"" + rowposchanged + "\" is not found.");			
				}
			}
			
			
		}
	}



}
