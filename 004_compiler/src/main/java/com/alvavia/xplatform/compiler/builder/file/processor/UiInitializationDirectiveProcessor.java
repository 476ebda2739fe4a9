/*
 * Generates the initialization script for a form. It first writes the form's own event and
 * property setters, then walks the widget tree depth-first. For each widget it emits a
 * constructor, an addChild call, property and event setters, and a show call. Each setter starts
 * as a template such as "${name}.setText(\"${text}\");" and is filled from the element's property
 * values; if a value is missing, or is excluded like an EXPR value, the statement is dropped.
 * Grids and tabs get extra output for their formats, columns, rows, bands, cells and tab pages.
 * Those nested objects are given generated names before their constructors are written, because
 * every template reads getName().
 */
package com.alvavia.xplatform.compiler.builder.file.processor;

import com.alvavia.xplatform.compiler.CompileException;
import com.alvavia.xplatform.compiler.builder.file.BuildUtils;
import com.alvavia.xplatform.compiler.element.Application;
import com.alvavia.xplatform.compiler.element.Element;
import com.alvavia.xplatform.compiler.element.ItemDataWidget;
import com.alvavia.xplatform.compiler.element.Widget;
import com.alvavia.xplatform.compiler.element.basic.Container;
import com.alvavia.xplatform.compiler.element.basic.Form;
import com.alvavia.xplatform.compiler.element.basic.Grid;
import com.alvavia.xplatform.compiler.element.basic.grid.GridBand;
import com.alvavia.xplatform.compiler.element.basic.grid.GridCell;
import com.alvavia.xplatform.compiler.element.basic.grid.GridFormat;
import com.alvavia.xplatform.compiler.element.basic.grid.GridFormatCol;
import com.alvavia.xplatform.compiler.element.basic.grid.GridFormatRow;
import com.alvavia.xplatform.compiler.element.extended.ActiveX;
import com.alvavia.xplatform.compiler.element.extended.Tab;
import com.alvavia.xplatform.compiler.element.extended.Tabpage;
import com.alvavia.xplatform.compiler.element.metadata.ElementType;
import com.alvavia.xplatform.compiler.element.metadata.ElementTypeList;
import com.alvavia.xplatform.compiler.element.metadata.Event;
import com.alvavia.xplatform.compiler.element.metadata.Property;
import com.alvavia.xplatform.compiler.env.ElementConversionLoader;
import com.alvavia.xplatform.compiler.util.StringUtils;
import com.alvavia.xplatform.data.DataSet;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Its only field is the logger; the element type definitions are loaded anew inside each execute
 * call and passed down to every writer method.
 */
public class UiInitializationDirectiveProcessor implements DirectiveProcessor {
	private Log log = LogFactory.getLog(UiInitializationDirectiveProcessor.class);

	public UiInitializationDirectiveProcessor() {

	}

	/**
	 * Loads the element type definitions, then starts the recursive walk with the form as both the
	 * form and the current container, which makes writeForm run first. An IOException while
	 * loading is wrapped in a CompileException before anything is written.
	 */
	public void execute(Application app, Form form, PrintWriter out) throws CompileException {
		try {

			ElementConversionLoader loader = new ElementConversionLoader();
			ElementTypeList elementTypeList = loader.load();
			executeInitialization(app, form, form, out, elementTypeList);
		} catch (IOException ex) {
			throw new CompileException("변환 오류", ex);
		}
	}

	/**
	 * The form header is written only on the top call, where form and parent are the same object.
	 * Each child is written before its own children, so a container's constructor and addChild
	 * come before the addChild calls of its widgets that name it as parent. A blank line precedes
	 * every widget.
	 */
	private void executeInitialization(Application app, Form form,
			Container parent, PrintWriter out, ElementTypeList elementTypeList) {

		if (form == parent) {
			writeForm(app, form, out, elementTypeList);
		}

		int widgetCount = parent.getWidgetCount();
		for (int i = 0; i < widgetCount; i++) {
			Widget child = parent.getWidget(i);
			out.println();
			write(app, form, parent, child, out, elementTypeList);
			if (child instanceof Container) {
				executeInitialization(app, form, (Container) child, out,
						elementTypeList);
			}
		}
	}

	/**
	 * Writes form-level statements in a fixed order: event setters, then every property setter
	 * except id, position, titletext and name, then setFullUrl. Last comes a block that runs only
	 * when parent is null; it sets id (renamed to setFormId), position and titletext, then calls
	 * show. The form gets no constructor or addChild, unlike the widgets written by write.
	 */
	private void writeForm(Application app,Form form, PrintWriter out, ElementTypeList elementTypeList) {

        String type = form.getType();
	    ElementType elementType = elementTypeList.getByType(type);

	    // 이벤트 핸들러
	    writeEvents(form, out, elementType, form.getUserFunctionNames());

	    // 속성들, id, position 및 titletext 속성은 아래에서 별도 처리, name 속성은 무시
	    String[] propertyNames = { "id", "position", "titletext" };
	    for(int i = 0; i < elementType.getPropertyCount(); i++) {
	    	boolean skipProperty = false;
	    	Property property = elementType.getProperty(i);
	    	for(int j=0;j<propertyNames.length;j++) {
	    		if( property.getName().equals(propertyNames[j]))
	    			skipProperty=true;
	    	}

	    	if (skipProperty != true) {
				// name 속성은 변환하지 않음
				if(!"name".equals(property.getName())){

					String convertedStatement = getConvertedStatement(property,property.getName(),form);
					if (convertedStatement!=null) {
						out.println("\t"+convertedStatement);
					}

				}
			}
	    }
	    // Normalizes the path for a URL. For example, ".\\base\\Main.xfdl" becomes
	    // "./base/Main.xfdl" and then "base/Main.xfdl", giving
	    // setFullUrl(window.TOBEENV.projectUrl + "/base/Main.xfdl").
	    String path = form.getPath();
		path = path.replace('\\', '/');
		if (path.startsWith("./")) {
			path = path.substring(2);
		}
	    out.println("\tthis.setFullUrl(window.TOBEENV.projectUrl + \"/" + path + "\");");
	    out.println();
        out.println("\tif (parent == null) {");

		// The three deferred properties are looked up by name; if a lookup gives null or the form
		// has no value, getConvertedStatement returns null and that line is left out of the block.
		for(int i=0;i<propertyNames.length;i++){
			String convertedStatement =getConvertedStatement(elementType.getProperty(propertyNames[i]), propertyNames[i], form);
			if(convertedStatement!=null){
				//this.setId -> this.setFormId
				convertedStatement = convertedStatement.replaceAll(".setId[(]", ".setFormId(");
				out.println("\t" +"\t"+convertedStatement);
			}
		}
		out.println("\t\tthis.show();");
		out.println("\t}");

	}

    /**
     * Writes one widget. A type with no ElementType is logged at debug level and produces no
     * output at all. Tab pages are never written here; their insertion and setters come from
     * writeExtendObjects when the enclosing Tab is written. The order matters: writeConstructor
     * may clear position after using it, so writeProperties then writes no second setPosition.
     */
    private void write(Application app,Form form, Container parent, Element element, PrintWriter out, ElementTypeList elementTypeList) {

        String name = element.getName();
        String type = element.getType();
        ElementType elementType = elementTypeList.getByType(type);
        if (elementType == null ) {
             if( log.isDebugEnabled() ) {
            	 log.debug("존재하지 않는 Element타입: name=" + name + ", type=" + type);
             }
            return;
        }

	   /*
	    * progid	{C862B288-AFF7-460B-997A-06CA1470B8F0}
	    * TOBE.widget.extended.ActiveX -> TOBE.widget.extended.Report
	    */

       if("TOBE.widget.extended.ActiveX".equals(type)) {

          // An ActiveX widget whose progid equals this fixed value is retyped to Report, both in
          // the local variable and on the element itself. The Report element type then replaces
          // the ActiveX one for everything written below.
          Object progid = element.getProperty("progid");
          if( progid !=null && "{C862B288-AFF7-460B-997A-06CA1470B8F0}".equals(progid.toString()) ){
        		  type = "TOBE.widget.extended.Report";
                  ((ActiveX) element).setType(type);
                  elementType = elementTypeList.getByType(type);
          }

       }

	   // TabPage에 대해서는 처리하지 않음
       if(!type.equals("TOBE.widget.extended.Tabpage")) {

	        // 생성자
	        writeConstructor(parent, element, out, elementType);

	        // 속성들
	        writeProperties(element, out, elementType);

	        // 이벤트
	        writeEvents(element, out, elementType, form.getUserFunctionNames());

	        // Grid의 GridFormat, TabPage
	        writeExtendObjects(form, parent, element, out, elementTypeList);

	        // _show
	        out.println("\t" + name + ".show();");
       }
	}

	/**
	 * Emits "<name> = new <source>(\"<name>\", x, y, w, h);" and then "<parent>.addChild(\"<id>\",
	 * <name>);". The class to instantiate comes from the element type's "source" data. The seven
	 * grid format types are declared with a "var" prefix; all other types are assigned without
	 * one.
	 */
	private void writeConstructor(Element parent, Element child, PrintWriter out, ElementType elementType) {

		String id = child.getId();
		String name = child.getName();
		String type = child.getType();
		Object posObj = child.getProperty("position");
		// An element with no position is built as if it were "absolute 0 0 0 0", so x, y, width
		// and height are all zero.
		String position = (posObj == null) ? "absolute 0 0 0 0" : posObj.toString();

		String source = elementType.getPropertyData("source");
		String parentName = (parent == null) ? "" : parent.getName();

		if(log.isTraceEnabled()) {
	   		log.trace("writeConstructor(): name=" + name + ", type=" + type + ", parentName=" + parentName);
		}
		String constructor = "";
		if ("TOBE.widget.basic.GridFormat".equals(type) ||
            "TOBE.widget.basic.GridFormatBody".equals(type) ||
            "TOBE.widget.basic.GridFormatCell".equals(type) ||
            "TOBE.widget.basic.GridFormatCol".equals(type) ||
            "TOBE.widget.basic.GridFormatHead".equals(type) ||
            "TOBE.widget.basic.GridFormatRow".equals(type) ||
            "TOBE.widget.basic.GridFormatSummary".equals(type)) {
        	constructor += "var ";
        }
	      // position 형식: "absolute x y w h" -> 생성자 인자로 사용
        String[] paramArr = position.split("\\p{Space}");
		if (paramArr.length !=5){
			if(log.isTraceEnabled()) {
				log.trace("Position parameter,s length is fault="+paramArr.length);
			}
			if (paramArr.length < 5) {
				paramArr = "absolute 0 0 0 0".split("\\p{Space}");
			}
		}else{
			// Once position is cleared, convertProperty later finds no value for it, so
			// writeProperties writes no setPosition for this element.
			child.putProperty("position", null);
		}

		// Joins the name and the position parts. For example, a button "btnOk" at "absolute 10 20
		// 100 30" gives "\"btnOk\", 10, 20, 100, 30", and the output line becomes "btnOk = new
		// <source>(\"btnOk\", 10, 20, 100, 30);".
		String params = "\"" + name + "\", " + paramArr[1] + ", " + paramArr[2] + ", " + paramArr[3] + ", " + paramArr[4];
        constructor += "${name} = new ${source}(${params});";
        constructor = constructor.replaceAll("[$][{]params[}]", params);
        constructor = StringUtils.replaceAll(constructor, "[$][{]name[}]", name);
        constructor = StringUtils.replaceAll(constructor, "[$][{]source[}]", source);
        out.println("\t" + constructor);

        String addChildStr = "${containername}.addChild(\"${id}\", ${name});";
        addChildStr = StringUtils.replaceAll(addChildStr, "[$][{]containername[}]", parentName);
        addChildStr = StringUtils.replaceAll(addChildStr, "[$][{]id[}]", id);
        addChildStr = StringUtils.replaceAll(addChildStr, "[$][{]name[}]", name);
        out.println("\t" + addChildStr);

	}

	/**
	 * Emits one setter for each property the element type defines, in the type's order. It skips
	 * style, id and name (compared ignoring case) and a GridCell's celltype. Any property the
	 * element has no value for produces nothing. After that, an item-data widget that has a
	 * dataset gets setInnerdataset.
	 */
	private void writeProperties(Element element,  PrintWriter out, ElementType elementType) {

		// widget 속성 지정용 구문 표시
		int count = elementType.getPropertyCount();
		for (int i = 0; i < count; i++) {

			Property property = elementType.getProperty(i);
			String name = property.getName();
			// style 속성은 변환하지 않음
			if( "style".equalsIgnoreCase(name) ){
				continue;
			}
			// 속성
			if( "id".equalsIgnoreCase(name) ){
				// id 속성은 변환하지 않음
			}else if( "name".equalsIgnoreCase(name) ){
				// name 속성은 변환하지 않음
			}else{

		   		// GridCell의 celltype 속성은 변환하지 않는다.
		        if( element instanceof GridCell && "celltype".equals(name)) {
		        	// 변환 제외
		        }else{
					// 변환처리
					String convertedStatement = getConvertedStatement(property,name,element);
					if (convertedStatement!=null) {
						out.println("\t"+convertedStatement);
					}
				}
			}
		}
		// DataSet 지정
		if(element instanceof ItemDataWidget){
			DataSet ds = ((ItemDataWidget)element).getItemData();
			if (ds != null) {
				String widgetName = element.getName();
	            // innerdataset의 name을 내부 DataSet Element의 ID대신 DataSet의 name으로 처리한다.
				String dsName = ds.getName();
				// Builds the inner dataset name from the widget name and the dataset name. For
				// example, widget "cboKind" with dataset "ds.kind" gives "cboKind.ds.kind", which
				// becomes "cboKind_ds_kind" once the dots are replaced.
				String name = widgetName+"."+dsName;
	            // '.'문자는 사용할 수 없으므로, 모두 '_'문자로 변환함
	            name = name.replace('.','_');
				out.println("\t"+widgetName+".setInnerdataset(\""+ name +  "\");");
			}
		}
	}

	/**
	 * 속성값 지정 구문을 리턴한다.
	 *
	 * @param property 속성 정의
	 * @param name 속성명
	 * @param element 요소
	 * @return 속성값 지정 구문 문자열, 변환할 수 없으면 null
	 */
	private String getConvertedStatement(Property property,String name,Element element){

        if(property == null) {
       	return null;
        }
		String upperName = null;
		// class 속성은 setClassname으로 변환
		if("class".equalsIgnoreCase(name) ){
			upperName = "Classname";
		}else{
			// Only the first letter is upper-cased, so "titletext" gives "setTitletext", while
			// "class" maps to "setClassname". An empty name would throw here, because substring(0,
			// 1) needs at least one character.
			upperName = new StringBuffer().
			 append(name.substring(0, 1).toUpperCase())
			 .append(name.substring(1)).toString();
		}
		String methodName = "set" + upperName;

		// String-typed properties get a quoted placeholder, such as
		// "${name}.setText(\"${text}\");". Every other type gets a bare one, such as
		// "${name}.setVisible(${visible});". convertProperty fills in both placeholders.
		String statement= ("string".equals(property.getType()) ) ?
				new StringBuffer().append("${name}.").
				append(methodName).append("(\"${").append(name).append("}\");").toString() :
				 new StringBuffer().append("${name}.").
					append(methodName).append("(${").append(name).append("});").toString() ;

			// The cast requires element to be a Widget; any other element fails here with a
			// ClassCastException.
			return this.convertProperty(statement, (Widget)element);

	}
	/**
	 * 속성(name, value)설정 구문 변환 변수값 치환 처리
	 *
	 * @param text   속성(name, value)설정 구문 문자열
	 * @param widget Widget 객체
	 * @return 변환된 문자열
	 */
	private String convertProperty(String text, Widget widget) {

		// This flag is never changed, so the "@gradation" check below always applies.
		boolean skeepDefaultValue = true;
		// 컴포넌트명 치환
		String statement = StringUtils.replaceAll(text, "[$][{]name[}]", widget.getName());

		String paramStr = null;
		// The parameter text lies between "(" and ")" for bare templates, or between "(\"" and
		// "\")" for quoted ones. For example, "btn.setText(\"${text}\");" yields "${text}".
		if(statement.indexOf("(\"") == -1) {
			paramStr = statement.substring(statement.indexOf('(') + 1, statement.indexOf(')'));
		}else{
			paramStr = statement.substring(statement.indexOf("(\"") + 2, statement.indexOf("\")"));
		}

		// Each comma-separated token that is a ${...} placeholder is resolved against the widget,
		// and other tokens are left alone. A single placeholder that can't be resolved turns the
		// whole statement into null.
		StringTokenizer strToken = new StringTokenizer(paramStr, ",");
		while( strToken.hasMoreElements()) {
			String param = strToken.nextElement().toString().trim();
			if(!param.startsWith("${")) {
				continue;
			}
			// Strips the "${" prefix and the "}" suffix, so "${text}" becomes the property key
			// "text".
			param = param.substring(2, param.length() - 1);
			Object valueObj = widget.getProperty(param);
			if (valueObj == null) {
				statement = null;
				break;
			}

			String value = valueObj.toString();
			// A "@gradation" value or a value starting with EXPR is not converted. The null result
			// makes the caller write nothing for that property.
			if(skeepDefaultValue && "@gradation".equals(value) ) {
				statement = null;
				break;
			}else if(value.startsWith("EXPR")){
				statement = null;
				break;
			}else{
				// The value is passed through StringUtils.replaceEscapeSequence before
				// substitution; event handler names in convertEvent are substituted without this
				// step.
				statement = StringUtils.replaceAll(statement,"[$][{]"+param+"[}]", StringUtils.replaceEscapeSequence(value));
			}
		}

		return statement;
	}
	/**
	 * 이벤트 설정 구문 변환 변수값 치환 처리
	 *
	 * @param child             Widget 객체
	 * @param text              이벤트 설정 구문 문자열
	 * @param userFunctionNames 사용자 함수명 목록
	 * @return 변환된 문자열
	 */
	private String convertEvent(Widget child, String text, List userFunctionNames) {

		// 컴포넌트명 치환
		String statement = StringUtils.replaceAll(text, "[$][{]name[}]", child.getName());
		// Extracts parameters the same way as convertProperty. Event templates are always quoted,
		// so the second branch is the one writeEvents reaches.
		String paramStr = null;
		if(statement.indexOf("(\"") == -1) {
			paramStr = statement.substring(statement.indexOf('(') + 1, statement.indexOf(')'));
		}else{
			paramStr = statement.substring(statement.indexOf("(\"") + 2, statement.indexOf("\")"));
		}

		StringTokenizer strToken = new StringTokenizer(paramStr, ",");
		while( strToken.hasMoreElements()) {
			String param = strToken.nextElement().toString().trim();
			if(!param.startsWith("${")) {
				continue;
			}
			param = param.substring(2, param.length() - 1);
			Object valueObj = child.getProperty(param);
			if (valueObj == null) {
				statement = null;
				break;
			}

			String value = valueObj.toString();
			// An empty or whitespace-only handler value drops the statement, so no setter with a
			// blank function name is written.
			if (value.trim().length() < 1) {
				statement = null;
				break;
			}

			statement = StringUtils.replaceAll(statement, "[$][{]"+param+"[}]", value);

		}

		return statement;
	}
	/**
	 * Builds one template per event defined by the element type and fills it from the element's
	 * property of the same name. For example, button "btnSave" with onclick "btnSave_onclick"
	 * gives "btnSave.setOnclick(\"btnSave_onclick\");". Events with no handler, or a blank one,
	 * produce nothing.
	 */
	private void writeEvents(Element child, PrintWriter out, ElementType elementType,
			List userFunctionNames) {

		int count = elementType.getEventCount();
		for (int i=0;i<count;i++) {
			Event event = elementType.getEvent(i);
			// 이벤트 지정 구문
			String name = event.getName();
			String upperName = new StringBuffer().append(name.substring(0, 1).toUpperCase()).append(name.substring(1)).toString();
			String methodName = "set" + upperName;
			String statement = new StringBuffer().append("${name}.").append(methodName).append("(\"${").append(name).append("}\");").toString();
			String convertedStatement = convertEvent((Widget)child, statement, userFunctionNames);
			if (convertedStatement!=null) {
				out.println("\t"+convertedStatement);
			}
		}
	}

	/**
	 * Writes the objects that hang off a widget rather than sitting in the container tree. A Grid
	 * gets each GridFormat in order, passing its index. A Tab gets its tab pages: each is created
	 * by the tab through insertTabpage at position i and then bound as tab.<pageId> through
	 * getComponents()[i]. Pages therefore get no constructor, only their properties and events.
	 */
	private void writeExtendObjects(Form form, Element parent, Element child, PrintWriter out, ElementTypeList elementTypeList) {

		if(child instanceof Grid) {
			out.println();
			Grid grid = (Grid)child;
			for(int i=0; i<grid.getFormatCount(); i++) {
				GridFormat gridFormat = grid.getFormat(i);
				writeGridFormat(form, grid, gridFormat, out, elementTypeList, i);
				out.println();
			}
		} else if(child instanceof Tab) {
			out.println();
			Tab tab = (Tab)child;
			String tabId = tab.getId();
			String tabpageId = null;
			String tabpageType = null;
			for(int i=0; i<tab.getWidgetCount(); i++) {
				// Every child of a Tab is cast to Tabpage; a child of any other kind would fail
				// here with a ClassCastException.
				Tabpage tabpage = (Tabpage)tab.getWidget(i);
				tabpageType = tabpage.getType();
				ElementType elementType = elementTypeList.getByType(tabpageType);
				tabpageId = tabpage.getId();
				out.println("\t" + tabId + ".insertTabpage(\"" + tabpageId + "\", " + i + ");");
				out.println("\t" + tabId + "." + tabpageId + " = " + tabId + ".getComponents()[" + i + "];");

				writeProperties(tabpage, out, elementType);
				writeEvents(tabpage, out, elementType, form.getUserFunctionNames());
			}
			out.println();
		}

	}

	/**
	 * Names the format "_" + simple grid name + "Format" + the index, left-padded by
	 * BuildUtils.leftPad with width 2 and '0'. setName has to run before writeConstructor, which
	 * reads the name. The constructor adds the format to the grid, and it then becomes the parent
	 * of the columns, rows and bands written below.
	 */
	private void writeGridFormat(Form form, Element grid, Element gridFormat,
			PrintWriter out, ElementTypeList elementTypeList, int index) {

		String gridName = grid.getName();
		// Keeps only the text after the last dot, so "div1.grdList" gives "grdList". A name with
		// no dot is kept whole, because lastIndexOf returns -1 and the substring then starts at 0.
		String simpleName = gridName.substring(gridName.lastIndexOf('.') + 1);
		String indexStr = BuildUtils.leftPad(Integer.toString(index), 2, '0');
		String formatName = "_" + simpleName + "Format" + indexStr;
		// Grid의 GridFormat은 name을 지정하지 않으므로, name을 Grid에 따라 생성하여 대입한다.
		gridFormat.setName(formatName);

		String name = gridFormat.getName();
		String type = gridFormat.getType();
		ElementType elementType = elementTypeList.getByType(type);
		// An unknown format type is logged and skipped, along with all of its columns, rows and
		// bands; the generated name has already been set on the element.
		if ((elementType == null) ) {
            if( log.isDebugEnabled() ) {
        		 log.debug("존재하지 않는 Element타입: name=" + name + ", type=" + type + ", elementType=" + elementType);
            }
           return;
       }

		// 생성자
		writeConstructor(grid, gridFormat, out, elementType);

		// 속성들
		writeProperties(gridFormat, out, elementType);

		// 이벤트
		List userFunctionNames = form.getUserFunctionNames();
		writeEvents(gridFormat, out, elementType, userFunctionNames);

		// GridFormat일 경우, 하위 Element 처리
		if(! (gridFormat instanceof GridFormat)) {
			return;
		}
		GridFormat format = (GridFormat)gridFormat;

		// 컬럼
		for(int i=0; i<format.getFormatColumnCount(); i++) {
			writeGridColumn(out, simpleName, format, format.getFormatColumn(i), i, elementTypeList);
		}

		// 로
		for(int i=0; i<format.getFormatRowCount(); i++) {
			writeGridRow(out, simpleName, format, format.getFormatRow(i), i, elementTypeList);
		}

		// 밴드
		for(int i=0; i<format.getBandCount(); i++) {
			writeGridBand(out, simpleName, format, format.getBand(i), elementTypeList, userFunctionNames);
		}

	}

	/**
	 * A column gets a generated name that also serves as its id, "_<grid>Col" + padded index. It
	 * gets a constructor under the format and a setSize taken from the integer "size" property; no
	 * other properties or events are written for columns.
	 */
	private void writeGridColumn(PrintWriter out, String simpleName,
			GridFormat 	gridFormat, GridFormatCol column, int index, ElementTypeList elementTypeList) {

		String indexStr = BuildUtils.leftPad(Integer.toString(index), 2, '0');
		String columnName = "_" + simpleName + "Col" + indexStr;
		// GridFormatCol은 name, id를 지정하지 않으므로, name을 Grid에 따라 생성하여 대입한다.
		column.setName(columnName);
		column.setId(columnName);
		String type = column.getType();

		ElementType elementType = elementTypeList.getByType(type);

		// 생성자
		writeConstructor(gridFormat, column, out, elementType);

		// size
		int size = column.getInt("size");
		out.println("\t" + columnName + ".setSize(" + size + ");");
	}

	/**
	 * A row is built like a column, with name and id "_<grid>Row" + padded index. After its
	 * constructor it gets setSize from "size" and setBand with the "band" string in quotes.
	 */
	private void writeGridRow(PrintWriter out, String simpleName,
			GridFormat gridFormat, GridFormatRow rowObj, int index, ElementTypeList elementTypeList) {

		// 값 정보
		int size = rowObj.getInt("size");
		String band = rowObj.getString("band");

		String indexStr = BuildUtils.leftPad(Integer.toString(index), 2, '0');
		String rowName = "_" + simpleName + "Row" + indexStr;
		// GridFormatRow는 name, id를 지정하지 않으므로, name을 Grid에 따라 생성하여 대입한다.
		rowObj.setName(rowName);
		rowObj.setId(rowName);
		String type = rowObj.getType();

		ElementType elementType = elementTypeList.getByType(type);

		// 생성자
		writeConstructor(gridFormat, rowObj, out, elementType);

		// size
		out.println("\t" + rowName + ".setSize(" + size + ");");
		// band
		out.println("\t" + rowName +
				".setBand(\"" + band + "\");");
	}

	/**
	 * The band's name comes from its id with the first letter upper-cased; for example, id "head"
	 * on grid "grdList" gives "_grdListHead". The id itself is left unchanged, and an empty id
	 * would throw at substring. The element type is resolved through band.getType(bandId). After
	 * the band's constructor, properties and events, each cell is written after a blank line.
	 */
	private void writeGridBand(PrintWriter out, String simpleName,
			GridFormat gridFormat, GridBand band, ElementTypeList elementTypeList, List userFunctionNames) {

		String bandId = band.getId();
		String bandUpperId = bandId.substring(0, 1).toUpperCase() + bandId.substring(1);
		String bandName = "_" + simpleName + bandUpperId;
		// GridBand는 name을 지정하지 않으므로, name을 Grid에 따라 생성하여 대입한다.
		band.setName(bandName);
		String type = band.getType(bandId);

		ElementType elementType = elementTypeList.getByType(type);

		// 생성자
		writeConstructor(gridFormat, band, out, elementType);

		// 속성
		writeProperties(band, out, elementType);

		// 이벤트
		writeEvents(band, out, elementType, userFunctionNames);

		// Cell
		int cellCount = band.getCellCount();
		for(int i=0; i<cellCount; i++) {
			out.println();
			writeGridCell(out, simpleName, band, band.getCell(i), i, elementTypeList, userFunctionNames);
		}
	}

	/**
	 * The cell name combines grid, band and index, for example "_grdListBodyCell" + padded index,
	 * and it serves as both name and id. disptype is copied to displaytype before writeProperties
	 * runs. If the type defines displaytype, its setter is then written with the disptype value.
	 */
	private void writeGridCell(PrintWriter out, String simpleName,
			GridBand band, GridCell cell, int i, ElementTypeList elementTypeList, List userFunctionNames) {

		String bandId = band.getId();
		String bandUpperId = bandId.substring(0, 1).toUpperCase() + bandId.substring(1);

		String indexStr = BuildUtils.leftPad(Integer.toString(i), 2, '0');
		String cellName = "_" + simpleName + bandUpperId + "Cell" + indexStr;

		// GridCell은 name, id를 지정하지 않으므로, name을 Grid에 따라 생성하여 대입한다.
		cell.setName(cellName);
		cell.setId(cellName);
		String type = cell.getType();

		ElementType elementType = elementTypeList.getByType(type);

		// 생성자
		writeConstructor(band, cell, out, elementType);

		// disptype 속성값을 displaytype 속성으로 복사한다.
        if( cell.getProperty("disptype")!=null) {
       		String disptype = cell.getProperty("disptype").toString();
       		cell.putProperty("displaytype", disptype);
        }

		// 속성
		writeProperties(cell, out, elementType);


		// 이벤트
		writeEvents(cell, out, elementType, userFunctionNames);
	}
}
