/*
 * Builds lookup tables that say, for each widget style selector, which style property names pass
 * through unchanged and which are renamed. Each instance holds two maps: one maps a property name
 * to itself, and the other maps a property name to a different target name. The static
 * getConvertBeanMap calls two private builder methods and merges their instances into one map
 * keyed by selector strings such as "Button", "Combo:mouseover" or "Grid>#body". The constructor
 * and both add methods are private, so every entry is set inside the builders, and callers reach
 * the maps only through the two getters.
 */
package com.alvavia.xplatform.compiler.env;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the conversion rules for one selector. Both maps are raw Map types with String keys and
 * String values, so a reader must cast what it gets. A name can sit in both maps at once: in
 * Tab:mouseover, color is in the normal map through the common set and is also renamed to
 * mouseover_buttoncolor.
 */
public class CssConvertMap {

	public final static String CONV_OPTION_NORMAL			= "Normal";
	public final static String CONV_OPTION_EXCEPTIONAL		= "Exceptional";

	/**
	 * Identity entries, where each key maps to itself, so a lookup returns the same property name.
	 * The constructor's common set and addNormalConvProperty fill this map.
	 */
	private Map normalConvMap = new HashMap();
	/**
	 * Rename entries from a source property name to the target name written in the builders. For
	 * example, under Combo:selected, itemcolor maps to selectedcolor.
	 */
	private Map exceptionalConvMap = new HashMap();

	/**
	 * When withCommonProperties is true, the normal map starts with seven shared names: align,
	 * background, border, cursor, color, font and opacity. When it is false, both maps start empty
	 * and the builder adds only what that selector needs. Radio:focused shows the difference: it
	 * is built with false and ends with just border, background and opacity, not all seven.
	 */
	private CssConvertMap(boolean withCommonProperties) {
		if (withCommonProperties) {
			addNormalConvProperty("align");
			addNormalConvProperty("background");
			addNormalConvProperty("border");
			addNormalConvProperty("cursor");
			addNormalConvProperty("color");
			addNormalConvProperty("font");
			addNormalConvProperty("opacity");
		}
	}
	
	/**
	 * Stores the name as both key and value. HashMap.put replaces an existing key, so adding a
	 * name twice, as Menu does with checkboximage, still leaves one entry.
	 */
	private void addNormalConvProperty(String propName) {
		normalConvMap.put(propName, propName);
	}
	
	/**
	 * A later call with the same propName replaces the earlier target name, because a HashMap
	 * keeps one value per key.
	 */
	private void addExceptionalConvProperty(String propName, String newPropName) {
		exceptionalConvMap.put(propName, newPropName);
	}
	
	/**
	 * Returns this instance's own map rather than a copy, so a caller's changes show up in this
	 * instance. getConvertBeanMap builds new instances on every call, so such changes do not carry
	 * over to the next call.
	 */
	public Map getNormalConvMap() {
		return normalConvMap;
	}

	/**
	 * Also returns the live map. It is empty for every selector whose builder block never calls
	 * addExceptionalConvProperty, such as Button or Div.
	 */
	public Map getExceptionalConvMap() {
		return exceptionalConvMap;
	}
	
	/**
	 * Rebuilds every instance on each call, with no caching, and copies the basic widgets first
	 * and the extended widgets second. putAll overwrites duplicate keys, so a selector defined in
	 * both builders would end up with the extended instance; the two key sets share no selector.
	 * The result is a HashMap, so iterating over it does not follow the order of the builder code.
	 */
	public static Map getConvertBeanMap() {
		Map convBeanMap = new HashMap();
		convBeanMap.putAll(getBasicConvertBeanMap());
		convBeanMap.putAll(getExtendedConvertBeanMap());
		return convBeanMap;
	}

	private static Map getBasicConvertBeanMap() {
		
		Map convBeanMap = new HashMap();
		// convBean is rebound to each new instance inside the put call. The assignment expression
		// yields that instance, so the map and the local variable hold the same object, and the
		// add calls that follow change the entry already stored. Moving an add call above its put
		// would change the previous selector's instance instead.
		CssConvertMap convBean = null;
		
		// Button
		convBeanMap.put("Button", convBean = new CssConvertMap(true));
		// Button and each of its four states get the seven common names plus these three image
		// settings, giving ten identity entries each and no renames.
		convBean.addNormalConvProperty("image");
		convBean.addNormalConvProperty("imagealign");
		convBean.addNormalConvProperty("backgroundimagemode");

		convBeanMap.put("Button:focused", convBean = new CssConvertMap(true));
		convBean.addNormalConvProperty("image");
		convBean.addNormalConvProperty("imagealign");
		convBean.addNormalConvProperty("backgroundimagemode");

		convBeanMap.put("Button:mouseover", convBean = new CssConvertMap(true));
		convBean.addNormalConvProperty("image");
		convBean.addNormalConvProperty("imagealign");
		convBean.addNormalConvProperty("backgroundimagemode");

		convBeanMap.put("Button:pushed", convBean = new CssConvertMap(true));
		convBean.addNormalConvProperty("image");
		convBean.addNormalConvProperty("imagealign");
		convBean.addNormalConvProperty("backgroundimagemode");

		convBeanMap.put("Button:disabled", convBean = new CssConvertMap(true));
		convBean.addNormalConvProperty("image");
		convBean.addNormalConvProperty("imagealign");
		convBean.addNormalConvProperty("backgroundimagemode");


		// CheckBox
		convBeanMap.put("CheckBox", convBean = new CssConvertMap(true));
		// CheckBox and each of its states add buttonalign to the common set, giving eight identity
		// entries each.
		convBean.addNormalConvProperty("buttonalign");
		
		convBeanMap.put("CheckBox:focused", convBean = new CssConvertMap(true));
		convBean.addNormalConvProperty("buttonalign");	
		
		convBeanMap.put("CheckBox:mouseover", convBean = new CssConvertMap(true));
		convBean.addNormalConvProperty("buttonalign");		
		
		convBeanMap.put("CheckBox:pushed", convBean = new CssConvertMap(true));
		convBean.addNormalConvProperty("buttonalign");
		
		convBeanMap.put("CheckBox:disabled", convBean = new CssConvertMap(true));
		convBean.addNormalConvProperty("buttonalign");

		
		// Combo
		convBeanMap.put("Combo", convBean = new CssConvertMap(true));
		// Combo, Combo:focused and Combo:disabled pass the four item properties through unchanged,
		// in addition to the common set.
		convBean.addNormalConvProperty("itembackground");
		convBean.addNormalConvProperty("itemborder");
		convBean.addNormalConvProperty("itemcolor");
		convBean.addNormalConvProperty("itemheight");

		convBeanMap.put("Combo:focused", convBean = new CssConvertMap(true));
		convBean.addNormalConvProperty("itembackground");
		convBean.addNormalConvProperty("itemborder");
		convBean.addNormalConvProperty("itemcolor");
		convBean.addNormalConvProperty("itemheight");

		convBeanMap.put("Combo:disabled", convBean = new CssConvertMap(true));
		convBean.addNormalConvProperty("itembackground");
		convBean.addNormalConvProperty("itemborder");
		convBean.addNormalConvProperty("itemcolor");
		convBean.addNormalConvProperty("itemheight");

		// The mouseover and selected states of Combo start without the common set and hold only
		// renames. Under Combo:mouseover, looking up itembackground in the exceptional map gives
		// mouseoverbgcolor, while background is found in neither map.
		convBeanMap.put("Combo:mouseover", convBean = new CssConvertMap(false));
		convBean.addExceptionalConvProperty("itembackground", "mouseoverbgcolor");
		convBean.addExceptionalConvProperty("itemcolor", "mouseovercolor");
	
		convBeanMap.put("Combo:selected", convBean = new CssConvertMap(false));
		convBean.addExceptionalConvProperty("itemcolor", "selectedcolor");
		convBean.addExceptionalConvProperty("itembackground", "selectedbg");
		convBean.addExceptionalConvProperty("itemborder", "selectedborder");	
		
		// The child selector Combo>#dropbutton maps the button's own background and border onto
		// names prefixed with button.
		convBeanMap.put("Combo>#dropbutton", convBean = new CssConvertMap(false));
		convBean.addExceptionalConvProperty("background", "buttonbackground");
		convBean.addExceptionalConvProperty("border", "buttonborder");			

		
		// Div
		convBeanMap.put("Div", convBean = new CssConvertMap(true));

		// Div and its states carry only the seven common identity entries, as do Edit, Form,
		// ImageViewer, Static and TextArea below. The put still runs, so each of these selectors
		// appears as a key in the result.
		convBeanMap.put("Div:mouseover", convBean = new CssConvertMap(true));

		convBeanMap.put("Div:pushed", convBean = new CssConvertMap(true));

		convBeanMap.put("Div:disabled", convBean = new CssConvertMap(true));	
		
		
		// Edit 
		convBeanMap.put("Edit", convBean = new CssConvertMap(true));
		
		convBeanMap.put("Edit:focused", convBean = new CssConvertMap(true));
		
		convBeanMap.put("Edit:mouseover", convBean = new CssConvertMap(true));
		
		convBeanMap.put("Edit:pushed", convBean = new CssConvertMap(true));
		
		convBeanMap.put("Edit:disabled", convBean = new CssConvertMap(true));
	
	
		// Form
		convBeanMap.put("Form", convBean = new CssConvertMap(true));
		
		convBeanMap.put("Form:mouseover", convBean = new CssConvertMap(true));	

		convBeanMap.put("Form:pushed", convBean = new CssConvertMap(true));
		
		convBeanMap.put("Form:disabled", convBean = new CssConvertMap(true));
			

		// ImageViewer
		convBeanMap.put("ImageViewer", convBean = new CssConvertMap(true));
		
		convBeanMap.put("ImageViewer:focused", convBean = new CssConvertMap(true));	
		
		convBeanMap.put("ImageViewer:mouseover", convBean = new CssConvertMap(true));

		convBeanMap.put("ImageViewer:pushed", convBean = new CssConvertMap(true));

		convBeanMap.put("ImageViewer:disabled", convBean = new CssConvertMap(true));	
		
		
		// ListBox
		convBeanMap.put("ListBox", convBean = new CssConvertMap(true));
		// ListBox and ListBox:disabled add the same four item properties as Combo on top of the
		// common set.
		convBean.addNormalConvProperty("itembackground");
		convBean.addNormalConvProperty("itemborder");
		convBean.addNormalConvProperty("itemcolor");
		convBean.addNormalConvProperty("itemheight");

		convBeanMap.put("ListBox:disabled", convBean = new CssConvertMap(true));
		convBean.addNormalConvProperty("itembackground");
		convBean.addNormalConvProperty("itemborder");
		convBean.addNormalConvProperty("itemcolor");
		convBean.addNormalConvProperty("itemheight");

		// The mouseover renames match those of Combo:mouseover, so itembackground goes to
		// mouseoverbgcolor and itemcolor to mouseovercolor.
		convBeanMap.put("ListBox:mouseover", convBean = new CssConvertMap(false));
		convBean.addExceptionalConvProperty("itembackground", "mouseoverbgcolor");
		convBean.addExceptionalConvProperty("itemcolor", "mouseovercolor");
	
		convBeanMap.put("ListBox:selected", convBean = new CssConvertMap(false));
		convBean.addExceptionalConvProperty("itemcolor", "selectedcolor");
		convBean.addExceptionalConvProperty("itembackground", "selectedbg");			
		convBean.addExceptionalConvProperty("itemborder", "selectedbordercolor");


		// Radio
		convBeanMap.put("Radio", convBean = new CssConvertMap(true));
		// Radio and Radio:disabled add buttonalign to the common set.
		convBean.addNormalConvProperty("buttonalign");

		convBeanMap.put("Radio:disabled", convBean = new CssConvertMap(true));
		convBean.addNormalConvProperty("buttonalign");

		// These three Radio states start empty and add only border, background and opacity as
		// identity entries. As a result, color, font, cursor and align are absent from both of
		// their maps.
		convBeanMap.put("Radio:focused", convBean = new CssConvertMap(false));
		convBean.addNormalConvProperty("border");
		convBean.addNormalConvProperty("background");
		convBean.addNormalConvProperty("opacity");

		convBeanMap.put("Radio:pushed", convBean = new CssConvertMap(false));
		convBean.addNormalConvProperty("border");
		convBean.addNormalConvProperty("background");
		convBean.addNormalConvProperty("opacity");

		convBeanMap.put("Radio:mouseover", convBean = new CssConvertMap(false));
		convBean.addNormalConvProperty("border");
		convBean.addNormalConvProperty("background");
		convBean.addNormalConvProperty("opacity");


		// Static
		convBeanMap.put("Static", convBean = new CssConvertMap(true));
		
		convBeanMap.put("Static:mouseover", convBean = new CssConvertMap(true));

		convBeanMap.put("Static:pushed", convBean = new CssConvertMap(true));
		
		convBeanMap.put("Static:disabled", convBean = new CssConvertMap(true));
		
		
		// TextArea
		convBeanMap.put("TextArea", convBean = new CssConvertMap(true));
		
		convBeanMap.put("TextArea:focused", convBean = new CssConvertMap(true));
		
		convBeanMap.put("TextArea:mouseover", convBean = new CssConvertMap(true));
		
		convBeanMap.put("TextArea:pushed", convBean = new CssConvertMap(true));
		
		convBeanMap.put("TextArea:disabled", convBean = new CssConvertMap(true));	

		
		// Grid
		convBeanMap.put("Grid", convBean = new CssConvertMap(true));	
		// The Grid itself adds line and tree image settings to the common set. The per-part rules
		// follow as child selectors built without the common set.
		convBean.addNormalConvProperty("linetype");
		convBean.addNormalConvProperty("treeopenbuttonimage");
		convBean.addNormalConvProperty("treeclosebuttonimage");
		convBean.addNormalConvProperty("treecollapseimage");
		convBean.addNormalConvProperty("treeexpandimage");
		convBean.addNormalConvProperty("treeitemimage");
		
		// Head, body and summary share one list of thirteen cell and selection properties, renamed
		// with the prefixes head_, body_ and summ_. For example, cellcolor under Grid>#body
		// becomes body_cellcolor, and the same name under Grid>#summary becomes summ_cellcolor.
		convBeanMap.put("Grid>#head", convBean = new CssConvertMap(false));
		convBean.addExceptionalConvProperty("cellalign", "head_cellalign");
		convBean.addExceptionalConvProperty("cellbackground", "head_cellbackground");
		convBean.addExceptionalConvProperty("cellbackground2", "head_cellbackground2");
		convBean.addExceptionalConvProperty("cellcolor", "head_cellcolor");
		convBean.addExceptionalConvProperty("cellcolor2", "head_cellcolor2");
		convBean.addExceptionalConvProperty("cellfont", "head_cellfont");
		convBean.addExceptionalConvProperty("selectbackground", "head_selectbackground");
		convBean.addExceptionalConvProperty("selectfont", "head_selectfont");
		convBean.addExceptionalConvProperty("selectcolor", "head_selectcolor");
		convBean.addExceptionalConvProperty("selectline", "head_selectline");		
		convBean.addExceptionalConvProperty("selectlinetype", "head_selectlinetype");
		convBean.addExceptionalConvProperty("cellline", "head_cellline");
		convBean.addExceptionalConvProperty("celllinetype", "head_celllinetype");	
		
		convBeanMap.put("Grid>#body", convBean = new CssConvertMap(false));
		convBean.addExceptionalConvProperty("cellalign", "body_cellalign");
		convBean.addExceptionalConvProperty("cellbackground", "body_cellbackground");
		convBean.addExceptionalConvProperty("cellbackground2", "body_cellbackground2");
		convBean.addExceptionalConvProperty("cellcolor", "body_cellcolor");
		convBean.addExceptionalConvProperty("cellcolor2", "body_cellcolor2");
		convBean.addExceptionalConvProperty("cellfont", "body_cellfont");
		convBean.addExceptionalConvProperty("selectbackground", "body_selectbackground");
		convBean.addExceptionalConvProperty("selectfont", "body_selectfont");
		convBean.addExceptionalConvProperty("selectcolor", "body_selectcolor");
		convBean.addExceptionalConvProperty("selectline", "body_selectline");		
		convBean.addExceptionalConvProperty("selectlinetype", "body_selectlinetype");
		convBean.addExceptionalConvProperty("cellline", "body_cellline");
		convBean.addExceptionalConvProperty("celllinetype", "body_celllinetype");
		
		convBeanMap.put("Grid>#summary", convBean = new CssConvertMap(false));
		convBean.addExceptionalConvProperty("cellalign", "summ_cellalign");
		convBean.addExceptionalConvProperty("cellbackground", "summ_cellbackground");
		convBean.addExceptionalConvProperty("cellbackground2", "summ_cellbackground2");
		convBean.addExceptionalConvProperty("cellcolor", "summ_cellcolor");
		convBean.addExceptionalConvProperty("cellcolor2", "summ_cellcolor2");
		convBean.addExceptionalConvProperty("cellfont", "summ_cellfont");
		convBean.addExceptionalConvProperty("selectbackground", "summ_selectbackground");
		convBean.addExceptionalConvProperty("selectfont", "summ_selectfont");
		convBean.addExceptionalConvProperty("selectcolor", "summ_selectcolor");
		convBean.addExceptionalConvProperty("selectline", "summ_selectline");		
		convBean.addExceptionalConvProperty("selectlinetype", "summ_selectlinetype");
		convBean.addExceptionalConvProperty("cellline", "summ_cellline");
		convBean.addExceptionalConvProperty("celllinetype", "summ_celllinetype");
		
		// The edit, calendar and masked-edit cell controls rename the seven common names with the
		// edit_, cal_ and mask_ prefixes. Because these selectors are built with false, the
		// unprefixed names are not identity entries here.
		convBeanMap.put("Grid>#controledit", convBean = new CssConvertMap(false));
		convBean.addExceptionalConvProperty("align", "edit_align");
		convBean.addExceptionalConvProperty("background", "edit_background");
		convBean.addExceptionalConvProperty("border", "edit_border");
		convBean.addExceptionalConvProperty("color", "edit_color");
		convBean.addExceptionalConvProperty("font", "edit_font");
		convBean.addExceptionalConvProperty("cursor", "edit_cursor");
		convBean.addExceptionalConvProperty("opacity", "edit_opacity");

		convBeanMap.put("Grid>#controlcalendar", convBean = new CssConvertMap(false));
		convBean.addExceptionalConvProperty("align", "cal_align");
		convBean.addExceptionalConvProperty("background", "cal_background");
		convBean.addExceptionalConvProperty("border", "cal_border");
		convBean.addExceptionalConvProperty("color", "cal_color");
		convBean.addExceptionalConvProperty("font", "cal_font");
		convBean.addExceptionalConvProperty("cursor", "cal_cursor");
		convBean.addExceptionalConvProperty("opacity", "cal_opacity");
		// The calendar cell control also renames its day and popup settings onto cal_ names.
		convBean.addExceptionalConvProperty("daybackground","cal_daybackground");
		convBean.addExceptionalConvProperty("dayborder","cal_dayborder");
		convBean.addExceptionalConvProperty("daycolor","cal_daycolor");
		convBean.addExceptionalConvProperty("dayfont","cal_dayfont");
		convBean.addExceptionalConvProperty("daysize","cal_daysize");
		convBean.addExceptionalConvProperty("popupalign","cal_popupalign");
		convBean.addExceptionalConvProperty("popupbackground","cal_popupbackground");
		convBean.addExceptionalConvProperty("popupborder","cal_popupborder");
		
		// The deeper selectors for the calendar control's button, popup and hover state also map
		// onto cal_ names. background under Grid>#controlcalendar>#popupcalendar and
		// popupbackground under Grid>#controlcalendar both yield cal_popupbackground.
		convBeanMap.put("Grid>#controlcalendar>#dropbutton", convBean = new CssConvertMap(false));
		convBean.addExceptionalConvProperty("background", "cal_buttonbackground");
		
		convBeanMap.put("Grid>#controlcalendar>#popupcalendar", convBean = new CssConvertMap(false));
		convBean.addExceptionalConvProperty("background", "cal_popupbackground");
		convBean.addExceptionalConvProperty("headerfont","cal_monthfont");
		convBean.addExceptionalConvProperty("headercolor","cal_monthcolor");
		convBean.addExceptionalConvProperty("weekfont","cal_weekfont");
		convBean.addExceptionalConvProperty("weekcolor","cal_weekcolor");
		convBean.addExceptionalConvProperty("saturdaycolor","cal_satdaycolor");
		convBean.addExceptionalConvProperty("sundaycolor","cal_sundaycolor");
		convBean.addExceptionalConvProperty("todaycolor","cal_todaycolor");
		
		convBeanMap.put("Grid>#controlcalendar:mouseover", convBean = new CssConvertMap(false));
		convBean.addExceptionalConvProperty("daybackground","cal_mouseoverdaybackground");
		convBean.addExceptionalConvProperty("daycolor","cal_mouseoverdaycolor");
		
		convBeanMap.put("Grid>#controlmaskedit", convBean = new CssConvertMap(false));
		convBean.addExceptionalConvProperty("align", "mask_align");
		convBean.addExceptionalConvProperty("background", "mask_background");
		convBean.addExceptionalConvProperty("border", "mask_border");
		convBean.addExceptionalConvProperty("color", "mask_color");
		convBean.addExceptionalConvProperty("font", "mask_font");
		convBean.addExceptionalConvProperty("cursor", "mask_cursor");
		convBean.addExceptionalConvProperty("opacity", "mask_opacity");
		
		// For the progress bar cell control, only barcolor is renamed, to bar_barcolor.
		convBeanMap.put("Grid>#controlprogressbar", convBean = new CssConvertMap(false));
		convBean.addExceptionalConvProperty("barcolor","bar_barcolor");	
		

		// This map is local to the call; getConvertBeanMap copies its entries into the merged map
		// with putAll.
		return convBeanMap;
	}
	
	/**
	 * Builds the second group of selectors with the same put-then-add pattern as
	 * getBasicConvertBeanMap, and returns a fresh map on each call.
	 */
	private static Map getExtendedConvertBeanMap() {

		Map convBeanMap = new HashMap();
		CssConvertMap convBean = null;
		
		// Calendar
		convBeanMap.put("Calendar", convBean = new CssConvertMap(true));
		// Calendar passes its day and popup settings through unchanged, in addition to the common
		// set.
		convBean.addNormalConvProperty("daybackground");
		convBean.addNormalConvProperty("dayborder");
		convBean.addNormalConvProperty("daycolor");
		convBean.addNormalConvProperty("dayfont");
		convBean.addNormalConvProperty("daysize");
		convBean.addNormalConvProperty("popupalign");
		convBean.addNormalConvProperty("popupbackground");
		convBean.addNormalConvProperty("popupborder");

		// background becomes buttonbackground, the same target that Combo>#dropbutton uses.
		convBeanMap.put("Calendar>#dropbutton", convBean = new CssConvertMap(false));
		convBean.addExceptionalConvProperty("background", "buttonbackground");

		convBeanMap.put("Calendar>#popupcalendar", convBean = new CssConvertMap(false));
		// Each popup calendar setting is renamed with a dp prefix and its first letter
		// capitalized. For example, headerfont becomes dpHeaderfont and border becomes dpBorder.
		convBean.addExceptionalConvProperty("border", "dpBorder");
		convBean.addExceptionalConvProperty("background", "dpBackground");
		convBean.addExceptionalConvProperty("bodybackground", "dpBodybackground");
		convBean.addExceptionalConvProperty("bodyborder", "dpBodyborder");
		convBean.addExceptionalConvProperty("daybackground", "dpDaybackground");
		convBean.addExceptionalConvProperty("dayborder", "dpDayborder");
		convBean.addExceptionalConvProperty("daycolor", "dpDaycolor");
		convBean.addExceptionalConvProperty("dayfont", "dpDayfont");
		convBean.addExceptionalConvProperty("daysize", "dpDaysize");
		convBean.addExceptionalConvProperty("headerbackground", "dpHeaderbackground");
		convBean.addExceptionalConvProperty("headerborder", "dpHeaderborder");
		convBean.addExceptionalConvProperty("headercolor", "dpHeadercolor");
		convBean.addExceptionalConvProperty("headerfont", "dpHeaderfont");
		convBean.addExceptionalConvProperty("headerformat", "dpHeaderformat");
		convBean.addExceptionalConvProperty("headerheight", "dpHeaderheight");
		convBean.addExceptionalConvProperty("ncpadding", "dpNcpadding");
		convBean.addExceptionalConvProperty("saturdaycolor", "dpSaturdaycolor");
		convBean.addExceptionalConvProperty("sundaycolor", "dpSundaycolor");
		convBean.addExceptionalConvProperty("todaycolor", "dpTodaycolor");
		convBean.addExceptionalConvProperty("usetrailingday", "dpUsetrailingday");
		convBean.addExceptionalConvProperty("trailingdaycolor", "dpTrailingdaycolor");
		convBean.addExceptionalConvProperty("weekbackground", "dpWeekbackground");
		convBean.addExceptionalConvProperty("weekcolor", "dpWeekcolor");
		convBean.addExceptionalConvProperty("weekfont", "dpWeekfont");
		convBean.addExceptionalConvProperty("weekformat", "dpWeekformat");

		// The previous and next buttons rename border, background and cursor with the pb and nb
		// prefixes respectively.
		convBeanMap.put("Calendar>#popupcalendar>#prevbutton", convBean = new CssConvertMap(false));
		convBean.addExceptionalConvProperty("border", "pbBorder");
		convBean.addExceptionalConvProperty("background", "pbBackground");
		convBean.addExceptionalConvProperty("cursor", "pbCursor");

		convBeanMap.put("Calendar>#popupcalendar>#nextbutton", convBean = new CssConvertMap(false));
		convBean.addExceptionalConvProperty("border", "nbBorder");
		convBean.addExceptionalConvProperty("background", "nbBackground");
		convBean.addExceptionalConvProperty("cursor", "nbCursor");

		// The disabled popup renames seven colour and background settings with a disabled_dp
		// prefix.
		convBeanMap.put("Calendar>#popupcalendar:disabled", convBean = new CssConvertMap(false));
		convBean.addExceptionalConvProperty("headerbackground", "disabled_dpHeaderbackground");
		convBean.addExceptionalConvProperty("bodybackground", "disabled_dpBodybackground");
		convBean.addExceptionalConvProperty("headercolor", "disabled_dpHeadercolor");
		convBean.addExceptionalConvProperty("weekcolor", "disabled_dpWeekcolor");
		convBean.addExceptionalConvProperty("saturdaycolor", "disabled_dpSaturdaycolor");
		convBean.addExceptionalConvProperty("sundaycolor", "disabled_dpSundaycolor");
		convBean.addExceptionalConvProperty("daycolor", "disabled_dpDaycolor");



		// Calendar:selected and Calendar:mouseover are built with the common set, so each holds
		// seven identity entries and four day renames at the same time.
		convBeanMap.put("Calendar:selected", convBean = new CssConvertMap(true));
		convBean.addExceptionalConvProperty("daybackground", "selected_dpDaybackground");
		convBean.addExceptionalConvProperty("dayborder", "selected_dpDayborder");
		convBean.addExceptionalConvProperty("daycolor", "selected_dpDaycolor");
		convBean.addExceptionalConvProperty("dayfont", "selected_dpDayfont");

		convBeanMap.put("Calendar:mouseover", convBean = new CssConvertMap(true));
		convBean.addExceptionalConvProperty("daybackground", "mouseover_dpDaybackground");
		convBean.addExceptionalConvProperty("dayborder", "mouseover_dpDayborder");
		convBean.addExceptionalConvProperty("daycolor", "mouseover_dpDaycolor");
		convBean.addExceptionalConvProperty("dayfont", "_mouseover_dpDayfont");

		// Spin buttons under Calendar rename only background, to upBtnbackground and
		// downBtnbackground.
		convBeanMap.put("Calendar>#spinupbutton", convBean = new CssConvertMap(false));
		convBean.addExceptionalConvProperty("background", "upBtnbackground");

		convBeanMap.put("Calendar>#spindownbutton", convBean = new CssConvertMap(false));
		convBean.addExceptionalConvProperty("background", "downBtnbackground");

		// Calendar:focused and Calendar:disabled carry only the common identity entries.
		convBeanMap.put("Calendar:focused", convBean = new CssConvertMap(true));
		
		convBeanMap.put("Calendar:disabled", convBean = new CssConvertMap(true));

		// GroupBox
		convBeanMap.put("GroupBox", convBean = new CssConvertMap(true));
		// GroupBox and its mouseover and disabled states add the four title settings to the common
		// set, giving eleven identity entries each.
		convBean.addNormalConvProperty("titlealign");
		convBean.addNormalConvProperty("titleimage");
		convBean.addNormalConvProperty("titleimagealign");
		convBean.addNormalConvProperty("titleview");

		convBeanMap.put("GroupBox:mouseover", convBean = new CssConvertMap(true));
		convBean.addNormalConvProperty("titlealign");
		convBean.addNormalConvProperty("titleimage");
		convBean.addNormalConvProperty("titleimagealign");
		convBean.addNormalConvProperty("titleview");

		convBeanMap.put("GroupBox:disabled", convBean = new CssConvertMap(true));
		convBean.addNormalConvProperty("titlealign");
		convBean.addNormalConvProperty("titleimage");
		convBean.addNormalConvProperty("titleimagealign");
		convBean.addNormalConvProperty("titleview");

		// MaskEdit
		convBeanMap.put("MaskEdit", convBean = new CssConvertMap(true));
		
		// The MaskEdit states hold only the common set.
		convBeanMap.put("MaskEdit:focused", convBean = new CssConvertMap(true));
		
		convBeanMap.put("MaskEdit:mouseover", convBean = new CssConvertMap(true));
		
		convBeanMap.put("MaskEdit:disabled", convBean = new CssConvertMap(true));
			
		// Menu
		convBeanMap.put("Menu", convBean = new CssConvertMap(false));
		// Menu starts without the common set and adds six of the seven common names, leaving out
		// align, plus its item and popup settings. Because checkboximage is added twice but kept
		// once, Menu ends with eighteen identity entries.
		convBean.addNormalConvProperty("background");
		convBean.addNormalConvProperty("border");
		convBean.addNormalConvProperty("cursor");
		convBean.addNormalConvProperty("color");
		convBean.addNormalConvProperty("font");
		convBean.addNormalConvProperty("opacity");
		convBean.addNormalConvProperty("itembackground");
		convBean.addNormalConvProperty("itemborder");
		convBean.addNormalConvProperty("itemalign");
		convBean.addNormalConvProperty("checkboximage");
		convBean.addNormalConvProperty("expandimage");
		convBean.addNormalConvProperty("checkboximage");
		convBean.addNormalConvProperty("popupbackground");
		convBean.addNormalConvProperty("popupborder");
		convBean.addNormalConvProperty("popupcolor");
		convBean.addNormalConvProperty("popupfont");
		convBean.addNormalConvProperty("popupitembackground");
		convBean.addNormalConvProperty("popupitemborder");
		convBean.addNormalConvProperty("popupitemheight");

		convBeanMap.put("Menu:mouseover", convBean = new CssConvertMap(false));
		// Menu:mouseover renames each of Menu's eighteen identity names with a mouseover_ prefix,
		// so the two selectors cover the same source names.
		convBean.addExceptionalConvProperty("background", "mouseover_background");
		convBean.addExceptionalConvProperty("border", "mouseover_border");
		convBean.addExceptionalConvProperty("cursor", "mouseover_cursor");
		convBean.addExceptionalConvProperty("color", "mouseover_color");
		convBean.addExceptionalConvProperty("font", "mouseover_font");
		convBean.addExceptionalConvProperty("opacity", "mouseover_opacity");
		convBean.addExceptionalConvProperty("itembackground", "mouseover_itembackground");
		convBean.addExceptionalConvProperty("itemborder", "mouseover_itemborder");
		convBean.addExceptionalConvProperty("itemalign", "mouseover_itemalign");
		convBean.addExceptionalConvProperty("checkboximage", "mouseover_checkboximage");
		convBean.addExceptionalConvProperty("expandimage", "mouseover_expandimage");
		convBean.addExceptionalConvProperty("popupborder", "mouseover_popupborder");
		convBean.addExceptionalConvProperty("popupcolor", "mouseover_popupcolor");
		convBean.addExceptionalConvProperty("popupbackground", "mouseover_popupbackground");
		convBean.addExceptionalConvProperty("popupitembackground", "mouseover_popupitembackground");
		convBean.addExceptionalConvProperty("popupitemborder", "mouseover_popupitemborder");
		convBean.addExceptionalConvProperty("popupfont", "mouseover_popupfont");
		convBean.addExceptionalConvProperty("popupitemheight", "mouseover_popupitemheight");
		
		
		// PopupMenu
		convBeanMap.put("PopupMenu", convBean = new CssConvertMap(true));
		// PopupMenu adds three item settings to the common set.
		convBean.addNormalConvProperty("itembackground");
		convBean.addNormalConvProperty("itemborder");
		convBean.addNormalConvProperty("itemheight");
		
		// PopupDiv
		convBeanMap.put("PopupDiv", convBean = new CssConvertMap(true));
		
		convBeanMap.put("PopupDiv:mouseover", convBean = new CssConvertMap(true));
		
		convBeanMap.put("PopupDiv:disabled", convBean = new CssConvertMap(true));

		// ProgressBar
		convBeanMap.put("ProgressBar", convBean = new CssConvertMap(true));
		// ProgressBar and its focused, mouseover and disabled states add the same seven bar
		// settings to the common set, giving fourteen identity entries each.
		convBean.addNormalConvProperty("bartype");
		convBean.addNormalConvProperty("progressimage");
		convBean.addNormalConvProperty("startimage");
		convBean.addNormalConvProperty("direction");
		convBean.addNormalConvProperty("endimage");
		convBean.addNormalConvProperty("smooth");
		convBean.addNormalConvProperty("barcolor");

		convBeanMap.put("ProgressBar:focused", convBean = new CssConvertMap(true));
		convBean.addNormalConvProperty("bartype");
		convBean.addNormalConvProperty("progressimage");
		convBean.addNormalConvProperty("startimage");
		convBean.addNormalConvProperty("direction");
		convBean.addNormalConvProperty("endimage");
		convBean.addNormalConvProperty("smooth");
		convBean.addNormalConvProperty("barcolor");

		convBeanMap.put("ProgressBar:mouseover", convBean = new CssConvertMap(true));
		convBean.addNormalConvProperty("bartype");
		convBean.addNormalConvProperty("progressimage");
		convBean.addNormalConvProperty("startimage");
		convBean.addNormalConvProperty("direction");
		convBean.addNormalConvProperty("endimage");
		convBean.addNormalConvProperty("smooth");
		convBean.addNormalConvProperty("barcolor");

		convBeanMap.put("ProgressBar:disabled", convBean = new CssConvertMap(true));
		convBean.addNormalConvProperty("bartype");
		convBean.addNormalConvProperty("progressimage");
		convBean.addNormalConvProperty("startimage");
		convBean.addNormalConvProperty("direction");
		convBean.addNormalConvProperty("endimage");
		convBean.addNormalConvProperty("smooth");
		convBean.addNormalConvProperty("barcolor");

		// Spin
		convBeanMap.put("Spin", convBean = new CssConvertMap(true));

		// The up and down buttons rename the seven common names plus image and imagealign onto
		// spinUpBtn and spinDownBtn names. Their disabled states rename only background, using a
		// spinDisabled_ prefix.
		convBeanMap.put("Spin>#spinupbutton", convBean = new CssConvertMap(false));
		convBean.addExceptionalConvProperty("image", "spinUpBtnImage");
		convBean.addExceptionalConvProperty("imagealign", "spinUpBtnImagealign");
		convBean.addExceptionalConvProperty("align", "spinUpBtnAlign");
		convBean.addExceptionalConvProperty("background", "spinUpBtnBackground");
		convBean.addExceptionalConvProperty("border", "spinUpBtnBorder");
		convBean.addExceptionalConvProperty("color", "spinUpBtnColor");
		convBean.addExceptionalConvProperty("cursor", "spinUpBtnCursor");
		convBean.addExceptionalConvProperty("font", "spinUpBtnFont");
		convBean.addExceptionalConvProperty("opacity", "spinUpBtnOpacity");

		convBeanMap.put("Spin>#spinupbutton:disabled", convBean = new CssConvertMap(false));
		convBean.addExceptionalConvProperty("background", "spinDisabled_UpBtnBackground");

		convBeanMap.put("Spin>#spindownbutton", convBean = new CssConvertMap(false));
		convBean.addExceptionalConvProperty("image", "spinDownBtnImage");
		convBean.addExceptionalConvProperty("imagealign", "spinDownBtnImagealign");
		convBean.addExceptionalConvProperty("align", "spinDownBtnAlign");
		convBean.addExceptionalConvProperty("background", "spinDownBtnBackground");
		convBean.addExceptionalConvProperty("border", "spinDownBtnBorder");
		convBean.addExceptionalConvProperty("color", "spinDownBtnColor");
		convBean.addExceptionalConvProperty("cursor", "spinDownBtnCursor");
		convBean.addExceptionalConvProperty("font", "spinDownBtnFont");
		convBean.addExceptionalConvProperty("opacity", "spinDownBtnOpacity");

		convBeanMap.put("Spin>#spindownbutton:disabled", convBean = new CssConvertMap(false));
		convBean.addExceptionalConvProperty("background", "spinDisabled_DownBtnBackground");

		// The spin edit field renames background and color, and its disabled state renames the
		// same two names with a spinDisabled_ prefix.
		convBeanMap.put("Spin>#spinedit", convBean = new CssConvertMap(false));
		convBean.addExceptionalConvProperty("background", "spinEditBackground");
		convBean.addExceptionalConvProperty("color", "spinEditColor");

		convBeanMap.put("Spin>#spinedit:disabled", convBean = new CssConvertMap(false));
		convBean.addExceptionalConvProperty("background", "spinDisabled_editBackground");
		convBean.addExceptionalConvProperty("color", "spinDisabled_editColor");

		// The Spin state selectors carry only the common set.
		convBeanMap.put("Spin:mouseover", convBean = new CssConvertMap(true));
		
		convBeanMap.put("Spin:focused", convBean = new CssConvertMap(true));
		
		convBeanMap.put("Spin:pushed", convBean = new CssConvertMap(true));
		
		convBeanMap.put("Spin:disabled", convBean = new CssConvertMap(true));

		// Tab
		convBeanMap.put("Tab", convBean = new CssConvertMap(true));
		// Tab and Tab:disabled pass buttonborder and buttonbackground through unchanged, in
		// addition to the common set.
		convBean.addNormalConvProperty("buttonborder");
		convBean.addNormalConvProperty("buttonbackground");

		convBeanMap.put("Tab:mouseover", convBean = new CssConvertMap(true));
		// Tab:mouseover and Tab:selected are built with the common set, so color and font are
		// identity entries in the normal map and are also renamed in the exceptional map. This
		// class does not choose between the two maps.
		convBean.addExceptionalConvProperty("color", "mouseover_buttoncolor");
		convBean.addExceptionalConvProperty("font", "mouseover_buttonfont");
		convBean.addExceptionalConvProperty("buttonborder", "mouseover_buttonborder");
		convBean.addExceptionalConvProperty("buttonbackground", "mouseover_buttonbackground");

		convBeanMap.put("Tab:selected", convBean = new CssConvertMap(true));
		convBean.addExceptionalConvProperty("color", "selected_buttoncolor");
		convBean.addExceptionalConvProperty("font", "selected_buttonfont");
		convBean.addExceptionalConvProperty("buttonborder", "selected_buttonborder");
		convBean.addExceptionalConvProperty("buttonbackground", "selected_buttonbackground");

		convBeanMap.put("Tab:disabled", convBean = new CssConvertMap(true));
		convBean.addNormalConvProperty("buttonborder");
		convBean.addNormalConvProperty("buttonbackground");

		// Tabpage has no state or child selectors and holds only the seven common identity
		// entries.
		convBeanMap.put("Tabpage", convBean = new CssConvertMap(true));
		
		// getConvertBeanMap copies these entries after the basic ones, so this builder's instance
		// would win if a selector key appeared in both.
		return convBeanMap;
	}
}
