package com.alvavia.xplatform.compiler.element;

/**
 * A service of the type definition. Its id is the prefix of "prefix::file" names, its url the
 * folder that prefix stands for.
 */
public class ServiceResource extends Element {

	public ServiceResource() {
	}

	/**
	 * The url and service type stay null until they are set.
	 */
	public ServiceResource(String id) {
		setId(id);
	}

	public String getType() {
		return "TOBE.element.ServiceResource";
	}

	public String getUrl() {
		return getString("url");
	}

	public void setUrl(String url) {
		putProperty("url", url);
	}

	/**
	 * Stored under "type", apart from getType, which always names the element class.
	 */
	public String getServiceType() {
		return getString("type");
	}

	public void setServiceType(String type) {
		putProperty("type", type);
	}
}
