/*
 * Keeps a band's cells in insertion order behind index-checked accessors, and reports a type
 * string that getType(String) can overwrite by band kind; the overwrite persists for later
 * getType() calls.
 */
package com.alvavia.xplatform.compiler.element.basic.grid;

import com.alvavia.xplatform.compiler.element.Widget;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>
 *
 * Description    : This class implements grid band.
 * 
 */
public class GridBand extends Widget {
    private String type = "TOBE.widget.basic.Grid.Band";
    private Log log = LogFactory.getLog(GridBand.class);		
	private List list = new ArrayList();

    /**
     * @see com.alvavia.xplatform.compiler.element.Widget#getType()
     */
    public String getType() {
    	return type;
    }

    public String getType(String bandTypeName) {
        // Case is ignored, so "body" selects the body type; any other name keeps the current type,
        // and a null name throws NullPointerException.
        if (bandTypeName.equalsIgnoreCase("HEAD")) type = "TOBE.widget.basic.GridFormatHead";
        else if (bandTypeName.equalsIgnoreCase("BODY")) type = "TOBE.widget.basic.GridFormatBody";
        else if (bandTypeName.equalsIgnoreCase("SUMMARY")) type = "TOBE.widget.basic.GridFormatSummary";
        
        return getType();
    }

    public GridCell getCell(int index) {
		// Out-of-range indexes, including any on an empty band, return null; removeCell likewise
		// ignores them silently.
		if (index >= 0 && index < getCellCount()) {
			return (GridCell)list.get(index);
		} else {
			return null;
		}
	}

	public void addCell(GridCell cell) {
		if (log.isTraceEnabled()) log.trace("addCell(): cell=" + cell);
		// Nulls and duplicates are stored as given.
		list.add(cell);
	}

	public void removeCell(int index) {
		if (index >= 0 && index < getCellCount()) {
            Object obj = list.remove(index);
            if (log.isTraceEnabled()) log.trace("removeCell(): index=" + index + ", cell=" + obj);
		}
	}

	public int getCellCount() {
		return list.size();
	}
	
}
