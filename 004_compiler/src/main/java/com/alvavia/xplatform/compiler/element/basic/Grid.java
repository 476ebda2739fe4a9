/*
 * Data widget of type TOBE.widget.basic.Grid that also keeps an ordered list of GridFormat
 * objects. Formats are appended with addFormat and read or removed by index. An index outside 0 to
 * count minus one makes getFormat return null and is silently ignored by removeFormat. Each add
 * and each successful removal is written to the trace log when tracing is on.
 */
package com.alvavia.xplatform.compiler.element.basic;

import com.alvavia.xplatform.compiler.element.DataWidget;
import com.alvavia.xplatform.compiler.element.basic.grid.GridFormat;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Grid extends DataWidget {

	private Log log = LogFactory.getLog(Grid.class);

	private List list = new ArrayList();

	public Grid() {
		super();
	}

	public Grid(String id) {
		super(id);
	}

	public String getType() {
		return "TOBE.widget.basic.Grid";
	}

	public GridFormat getFormat(int i) {
		return (i >= 0 && i < getFormatCount())
			? (GridFormat) list.get(i)
			: null;
	}

	public void addFormat(GridFormat format) {
		if (log.isTraceEnabled()) {
			log.trace(new StringBuffer()
				.append("addFormat(): format=").append(format)
				.toString());
		}
		list.add(format);
	}

	public void removeFormat(int i) {
		if (i >= 0 && i < getFormatCount()) {
			Object format = list.remove(i);
			if (log.isTraceEnabled()) {
				log.trace(new StringBuffer()
					.append("removeFormat(): index=").append(i)
					.append(", format=").append(format)
					.toString());
			}
		}
	}

	public int getFormatCount() {
		return list.size();
	}

}
