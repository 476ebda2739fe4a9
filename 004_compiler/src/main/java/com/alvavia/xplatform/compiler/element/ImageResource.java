package com.alvavia.xplatform.compiler.element;

/**
 * An image of the application's global variables, with its id and url.
 */
public class ImageResource extends Element {

	/**
	 * Fixed type name, the same for every image resource.
	 */
	public String getType() {
		return "TOBE.element.ImageResource";
	}

	/**
	 * Null when the tag had no url attribute.
	 */
	public String getUrl() {
		return getString("url");
	}
}
