/*
 * Models one application as an environment property table plus five ordered collections: service,
 * image and variable resources, data sets and style URLs. Each resource list uses the same
 * pattern. Index getters return null for an out-of-range index instead of throwing, and index
 * removals ignore such an index. Id lookups scan linearly and return the first match. The two
 * derived getters, getProjectFullUrl and getThemename, read entries from the environment table, so
 * those keys must be stored before they are called.
 */
package com.alvavia.xplatform.compiler.element;

import com.alvavia.xplatform.compiler.util.PathUtils;
import com.alvavia.xplatform.data.DataSet;
import com.alvavia.xplatform.data.DataSetList;
import com.alvavia.xplatform.data.Debugger;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * XPlatform 응용 프로그램을 나타내는 클래스
 */
public class Application {

	/**
	 * Every trace call is guarded by isTraceEnabled, so message strings and the Debugger detail
	 * are only built when tracing is on.
	 */
	private Log log = LogFactory.getLog(Application.class);

	/**
	 * 환경 변수들을 저장하는 속성 리스트
	 */
	private Properties env = new Properties();

	/**
	 * service 요소들의 리스트
	 */
	private List serviceList = new ArrayList();

	/**
	 * image 요소들의 리스트
	 */
	private List imageList = new ArrayList();

	/**
	 * variable 요소들의 리스트
	 */
	private List variableList = new ArrayList();

	/**
	 * DataSet 들의 리스트
	 */
	private DataSetList dsList = new DataSetList();

	/**
	 * CSS 의 URL 리스트
	 */
	private List styleUrlList = new ArrayList();

	public Application() {}

	/**
	 * Properties.getProperty returns null when the stored value is not a String, so an object
	 * stored through put is visible only through get.
	 */
	public Object getProperty(String key) {
		return env.getProperty(key);
	}

	public void setProperty(String key, String value) {
		env.setProperty(key, value);
	}

	/**
	 * Returns whatever put or setProperty stored under the key; getProjectFullUrl and getThemename
	 * read their inputs through this method.
	 */
	public Object get(String key) {
		return env.get(key);
	}

	/**
	 * Properties is a Hashtable, so a null key or a null value throws NullPointerException.
	 */
	public void put(String key, Object value) {
		env.put(key, value);
	}

	/**
	 * Stored URLs are returned through toString, so any stored object comes back as its string
	 * form.
	 */
	public String getStyleUrl(int index) {
		String styleUrl = null;
		if (index >= 0 && index < getStyleUrlCount()) {
			styleUrl = styleUrlList.get(index).toString();
		}
		return styleUrl;
	}

	public void addStyleUrl(String styleUrl) {
		if (log.isTraceEnabled()) {
			log.trace("addStyleUrl(): styleUrl=" + styleUrl);
		}
		styleUrlList.add(styleUrl);
	}

	public void removeStyleUrl(int index) {
		if (index >= 0 && index < getStyleUrlCount()) {
			Object styleUrl = styleUrlList.remove(index);
			if (log.isTraceEnabled()) {
				log.trace("removeStyleUrl(): index=" + index + 
						", styleUrl=" + styleUrl);
			}
		}
	}

	public int getStyleUrlCount() {
		return styleUrlList.size();
	}

	public ServiceResource getServiceResource(int index) {
		ServiceResource service = null;
		if (index >= 0 && index < getServiceResourceCount()) {
			service = (ServiceResource)serviceList.get(index);
		}
		return service;
	}

	/**
	 * Finds the first service in list order whose id equals the given one, using null-safe
	 * equality, so a null id matches a service with a null id. With ids [a, b, a], looking up "a"
	 * returns the element at index 0.
	 */
	public ServiceResource getServiceResource(String id) {
		int count = getServiceResourceCount();
		for (int i = 0; i < count; i++) {
			ServiceResource service = getServiceResource(i);
			String serviceId = service.getId();
			boolean equals = (id == null ? serviceId == null : id.equals(serviceId));
			if (equals) {
				return service;
			}
		}
		return null;
	}

	public void addServiceResource(ServiceResource service) {
		if (log.isTraceEnabled()) {
			log.trace("addServiceResource(): service=" + service);
		}
		serviceList.add(service);
	}

	public void removeServiceResource(int index) {
		if (index >= 0 && index < getServiceResourceCount()) {
			Object service = serviceList.remove(index);
			if (log.isTraceEnabled()) {
				log.trace("removeServiceResource(): index=" + index + ", service=" + service);
			}
		}
	}

	/**
	 * Removes only the first match. The break is required because removal shifts the later
	 * elements down while count still holds the old size.
	 */
	public void removeServiceResource(String id) {
		int count = getServiceResourceCount();
		for (int i = 0; i < count; i++) {
			ServiceResource service = getServiceResource(i);
			String serviceId = service.getId();
			boolean equals = (id == null ? serviceId == null : id.equals(serviceId));
			if (equals) {
				serviceList.remove(i);
				if (log.isTraceEnabled()) {
					log.trace("removeServiceResource(): i=" + i + ", id=" + id + ", service=" + service);
				}
				break;
			}
		}
	}

	public int getServiceResourceCount() {
		return serviceList.size();
	}

	public ImageResource getImageResource(int index) {
		ImageResource image = null;
		if (index >= 0 && index < getImageResourceCount()) {
			image = (ImageResource)imageList.get(index);
		}
		return image;
	}

	/**
	 * Uses the same first-match, null-safe id search as getServiceResource(String).
	 */
	public ImageResource getImageResource(String id) {
		int count = getImageResourceCount();
		for (int i = 0; i < count; i++) {
			ImageResource image = getImageResource(i);
			String imageId = image.getId();
			boolean equals = (id == null ? imageId == null : id.equals(imageId));
			if (equals) {
				return image;
			}
		}
		return null;
	}

	public void addImageResource(ImageResource image) {
		if (log.isTraceEnabled()) {
			log.trace("addImageResource(): image=" + image);
		}
		imageList.add(image);
	}

	public void removeImageResource(int index) {
		if (index >= 0 && index < getImageResourceCount()) {
			Object image = imageList.remove(index);
			if (log.isTraceEnabled()) {
				log.trace("removeImageResource(): index=" + index + ", image=" + image);
			}
		}
	}

	/**
	 * Removes only the first image whose id matches and stops, for the same index-shift reason as
	 * removeServiceResource(String).
	 */
	public void removeImageResource(String id) {
		int count = getImageResourceCount();
		for (int i = 0; i < count; i++) {
			ImageResource image = getImageResource(i);
			String imageId = image.getId();
			boolean equals = (id == null ? imageId == null : id.equals(imageId));
			if (equals) {
				imageList.remove(i);
				if (log.isTraceEnabled()) {
					log.trace("removeImageResource(): i=" + i + ", id=" + id + ", image=" + image);
				}
				break;
			}
		}
	}

	public int getImageResourceCount() {
		return imageList.size();
	}

	public VariableResource getVariableResource(int index) {
		VariableResource variable = null;
		if (index >= 0 && index < getVariableResourceCount()) {
			variable = (VariableResource)variableList.get(index);
		}
		return variable;
	}

	/**
	 * Uses the same first-match, null-safe id search as the service and image lookups.
	 */
	public VariableResource getVariableResource(String id) {
		int count = getVariableResourceCount();
		for (int i = 0; i < count; i++) {
			VariableResource variable = getVariableResource(i);
			String variableId = variable.getId();
			boolean equals = (id == null ? variableId == null : id.equals(variableId));
			if (equals) {
				return variable;
			}
		}
		return null;
	}

	public void addVariableResource(VariableResource variable) {
		if (log.isTraceEnabled()) {
			log.trace("addVariableResource(): variable=" + variable);
		}
		variableList.add(variable);
	}

	public void removeVariableResource(int index) {
		if (index >= 0 && index < getVariableResourceCount()) {
			Object variable = variableList.remove(index);
			if (log.isTraceEnabled()) {
				log.trace("removeVariableResource(): index=" + index + ", variable=" + variable);
			}
		}
	}

	/**
	 * Removes at most one variable, the first whose id matches.
	 */
	public void removeVariableResource(String id) {
		int count = getVariableResourceCount();
		for (int i = 0; i < count; i++) {
			VariableResource variable = getVariableResource(i);
			String variableId = variable.getId();
			boolean equals = (id == null ? variableId == null : id.equals(variableId));
			if (equals) {
				variableList.remove(i);
				if (log.isTraceEnabled()) {
					log.trace("removeVariableResource(): i=" + i + ", id=" + id + ", variable=" + variable);
				}
				break;
			}
		}
	}

	public int getVariableResourceCount() {
		return variableList.size();
	}

	/**
	 * Unlike the resource getters, this method has no range check of its own, so an out-of-range
	 * index is handled entirely by DataSetList.
	 */
	public DataSet getDataSet(int index) {
		return dsList.get(index);
	}

	public DataSet getDataSet(String name) {
		return dsList.get(name);
	}

	/**
	 * When tracing is on, the data set is logged twice: once with its toString and once with the
	 * full Debugger detail.
	 */
	public void addDataSet(DataSet ds) {
		if (log.isTraceEnabled()) {
			log.trace("addDataSet(): ds=" + ds);
			Debugger debugger = new Debugger();
			log.trace("addDataSet(): " + debugger.detail(ds));
		}
		dsList.add(ds);
	}

	public void removeDataSet(int index) {
		dsList.remove(index);
	}

	public void removeDataSet(String name) {
		dsList.remove(name);
	}

	public int getDataSetCount() {
		return dsList.size();
	}

	/**
	 * Returns null unless both "context" and "projectUrl" are set. Otherwise the two values are
	 * joined by PathUtils.mergeLogicalPath.
	 */
	public String getProjectFullUrl() {
		String fullUrl = null;

		Object context = get("context");
		Object projectUrl = get("projectUrl");
		if (context != null && projectUrl != null) {
			fullUrl = PathUtils.mergeLogicalPath(context.toString(), projectUrl.toString());
		}
		return fullUrl;
	}

	/**
	 * Returns the part of "themeid" before its first dot. For example, "blue.theme" gives "blue",
	 * an id with no dot gives null, and ".x" gives an empty string.
	 */
	public String getThemename() {
		Object themeidObj = get("themeid");
		String themename = null;
		if (themeidObj != null) {
			String themeid = themeidObj.toString();
			int dotIndex = themeid.indexOf('.');
			if (dotIndex > -1) {
				themename = themeid.substring(0, dotIndex);
			}
		}
		return themename;
	}
}
