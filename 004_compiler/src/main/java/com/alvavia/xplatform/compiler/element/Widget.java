/*
 * Base class for widgets that falls back to the "style" property when a key has no direct value.
 * getProperty asks the parent first, then getPropertyFromStyle. For a map style the key is read
 * from the map; otherwise findAttribute parses "key:value;" pairs out of the style text.
 */
package com.alvavia.xplatform.compiler.element;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * XPlatform 의 위젯 요소들을 나타내는 추상 클래스
 */
public abstract class Widget extends Element {

	private Log log = LogFactory.getLog(Widget.class);

	public Widget() {
	}

	public Widget(String id) {
		setId(id);
	}

	/**
	 * A direct value always wins; the style is consulted only when the parent returns null.
	 */
	public Object getProperty(String key) {
		Object value = super.getProperty(key);
		if (value == null) {
			value = getPropertyFromStyle(key);
		}
		return value;
	}

	public void putProperty(String key, Object value) {
		super.putProperty(key, value);
	}

	/**
	 * The "style" property is a Map (grid cells) or the style text of the tag.
	 */
	public Object getPropertyFromStyle(String key) {
		Object result = null;
		Object style = super.getProperty("style");
		if (style instanceof Map) {
			Map styleMap = (Map)style;
			result = styleMap.get(key);
		} else if (style != null) {
			result = findAttribute(key, style.toString(), 0);
		}
		return result;
	}

	/**
	 * Matches the key only where it is not preceded by a letter, digit or underscore. For example,
	 * searching "bgcolor:blue; color : red" for "color" skips "bgcolor", finds the second
	 * occurrence, and returns "red". If no colon follows the key before the end of the text, the
	 * method returns null.
	 */
	private String findAttribute(String key, String style, int pos) {
		int start = style.indexOf(key, pos);
		if (start == -1) {
			return null;
		}
		if (start > 0) {
			char prev = style.charAt(start - 1);
			if (Character.isLetterOrDigit(prev) || prev == '_') {
				return findAttribute(key, style, start + key.length());
			}
		}
		start = start + key.length();
		int len = style.length();
		while (start < len) {
			char c = style.charAt(start++);
			if (c == ':') {
				break;
			} else if (c != ' ' && c != '\t') {
				return findAttribute(key, style, start);
			}
		}
		if (start == len) {
			return null;
		}
		int end = style.indexOf(';', start);
		if (end == -1) {
			end = style.length();
		}
		return style.substring(start, end).trim();
	}

}
