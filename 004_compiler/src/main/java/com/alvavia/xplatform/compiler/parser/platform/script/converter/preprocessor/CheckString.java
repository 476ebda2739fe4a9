/*
 * Handles a string literal followed by member access, such as "abc".length. When a double-quote
 * word arrives while quotes are closed, meaning it has just ended a literal, and the next word
 * contains a dot, the literal is pulled back out of the output. The member chain is then converted
 * with a placeholder in place of the literal, and the literal is put back into the result.
 */
package com.alvavia.xplatform.compiler.parser.platform.script.converter.preprocessor;

import com.alvavia.xplatform.compiler.parser.platform.script.converter.CommacodeType;
import com.alvavia.xplatform.compiler.parser.platform.script.converter.ComplexOperator;
import com.alvavia.xplatform.compiler.parser.platform.script.converter.RefineCode;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import java.util.regex.Matcher;

public class CheckString implements CheckReservedword {

	private Log log = LogFactory.getLog(CheckString.class);

	public void convert(CheckContext checkContext, StringBuffer convertedString) {
		String currword = checkContext.getCurrWord();
		if (currword != null && currword.equals("\"") && checkContext.getNextPoint() != null && checkContext.getNextPoint().indexOf(".") > -1) {

			// The opening quote was appended earlier, so the literal runs from the last '"' in the
			// output to its end, plus this closing quote; output ending in `"abc` gives str
			// `"abc"`, which is then cut from the output.
			int lastIdx = convertedString.lastIndexOf("\"");
			String str = convertedString.substring(lastIdx) + currword;
			convertedString.delete(lastIdx, convertedString.length());

			CommacodeType codeComplete = new CommacodeType(checkContext);
			StringBuffer completeSource = codeComplete.getCompleteSource("$STR$" + checkContext.next());

			if (log.isTraceEnabled()) {
				log.trace("convert(): SOURCE=[" + completeSource + "]");
			}

			String convertedScript = new ComplexOperator(checkContext).convert(completeSource.toString());
			convertedScript = new RefineCode(convertedScript).convert();

			if (log.isTraceEnabled()) {
				log.trace("convert(): RESULT=[" + convertedScript + "]");
			}

			// str is quoted so that any '$' or '\' in it is taken literally by replaceAll.
			String result = convertedScript.replaceAll("[$]STR[$]", Matcher.quoteReplacement(str));

			convertedString.append(result);

			// Moves past the consumed chain so that later checkers start on the following word.
			checkContext.next();
		}
	}
}
