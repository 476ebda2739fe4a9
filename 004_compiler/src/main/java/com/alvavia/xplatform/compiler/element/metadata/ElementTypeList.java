/*
 * A list of ElementType entries that can be searched by type name or by their "class" data. add
 * only writes a debug log line before appending as usual.
 */
package com.alvavia.xplatform.compiler.element.metadata;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ElementTypeList extends ArrayList {

    private static final long serialVersionUID = 6527475595979181794L;
    private Log log = LogFactory.getLog(ElementTypeList.class);

    public ElementTypeList() {
    }

    public boolean add(Object obj) {
        if (log.isDebugEnabled()) {
            log.debug("add(): obj=" + obj);
        }
        return super.add(obj);
    }

    /**
     * Checks each entry in order, first for an exact type match and then, when type has no dot,
     * against the entry's part after its last dot. So "Button" finds "ui.Button" (dot at 2,
     * substring from 3), and an earlier suffix match wins over a later exact one. A null type
     * gives null.
     */
    public ElementType getByType(String type) {
        if (type == null) {
            return null;
        }
        Iterator iter = iterator();
        while (iter.hasNext()) {
            ElementType elementType = (ElementType) iter.next();
            if (type.equals(elementType.getType())) {
                return elementType;
            }
            if (type.indexOf('.') == -1) {
                String fullType = elementType.getType();
                int _dot = fullType.lastIndexOf('.');
                if (type.equals(fullType.substring(_dot + 1))) {
                    return elementType;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first entry whose "class" property data equals className, or null.
     */
    public ElementType getByClass(String className) {
        if (className == null) {
            return null;
        }
        Iterator iter = iterator();
        while (iter.hasNext()) {
            ElementType elementType = (ElementType) iter.next();
            if (className.equals(elementType.getPropertyData("class"))) {
                return elementType;
            }
        }
        return null;
    }

}
