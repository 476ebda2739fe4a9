package com.alvavia.xplatform.compiler.parser.platform;

import java.util.HashMap;
import java.util.Iterator;

/**
 * <p>
 * Class : ElementTag
 * </p>
 * 
 */
public class ElementTag {

    /**
     * Maps a tag name to a widget type name; keys and values are both Strings, filled only in
     * init() and addType().
     */
    private HashMap map;

    public ElementTag() {
        init();
    }

    /**
     * Returns null for an unknown tag; the name is case-sensitive, so "button" does not match
     * "Button".
     */
    public String getType(String tagName) {
        Object obj = map.get(tagName);
        return obj == null ? null : obj.toString();
    }

    /**
     * An existing tag is overwritten, so this can replace a built-in mapping as well as add a new
     * one.
     */
    public void addType(String tagName, String typeName) {
        map.put(tagName, typeName);
    }

    /**
     * Iteration order is that of the HashMap, not the order of registration, and it does not match
     * any ordering expected by callers.
     */
    public Iterator getTagIterator() {
        return map.keySet().iterator();
    }

    public Iterator getTypeIterator() {
        return map.values().iterator();
    }

    /**
     * Basic widgets map under TOBE.widget.basic and extended ones under TOBE.widget.extended; the
     * tag is always the last segment, e.g. "Tab" -> "TOBE.widget.extended.Tab".
     */
    private void init() {
        map = new HashMap();

        map.put("Button", "TOBE.widget.basic.Button"); //$NON-NLS-1$ //$NON-NLS-2$
        map.put("Static", "TOBE.widget.basic.Static"); //$NON-NLS-1$ //$NON-NLS-2$
        map.put("Edit", "TOBE.widget.basic.Edit"); //$NON-NLS-1$ //$NON-NLS-2$
        map.put("TextArea", "TOBE.widget.basic.TextArea"); //$NON-NLS-1$ //$NON-NLS-2$
        map.put("ImageViewer", "TOBE.widget.basic.ImageViewer"); //$NON-NLS-1$ //$NON-NLS-2$
        map.put("CheckBox", "TOBE.widget.basic.CheckBox"); //$NON-NLS-1$ //$NON-NLS-2$
        map.put("Radio", "TOBE.widget.basic.Radio"); //$NON-NLS-1$ //$NON-NLS-2$
        map.put("Combo", "TOBE.widget.basic.Combo"); //$NON-NLS-1$ //$NON-NLS-2$
        map.put("ListBox", "TOBE.widget.basic.ListBox"); //$NON-NLS-1$ //$NON-NLS-2$
        map.put("Grid", "TOBE.widget.basic.Grid"); //$NON-NLS-1$ //$NON-NLS-2$
        map.put("Div", "TOBE.widget.basic.Div"); //$NON-NLS-1$ //$NON-NLS-2$
        map.put("Form", "TOBE.widget.basic.Form"); //$NON-NLS-1$ //$NON-NLS-2$
        map.put("Calendar", "TOBE.widget.extended.Calendar"); //$NON-NLS-1$ //$NON-NLS-2$
        map.put("MaskEdit", "TOBE.widget.extended.MaskEdit"); //$NON-NLS-1$ //$NON-NLS-2$
        map.put("Spin", "TOBE.widget.extended.Spin"); //$NON-NLS-1$ //$NON-NLS-2$
        map.put("ProgressBar", "TOBE.widget.extended.ProgressBar"); //$NON-NLS-1$ //$NON-NLS-2$
        map.put("GroupBox", "TOBE.widget.extended.GroupBox"); //$NON-NLS-1$ //$NON-NLS-2$
        map.put("Tab", "TOBE.widget.extended.Tab"); //$NON-NLS-1$ //$NON-NLS-2$
        map.put("Tabpage", "TOBE.widget.extended.Tabpage"); //$NON-NLS-1$ //$NON-NLS-2$
        map.put("Menu", "TOBE.widget.extended.Menu"); //$NON-NLS-1$ //$NON-NLS-2$
        map.put("PopupMenu", "TOBE.widget.extended.PopupMenu"); //$NON-NLS-1$ //$NON-NLS-2$
        map.put("PopupDiv", "TOBE.widget.extended.PopupDiv"); //$NON-NLS-1$ //$NON-NLS-2$
        map.put("ActiveX", "TOBE.widget.extended.ActiveX"); //$NON-NLS-1$ //$NON-NLS-2$
        map.put("Chart", "TOBE.widget.extended.Chart"); //$NON-NLS-1$ //$NON-NLS-2$
        map.put("Report", "TOBE.widget.extended.Report"); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
