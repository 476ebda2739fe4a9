/*
 * One style rule: a selector string, an optional pseudo part split off at construction, and a map
 * from property names to values.
 */
package com.alvavia.xplatform.compiler.element.metadata;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class StyleSelector {

    private String selectors;
    private String pseudoCode;
    /**
     * Kept as given by the constructor, so a caller-supplied map is shared and changes made
     * through either side show in both.
     */
    private Map propertyMap;

    public StyleSelector() {
        this(null);
    }

    public StyleSelector(String selectors) {
        this(selectors, new HashMap());
    }

    /**
     * Splits at the first colon only when it lies past position 0. "Button:focused" gives
     * selectors "Button" and pseudoCode "focused", and "a:b:c" gives "a" and "b:c". ":hover" stays
     * whole, with pseudoCode null.
     */
    public StyleSelector(String selectors, Map propertyMap) {
        if (selectors != null && selectors.indexOf(":") > 0) {
            this.selectors = selectors.substring(0, selectors.indexOf(":"));
            this.pseudoCode = selectors.substring(selectors.indexOf(":") + 1);
        } else {
            this.selectors = selectors;
        }
        this.propertyMap = propertyMap;
    }

    //-- accessor --------------------------------------------------
    public String getSelectors() {
        return selectors;
    }

    public String getPseudoCode() {
        return pseudoCode;
    }

    /**
     * Stores the string as it is: no colon splitting takes place, and pseudoCode keeps its old
     * value.
     */
    public void setSelectors(String selectors) {
        this.selectors = selectors;
    }

    //-- finder ----------------------------------------------------

    public String getPropertyValue(String name) {
        // Returns the value's toString, or null when the name is absent or mapped to null.
        String value = null;
        Object valueObj = propertyMap.get(name);
        if (valueObj != null) {
            value = valueObj.toString();
        }
        return value;
    }

    public Iterator getPropertyKeys() {
        return propertyMap.keySet().iterator();
    }

    public void putProperty(String name, String value) {
        propertyMap.put(name, value);
    }

    public void removeProperty(String name) {
        propertyMap.remove(name);
    }

    public void clearProperties() {
        propertyMap.clear();
    }

    //-- object methods --------------------------------------------------

    public String toString() {
        // Prints only the identity string and the selector part; pseudoCode and the properties are
        // left out.
        StringBuffer buf = new StringBuffer();
        buf.append(super.toString());
        buf.append('[');
        // name-value
        buf.append("selectors").append('=').append(getSelectors());
        buf.append(']');
        return buf.toString();
    }

}
