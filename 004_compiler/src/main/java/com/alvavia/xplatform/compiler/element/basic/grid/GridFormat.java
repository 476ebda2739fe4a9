/*
 * Holds three independent ordered lists for a grid format: column definitions, row definitions and
 * bands. Each list has the same pattern of appending add, bounds-checked get and remove, and a
 * size count, and nothing links an entry in one list to entries in the others.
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
 * Description    : This class implements grid format.
 * 
 */
public class GridFormat extends Widget {
    private Log log = LogFactory.getLog(GridFormat.class);		
	/**
	 * The lists are private and filled only by the typed add methods, so the casts in the getters
	 * always succeed.
	 */
	private List formatColumnList = new ArrayList();
	private List formatRowList = new ArrayList();
	private List gridBandList = new ArrayList();

    /**
     * @see com.alvavia.xplatform.compiler.element.Widget#getType()
     */
    public String getType() {
    	return "TOBE.widget.basic.GridFormat";
    }

    public GridFormatCol getFormatColumn(int index) {
		// An index below 0 or at or past the count returns null; for example with two columns,
		// index 2 gives null.
		if (index >= 0 && index < getFormatColumnCount()) {
			return (GridFormatCol)formatColumnList.get(index);
		} else {
			return null;
		}
	}

	public void addFormatColumn(GridFormatCol fc) {
		if (log.isTraceEnabled()) log.trace("addFormatColumn(): column=" + fc);
 		formatColumnList.add(fc);
	}

	public void removeFormatColumn(int index) {
		// Invalid indexes are ignored without error; a valid removal shifts every later column
		// down one index, so index 3 becomes 2.
		if (index >= 0 && index < getFormatColumnCount()) {
            Object obj = formatColumnList.remove(index);
            if (log.isTraceEnabled()) log.trace("removeFormatColumn(): index=" + index + ", column=" + obj);
        }
	}

	public int getFormatColumnCount() {
		return formatColumnList.size();
	}
		
	public GridFormatRow getFormatRow(int index) {
		if (index >= 0 && index < getFormatRowCount()) {
			return (GridFormatRow)formatRowList.get(index);
		} else {
			return null;
		}
	}

	public void addFormatRow(GridFormatRow fr) {
		if (log.isTraceEnabled()) log.trace("addFormatRow(): row=" + fr);
 		formatRowList.add(fr);
	}

	public void removeFormatRow(int index) {
		// Same rule as columns: removing row 0 of three leaves the former rows 1 and 2 at indexes
		// 0 and 1.
		if (index >= 0 && index < getFormatRowCount()) {
            Object obj = formatRowList.remove(index);
            if (log.isTraceEnabled()) log.trace("removeFormatRow(): index=" + index + ", row=" + obj);
        }
	}

	public int getFormatRowCount() {
		return formatRowList.size();
	}

	public GridBand getBand(int index) {
		if (index >= 0 && index < getBandCount()) {
			return (GridBand)gridBandList.get(index);
		} else {
			return null;
		}
	}

	public void addBand(GridBand band) {
		if (log.isTraceEnabled()) log.trace("addBand(): band=" + band);
		gridBandList.add(band);
	}

	public void removeBand(int index) {
		// Bands follow the same rule, and an empty band list ignores every index.
		if (index >= 0 && index < getBandCount()) {
            Object obj = gridBandList.remove(index);
            if (log.isTraceEnabled()) log.trace("removeBand(): index=" + index + ", band=" + obj);
		}
	}

	public int getBandCount() {
		return gridBandList.size();
	}
	
}
