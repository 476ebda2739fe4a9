package com.alvavia.xplatform.compiler.element;

/**
 * Element 의 type 을 정의하는 상수 필드들이 정의된 사용 불가 클래스
 */
public class ElementTypes {

	/**
	 * <code>Animation(ShowAnimation)</code> 의 타입을 나타내는 값
	 */
	public static final String TYPE_SHOWANIMATION = "TOBE.widget.object.ShowAnimation";

	/**
	 * <code>Animation(HideAnimation)</code> 의 타입을 나타내는 값
	 */
	public static final String TYPE_HIDEANIMATION = "TOBE.widget.object.HideAnimation";

	/**
	 * <code>Animation(TransAnimation)</code> 의 타입을 나타내는 값
	 */
	public static final String TYPE_TRANSANIMATION = "TOBE.widget.object.TransAnimation";

	/**
	 * <code>Button</code> 의 타입을 나타내는 값
	 */
	public static final String TYPE_BUTTON = "TOBE.widget.basic.Button";

	/**
	 * <code>Static</code> 의 타입을 나타내는 값
	 */
	public static final String TYPE_STATIC = "TOBE.widget.basic.Static";

	/**
	 * <code>Edit</code> 의 타입을 나타내는 값
	 */
	public static final String TYPE_EDIT = "TOBE.widget.basic.Edit";

	/**
	 * <code>TextArea</code> 의 타입을 나타내는 값
	 */
	public static final String TYPE_TEXTAREA = "TOBE.widget.basic.TextArea";

	/**
	 * <code>ImageViewer</code> 의 타입을 나타내는 값
	 */
	public static final String TYPE_IMAGEVIEWER = "TOBE.widget.basic.ImageViewer";

	/**
	 * <code>CheckBox</code> 의 타입을 나타내는 값
	 */
	public static final String TYPE_CHECKBOX = "TOBE.widget.basic.CheckBox";

	/**
	 * <code>Radio</code> 의 타입을 나타내는 값
	 */
	public static final String TYPE_RADIO = "TOBE.widget.basic.Radio";

	/**
	 * <code>Combo</code> 의 타입을 나타내는 값
	 */
	public static final String TYPE_COMBOBOX = "TOBE.widget.basic.Combo";

	/**
	 * <code>ListBox</code> 의 타입을 나타내는 값
	 */
	public static final String TYPE_LISTBOX = "TOBE.widget.basic.ListBox";

	/**
	 * <code>Grid</code> 의 타입을 나타내는 값
	 */
	public static final String TYPE_GRID = "TOBE.widget.basic.Grid";

	/**
	 * <code>Format</code> 의 타입을 나타내는 값 
	 */
	public static final String TYPE_GRID_FORMAT = "TOBE.widget.basic.GridFormat";

	/**
	 * <code>Head</code> 의 타입을 나타내는 값 
	 */
	public static final String TYPE_GRID_FORMAT_HEAD = "TOBE.widget.basic.GridFormatHead";

	/**
	 * <code>Body</code> 의 타입을 나타내는 값 
	 */
	public static final String TYPE_GRID_FORMAT_BODY = "TOBE.widget.basic.GridFormatBody";

	/**
	 * <code>Summary</code> 의 타입을 나타내는 값 
	 */
	public static final String TYPE_GRID_FORMAT_SUMMARY = "TOBE.widget.basic.GridFormatSummary";
	
	/**
	 * <code>Cell</code> 의 타입을 나타내는 값 
	 */
	public static final String TYPE_GRID_FORMAT_CELL = "TOBE.widget.basic.GridFormatCell";

	/**
	 * <code>Col</code> 의 타입을 나타내는 값 
	 */
	public static final String TYPE_GRID_FORMAT_COL = "TOBE.widget.basic.GridFormatCol";

	/**
	 * <code>Row</code> 의 타입을 나타내는 값 
	 */
	public static final String TYPE_GRID_FORMAT_ROW = "TOBE.widget.basic.GridFormatRow";

	/**
	 * <code>Div</code> 의 타입을 나타내는 값
	 */
	public static final String TYPE_DIV = "TOBE.widget.basic.Div";

	/**
	 * <code>Form</code> 의 타입을 나타내는 값 
	 */
	public static final String TYPE_FORM = "TOBE.widget.basic.Form";

	/**
	 * <code>Calendar</code> 의 타입을 나타내는 값
	 */
	public static final String TYPE_CALENDAR = "TOBE.widget.extended.Calendar";

	/**
	 * <code>MaskEdit</code> 의 타입을 나타내는 값
	 */
	public static final String TYPE_MASKEDIT = "TOBE.widget.extended.MaskEdit";

	/**
	 * <code>Spin</code> 의 타입을 나타내는 값
	 */
	public static final String TYPE_SPIN = "TOBE.widget.extended.Spin";

	/**
	 * <code>ProgressBar</code> 의 타입을 나타내는 값
	 */
	public static final String TYPE_PROGRESSBAR = "TOBE.widget.extended.ProgressBar";

	/**
	 * <code>GroupBox</code> 의 타입을 나타내는 값
	 */
	public static final String TYPE_GROUPBOX = "TOBE.widget.extended.GroupBox";

	/**
	 * <code>Tab</code> 의 타입을 나타내는 값
	 */
	public static final String TYPE_TAB = "TOBE.widget.extended.Tab";

	/**
	 * <code>TabPage</code> 의 타입을 나타내는 값
	 */
	public static final String TYPE_TABPAGE = "TOBE.widget.extended.Tabpage";

	/**
	 * <code>Menu</code> 의 타입을 나타내는 값
	 */
	public static final String TYPE_MENU = "TOBE.widget.extended.Menu";

	/**
	 * <code>PopupMenu</code> 의 타입을 나타내는 값
	 */
	public static final String TYPE_POPUPMENU = "TOBE.widget.extended.PopupMenu";

	/**
	 * <code>PopupDiv</code> 의 타입을 나타내는 값
	 */
	public static final String TYPE_POPUPDIV = "TOBE.widget.extended.PopupDiv";

	/**
	 * <code>ActiveX</code> 의 타입을 나타내는 값
	 */
	public static final String TYPE_ACTIVEX = "TOBE.widget.extended.ActiveX";

	/**
	 * <code>Chart</code> 의 타입을 나타내는 값
	 */
	public static final String TYPE_CHART = "TOBE.widget.extended.Chart";

	/**
	 * <code>Report</code> 의 타입을 나타내는 값
	 */
	public static final String TYPE_REPORT = "TOBE.widget.extended.Report";

	/**
	 * The private constructor keeps this constants-only class from being created.
	 */
	private ElementTypes() {
	}
}
