/*
 * Turns a style sheet string into a StylePage: the constructor strips block comments first, then
 * parse scans each "selectors { declarations }" block, escapes double quotes in the declaration,
 * splits it into a name/value map and adds one StyleSelector rule per block in source order.
 */
package com.alvavia.xplatform.compiler.parser.platform.style;

import com.alvavia.xplatform.compiler.element.metadata.StylePage;
import com.alvavia.xplatform.compiler.element.metadata.StyleSelector;
import com.alvavia.xplatform.compiler.util.StyleUtils;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StyleParser {
	private String styleString;
	
	public StyleParser(String styleString){
		this.styleString = StyleUtils.removeComment(styleString);
	}
	
	public StylePage parse(){
		StylePage stylePage = new StylePage();
		//style page parsing (CSS Syntax)
		String styleRegex = "([^\\{]*)\\{([^\\}]*)\\}";
		Pattern pattern = Pattern.compile(styleRegex); 
	    Matcher matcher = pattern.matcher(styleString); 
	    boolean result = matcher.find(); 

	    String selectors;
	    String declaration;
	    String replacedDeclaration;
	    Map propertyMap;
	    StyleSelector styleSelector;
	    //Parse(selectors)
	    while(result) {
	    	if (matcher.groupCount() > 0) {
		    	selectors = matcher.group(1);
		    	declaration = matcher.group(2);
		    	if(selectors != null && declaration != null) {
		    		//parsing declaration
		    		replacedDeclaration = StyleUtils.replaceAllDeclaration(declaration.trim());
		    		propertyMap = StyleUtils.getStyleDeclaration(replacedDeclaration);

		    		styleSelector = new StyleSelector(selectors.trim(), propertyMap);
		    		stylePage.addRule(styleSelector);
		    	}
		    	result = matcher.find();
	    	}
	    }
		
		return stylePage;
	}

}
