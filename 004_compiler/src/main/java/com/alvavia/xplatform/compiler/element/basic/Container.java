/*
 * Abstract widget that holds an ordered list of child widgets and an optional inner Form, which is
 * set from outside. Children are looked up and removed either by index or by id. An id lookup or
 * removal scans in insertion order and acts only on the first child whose id equals the given one.
 * The index methods treat an out-of-range index as a no-op or a null result, never as an
 * exception.
 */
package com.alvavia.xplatform.compiler.element.basic;

import com.alvavia.xplatform.compiler.element.Widget;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class Container extends Widget {

	private Log log = LogFactory.getLog(Container.class);

	private Form innerForm;

	/**
	 * Children in insertion order; addWidget appends without checking for duplicates or null.
	 */
	private List list = new ArrayList();

	public Container() {
		super();
	}

	public Container(String id) {
		super(id);
	}

	public Form getInnerForm() {
		return innerForm;
	}

	public void setInnerForm(Form form) {
		this.innerForm = form;
	}

	/**
	 * A negative index or one at or past the count gives null.
	 */
	public Widget getWidget(int i) {
		return (i >= 0 && i < getWidgetCount())
			? (Widget) list.get(i)
			: null;
	}

	public Widget getWidget(String id) {
		if (id == null) return null;

		for (int i = 0, end = getWidgetCount(); i < end; i++) {
			Widget widget = getWidget(i);
			if (id.equals(widget.getId())) return widget;
		}

		return null;
	}

	public void addWidget(Widget widget) {
		list.add(widget);

		if (log.isTraceEnabled()) {
			log.trace(new StringBuffer()
				.append("addWidget(): id=").append(widget == null ? null : widget.getId())
				.append(", child=").append(widget)
				.toString());
		}
	}

	public void removeWidget(int i) {
		if (i >= 0 && i < getWidgetCount()) {
			Object child = list.remove(i);
			if (log.isTraceEnabled()) {
				log.trace(new StringBuffer()
					.append("removeWidget(): index=").append(i)
					.append(", child=").append(child)
					.toString());
			}
		}
	}

	public void removeWidget(String id) {
		if (id == null) return;

		for (int i = 0, end = getWidgetCount(); i < end; i++) {
			Widget widget = getWidget(i);
			if (id.equals(widget.getId())) {
				list.remove(i);
				if (log.isTraceEnabled()) {
					log.trace(new StringBuffer()
						.append("removeWidget(): i=").append(i)
						.append(", id=").append(id)
						.append(", child=").append(widget)
						.toString());
				}
				// Stops after the first match, so duplicate ids keep their later copies, and the
				// loop never reads past the now shorter list with the stale end bound.
				break;
			}
		}
	}

	public boolean hasWidgets() {
		return (list.size() > 0) ? true : false;
	}

	public int getWidgetCount() {
		return list.size();
	}

}
