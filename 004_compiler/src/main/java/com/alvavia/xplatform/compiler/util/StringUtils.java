package com.alvavia.xplatform.compiler.util;

public class StringUtils {
	
	/**
	 * replaceAll that treats the replacement as literal text
	 * ('\' and '$' are escaped, '"' gets a preceding backslash).
	 * 
	 * @param source String
	 * @param regex String
	 * @param replacement String
	 * @return String
	 */
	
	public static String replaceAll(String source, String regex, String replacement) {
        // A null replacement is not handled and throws an exception.
        if(source == null)
        	return source;
        
    	StringBuffer newReplacement = new StringBuffer();
    	char[] replaceChar = replacement.toCharArray();
    	for(int i=0; i < replaceChar.length; i++) {
			if ((replaceChar[i] == '\\') || (replaceChar[i] == '$'))
				newReplacement.append('\\');
			else if (replaceChar[i] == '"') {
				newReplacement.append('\\');
				newReplacement.append('\\');
			}
			newReplacement.append(replaceChar[i]);
    	}
    	String newStr = newReplacement.toString();
    	
    	// Because the replacement is escaped, '$' and '\' are copied literally instead of acting
    	// as group references.
        return source.replaceAll(regex, newStr);
	}
	
	/**
	 * replace default : \r, \n, \t, \b, \f, \\
	 * 
	 * @param source String
	 * @return String
	 */
	
	public static String replaceEscapeSequence(String source) {
		// Escape-sequence characters are replaced by their two-character source forms, so a real
		// newline becomes '\' 'n'. A backslash is doubled so the output can be read back without
		// ambiguity.
		if(source == null)
			return source;
		
		StringBuffer newSource = new StringBuffer();
		char[] sourceChar = source.toCharArray();
		int length = sourceChar.length;
		for(int i=0; i < length; i++) {
			if(sourceChar[i] == '\r') {
				newSource.append('\\');
				newSource.append('r');
			}
			else if(sourceChar[i] == '\n') {
				newSource.append('\\');
				newSource.append('n');
			}
			else if(sourceChar[i] == '\t') {
				newSource.append('\\');
				newSource.append('t');
			}
			else if(sourceChar[i] == '\b') {
				newSource.append('\\');
				newSource.append('b');
			}
			else if(sourceChar[i] == '\f') {
				newSource.append('\\');
				newSource.append('f');
			}
			else if(sourceChar[i] == '\\') {
				newSource.append('\\');
				newSource.append('\\');
			}
			else {
				newSource.append(sourceChar[i]);
			}
		}

		return newSource.toString();
	}
	
	private StringUtils() {}
}
