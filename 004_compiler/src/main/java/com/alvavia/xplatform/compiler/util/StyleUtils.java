package com.alvavia.xplatform.compiler.util;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StyleUtils {
	/**
	 * Escapes every double quote with a backslash.
	 * 
	 * @param declaration String
	 * @return String
	 */
	public static String replaceAllDeclaration(String declaration) {
		// In the regex replacement "\\\\\"", each '"' becomes '\"'. Quotes that are already
		// escaped get escaped again.
		return declaration.replaceAll("\"", "\\\\\"");
	}
	
	/**
	 * Removes all block comments from the style text.
	 * 
	 * @param styleString String
	 * @return String
	 */
	public static String removeComment(String styleString) {
		int commentStartIndex = styleString.indexOf("/*");
		int commentEndIndex = styleString.indexOf("*/");
		while(commentStartIndex > -1 && commentEndIndex > commentStartIndex) {
			String tempStyleString = styleString.substring(0, commentStartIndex);
			tempStyleString += styleString.substring(commentEndIndex + 2, styleString.length());
			styleString = tempStyleString;
			
			commentStartIndex = styleString.indexOf("/*");
			commentEndIndex = styleString.indexOf("*/");
		}
		
		return styleString;
	}
	
	/**
	 * Parses "name: value;" pairs into a map.
	 * 
	 * @param declaration String
	 * @return Map
	 */
	public static Map getStyleDeclaration(String declaration) {
		Map propertyMap = new HashMap();
		// The trailing ';' is optional, and a value stops at a newline. A name can start with a
		// leftover ';' from the previous match, which the loop below strips. Colons inside a value
		// split it.
		String declaratioRegex = "([^:]*):([^;\n]*);{0,1}";
		Pattern pattern = Pattern.compile(declaratioRegex);
		Matcher matcher = pattern.matcher(declaration);
		boolean result = matcher.find();
		while(result) {
			if(matcher.groupCount() > 0) {
				String name = matcher.group(1);
				String value = matcher.group(2);
				if(name != null && value != null) {
					while(name.startsWith(";")) name = name.substring(1);
					// A later duplicate property name overwrites the earlier one, and map order is
					// not kept.
					propertyMap.put(name.trim(), value.trim());
				}
				result = matcher.find();
			}
		}
		
		return propertyMap;
	}
	
	private StyleUtils(){}
}
