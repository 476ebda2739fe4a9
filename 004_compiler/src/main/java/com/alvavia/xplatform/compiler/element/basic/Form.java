/*
 * Top-level container that holds its child widgets and also collects service resources, data sets,
 * bind items, style URLs, included forms, function names and a user script. Filename, path and
 * parent path are stored as properties through putProperty and getString, while the other
 * collections live in fields. Dotted names are resolved by walking nested containers: getWidget
 * reads the first segment as a child of this form, whereas findWidget requires the first segment
 * to be the form's own id. The position property is rewritten on read, so the form sits at 0 0
 * with its width and height. The getAll methods flatten the child tree depth-first in pre-order,
 * leaving out the form itself.
 */
package com.alvavia.xplatform.compiler.element.basic;

import com.alvavia.xplatform.compiler.element.BindItem;
import com.alvavia.xplatform.compiler.element.ItemDataWidget;
import com.alvavia.xplatform.compiler.element.ServiceResource;
import com.alvavia.xplatform.compiler.element.Widget;
import com.alvavia.xplatform.data.DataSet;
import com.alvavia.xplatform.data.DataSetList;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Form extends Container {

	private Log log = LogFactory.getLog(Form.class);

	/**
	 * Reported by getName when no name is set, so getName never returns null.
	 */
	private static final String DEFAULT_NAME = "this";

	private List serviceList = new ArrayList();

	/**
	 * Index and name lookups on data sets are delegated to DataSetList.
	 */
	private DataSetList dsList = new DataSetList();

	private List bindItemList = new ArrayList();

	private List styleUrlList = new ArrayList();
	private List includeFormList = new ArrayList();
	private List includeFunctionNames = new ArrayList();

	private String userScript;

	/**
	 * Starts as null, so addUserFunctionNames works only after setUserFunctionNames has given it a
	 * non-null list.
	 */
	private List userFunctionNames;

	public Form() {
		super();
	}

	public Form(String id) {
		super(id);
	}

	public String getName() {
		String name = super.getName();
		return (name == null) ? DEFAULT_NAME : name;
	}

	public String getType() {
		return "TOBE.widget.basic.Form";
	}

	public String getFilename() {
		return getString("filename");
	}

	public void setFilename(String filename) {
		putProperty("filename", filename);
	}

	public String getPath() {
		return getString("path");
	}

	public void setPath(String path) {
		putProperty("path", path);
	}

	public String getParentPath() {
		return getString("parentPath");
	}

	public void setParentPath(String parentPath) {
		putProperty("parentPath", parentPath);
	}

	public String getUserScript() {
		return userScript;
	}

	public void setUserScript(String userScript) {
		this.userScript = userScript;
	}

	public List getUserFunctionNames() {
		return userFunctionNames;
	}

	public void setUserFunctionNames(List names) {
		userFunctionNames = names;
	}

	public void addUserFunctionNames(List names) {
		userFunctionNames.addAll(names);
	}

	/**
	 * Only the position property is intercepted; every other name goes straight to the superclass.
	 */
	public Object getProperty(String name) {
		return ("position".equals(name))
			? getPosition()
			: super.getProperty(name);
	}

	public ServiceResource getServiceResource(int i) {
		return (i >= 0 && i < getServiceResourceCount())
			? (ServiceResource) serviceList.get(i)
			: null;
	}

	/**
	 * A null id matches the first resource whose id is also null; otherwise the first resource
	 * with an equal id is returned.
	 */
	public ServiceResource getServiceResource(String id) {
		for (int i = 0, end = getServiceResourceCount(); i < end; i++) {
			ServiceResource service = getServiceResource(i);
			String value = service.getId();

			if (id == null) {
				if (value == null) return service;
			} else {
				if (id.equals(value)) return service;
			}
		}

		return null;
	}

	public void addServiceResource(ServiceResource s) {
		if (log.isTraceEnabled()) {
			log.trace(new StringBuffer()
				.append("addServiceResource(): service=").append(s)
				.toString());
		}
		serviceList.add(s);
	}

	public void removeServiceResource(int i) {
		if (i >= 0 && i < getServiceResourceCount()) {
			Object service = serviceList.remove(i);
			if (log.isTraceEnabled()) {
				log.trace(new StringBuffer()
					.append("removeServiceResource(): index=").append(i)
					.append(", service=").append(service)
					.toString());
			}
		}
	}

	/**
	 * Removes at most the first match, using the same null rule as getServiceResource; the break
	 * keeps the loop from running past the shortened list.
	 */
	public void removeServiceResource(String id) {
		for (int i = 0, end = getServiceResourceCount(); i < end; i++) {
			ServiceResource service = getServiceResource(i);
			String value = service.getId();

			boolean match = false;
			if (id == null) {
				if (value == null) {
					serviceList.remove(i);
					match = true;
				}
			} else {
				if (id.equals(value)) {
					serviceList.remove(i);
					match = true;
				}
			}
			if (match) {
				if (log.isTraceEnabled()) {
					log.trace(new StringBuffer()
						.append("removeServiceResource(): i=").append(i)
						.append(", id=").append(id)
						.append(", service=").append(service)
						.toString());
				}
				break;
			}
		}
	}

	public int getServiceResourceCount() {
		return serviceList.size();
	}

	public DataSet getDataSet(int i) {
		return (i >= 0 && i < getDataSetCount())
			? dsList.get(i)
			: null;
	}

	public DataSet getDataSet(String name) {
		return dsList.get(name);
	}

	public void addDataSet(DataSet ds) {
		if (log.isTraceEnabled()) {
			log.trace(new StringBuffer()
				.append("addDataSet(): ds=").append(ds)
				.toString());
		}
		dsList.add(ds);
	}

	/**
	 * An out-of-range index is ignored; unlike the other removals, this one writes no trace.
	 */
	public void removeDataSet(int i) {
		if (i >= 0 && i < getDataSetCount()) {
			dsList.remove(i);
		}
	}

	public void removeDataSet(String name) {
		dsList.remove(name);
	}

	public int getDataSetCount() {
		return dsList.size();
	}

	public BindItem getBindItem(int i) {
		return (i >= 0 && i < getBindItemCount())
			? (BindItem) bindItemList.get(i)
			: null;
	}

	/**
	 * Same matching as getServiceResource(String): null matches null, otherwise the first equal id
	 * wins.
	 */
	public BindItem getBindItem(String id) {
		for (int i = 0, end = getBindItemCount(); i < end; i++) {
			BindItem item = getBindItem(i);
			String value = item.getId();

			if (id == null) {
				if (value == null) return item;
			} else {
				if (id.equals(value)) return item;
			}
		}

		return null;
	}

	public void addBindItem(BindItem item) {
		if (log.isTraceEnabled()) {
			log.trace(new StringBuffer()
				.append("addBindItem(): item=").append(item)
				.toString());
		}
		bindItemList.add(item);
	}

	public void removeBindItem(int i) {
		if (i >= 0 && i < getBindItemCount()) {
			Object item = bindItemList.remove(i);
			if (log.isTraceEnabled()) {
				log.trace(new StringBuffer()
					.append("removeBindItem(): index=").append(i)
					.append(", item=").append(item)
					.toString());
			}
		}
	}

	/**
	 * Removes only the first matching bind item, and breaks before the stale loop bound can
	 * overrun the list.
	 */
	public void removeBindItem(String id) {
		for (int i = 0, end = getBindItemCount(); i < end; i++) {
			BindItem item = getBindItem(i);
			String value = item.getId();

			boolean match = false;
			if (id == null) {
				if (value == null) {
					bindItemList.remove(i);
					match = true;
				}
			} else {
				if (id.equals(value)) {
					bindItemList.remove(i);
					match = true;
				}
			}
			if (match) {
				if (log.isTraceEnabled()) {
					log.trace(new StringBuffer()
						.append("removeBindItem(): i=").append(i)
						.append(", id=").append(id)
						.append(", item=").append(item)
						.toString());
				}
				break;
			}
		}
	}

	public int getBindItemCount() {
		return bindItemList.size();
	}

	/**
	 * Returns the stored entry's toString, or null for an out-of-range index.
	 */
	public String getStyleUrl(int i) {
		return (i >= 0 && i < getStyleUrlCount())
			? styleUrlList.get(i).toString()
			: null;
	}

	public void addStyleUrl(String styleUrl) {
		if (log.isTraceEnabled()) {
			log.trace(new StringBuffer()
				.append("addStyleUrl(): styleUrl=").append(styleUrl)
				.toString());
		}
		styleUrlList.add(styleUrl);
	}

	public void removeStyleUrl(int i) {
		if (i >= 0 && i < getStyleUrlCount()) {
			Object styleUrl = styleUrlList.remove(i);
			if (log.isTraceEnabled()) {
				log.trace(new StringBuffer()
					.append("removeStyleUrl(): index=").append(i)
					.append(", styleUrl=").append(styleUrl)
					.toString());
			}
		}
	}

	public int getStyleUrlCount() {
		return styleUrlList.size();
	}

	/**
	 * Resolves a dotted path relative to this form. Every segment except the last must name a
	 * Container child of the previous one, or the result is null. For example, div1.edit1 finds
	 * div1 among this form's children and then edit1 inside div1. A name with no dot falls back to
	 * the plain id scan.
	 */
	public Widget getWidget(String name) {
		if (name != null && name.indexOf('.') != -1) {
			String[] splitted = split(name, '.');
			int depth = splitted.length;

			Container parent = this;
			for (int i = 0, end = depth - 1; i < end; i++) {
				Widget widget = parent.getWidget(splitted[i]);
				if (log.isTraceEnabled()) {
					log.trace(new StringBuffer()
						.append("getWidget(): i=").append(i)
						.append(", splitted[i]=").append(splitted[i])
						.append(", name=").append(name)
						.append(", parent=").append(parent)
						.append(", widget=").append(widget)
						.toString());
				}
				if (widget instanceof Container) {
					parent = (Container) widget;
				} else {
					return null;
				}
			}
			// The last segment may name any widget type, not only a container.
			return parent.getWidget(splitted[depth - 1]);
		} else {
			return super.getWidget(name);
		}
	}

	/**
	 * Like getWidget(String), but the path is absolute. With form id main, main returns this form,
	 * main.div1.edit1 walks div1 and then edit1, and other.edit1 returns null. A null name or a
	 * null form id gives null.
	 */
	public Widget findWidget(String name) {
		if (name == null || getId() == null) {
			return null;
		} else if (name.indexOf('.') == -1) {
			return (name.equals(getId())) ? this : null;
		} else {
			// Appending the dot keeps id main from matching a name such as mainX.a.
			if (name.startsWith(getId() + '.')) {
				String[] splitted = split(name, '.');
				int depth = splitted.length;

				Container parent = this;
				// Starts at 1 because segment 0 is the form's own id; for main.edit1 the loop
				// never runs and edit1 is looked up directly in this form.
				for (int i = 1, end = depth - 1; i < end; i++) {
					Widget widget = parent.getWidget(splitted[i]);
					if (log.isTraceEnabled()) {
						log.trace(new StringBuffer()
							.append("findWidget(): i=").append(i)
							.append(", splitted[i]=").append(splitted[i])
							.append(", name=").append(name)
							.append(", parent=").append(parent)
							.append(", widget=").append(widget)
							.toString());
					}
					if (widget instanceof Container) {
						parent = (Container) widget;
					} else {
						return null;
					}
				}
				return parent.getWidget(splitted[depth - 1]);
			} else {
				return null;
			}
		}
	}

	/**
	 * Pre-order list of every descendant widget; an ItemDataWidget's item data set, when present,
	 * is placed right after that widget.
	 */
	public List getAllElements() {
		List list = new ArrayList();
		appendElement(this, list);
		return list;
	}

	public List getAllWidgets() {
		List list = new ArrayList();
		appendWidget(this, list);
		return list;
	}

	/**
	 * Only Container descendants, in pre-order, without the form itself.
	 */
	public List getAllContainers() {
		List list = new ArrayList();
		appendContainer(this, list);
		return list;
	}
	/**
	 * Appends to the existing list rather than replacing it.
	 */
	public void  addIncludeFormList(List formList){
		this.includeFormList.addAll(formList);
	}
	public List getIncludeFormList(){
		return includeFormList;
	}
	private void appendElement(Container parent, List list) {
		for (int i = 0, end = parent.getWidgetCount(); i < end; i++) {
			Widget child = parent.getWidget(i);
			list.add(child);
			if (child instanceof ItemDataWidget) appendDataSet((ItemDataWidget) child, list);
			if (child instanceof Container) appendElement((Container) child, list);
		}
	}

	/**
	 * A widget without item data adds nothing, and only that case is traced.
	 */
	private void appendDataSet(ItemDataWidget widget, List list) {
		DataSet ds = widget.getItemData();
		if (ds == null) {
			if (log.isTraceEnabled()) {
				log.trace(new StringBuffer()
					.append("appendDataSet(): widget=").append(widget)
					.append(", ds=").append(ds)
					.toString());
			}
		} else {
			list.add(ds);
		}
	}

	private void appendWidget(Container parent, List list) {
		for (int i = 0, end = parent.getWidgetCount(); i < end; i++) {
			Widget child = parent.getWidget(i);
			list.add(child);
			if (child instanceof Container) appendWidget((Container) child, list);
		}
	}

	private void appendContainer(Container parent, List list) {
		for (int i = 0, end = parent.getWidgetCount(); i < end; i++) {
			Widget child = parent.getWidget(i);
			if (child instanceof Container) {
				list.add(child);
				appendContainer((Container) child, list);
			}
		}
	}


	/**
	 * Reads the stored position as five space-separated parts (type, left, top, right, bottom) and
	 * moves it to the origin, replacing right and bottom with width and height. For example, T 10
	 * 20 110 70 becomes T 0 0 100 50. Any other part count returns the stored value unchanged. A
	 * non-numeric part makes parseInt throw NumberFormatException.
	 */
	private Object getPosition() {
		Object value = super.getProperty("position");
		if (value == null) return value;

		String str = value.toString();
		// Runs of spaces collapse, so doubled spaces between the numbers still yield five parts.
		String[] splitted = split(str, ' ');
		if (splitted.length == 5) {
			String type = splitted[0];

			int left = Integer.parseInt(splitted[1]);
			int top = Integer.parseInt(splitted[2]);
			int right = Integer.parseInt(splitted[3]);
			int bottom = Integer.parseInt(splitted[4]);

			StringBuffer buffer = new StringBuffer();
			buffer.append(type).append(" 0 0");
			buffer.append(' ').append(right - left);
			buffer.append(' ').append(bottom - top);

			String position = buffer.toString();
			if (log.isTraceEnabled()) {
				log.trace(new StringBuffer()
					.append("getPosition(): value=").append(value)
					.append(", position=").append(position)
					.toString());
			}
			return position;
		} else {
			return value;
		}
	}

	/**
	 * Splits on one character and treats a run of separators as a single one. A leading separator
	 * still yields an empty first part. With a dot: a..b. gives a and b, .a gives an empty part
	 * and a, and a string without the separator is returned alone.
	 */
	private String[] split(String str, char sep) {
		String[] result;

		int start = 0;
		int index = str.indexOf(sep);
		if (index == -1) {
			result = new String[] { str };
		} else {
			int len = str.length();
			List list = new ArrayList();

			while (true) {
				list.add(str.substring(start, index));

				// Skips the rest of a separator run, so doubled separators produce no empty part.
				while (index + 1 != len && str.charAt(index + 1) == sep) {
					index++;
				}

				// trailing separators add no empty part
				if (index + 1 == len) {
					break;
				}

				start = index + 1;
				index = str.indexOf(sep, start);
				if (index == -1) {
					list.add(str.substring(start, len));
					break;
				}
			}

			result = new String[list.size()];
			list.toArray(result);
		}

		return result;
	}

	/**
	 * Returns the live list, so changes made by the caller show up in this form.
	 */
	public List getIncludeFunctionNames() {
		return includeFunctionNames;
	}

	public void setIncludeFunctionNames(List includeFunctionNames) {
		this.includeFunctionNames = includeFunctionNames;
	}

}
