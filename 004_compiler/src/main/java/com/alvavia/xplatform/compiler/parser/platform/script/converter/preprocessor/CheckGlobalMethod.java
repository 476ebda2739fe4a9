/*
 * Turns a call to a keyword-listed global method into output text. The method's arguments are
 * converted recursively by ConverterImpl. When a member access follows the call, that chain is
 * converted through CommacodeType, ComplexOperator and RefineCode, with a placeholder standing in
 * for the call; afterwards the placeholder is replaced by the converted call.
 */
package com.alvavia.xplatform.compiler.parser.platform.script.converter.preprocessor;

import com.alvavia.xplatform.compiler.parser.platform.script.converter.CommacodeType;
import com.alvavia.xplatform.compiler.parser.platform.script.converter.ComplexOperator;
import com.alvavia.xplatform.compiler.parser.platform.script.converter.ConverterImpl;
import com.alvavia.xplatform.compiler.parser.platform.script.converter.RefineCode;
import com.alvavia.xplatform.compiler.parser.platform.script.keyword.GlobalMethodKeyword;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CheckGlobalMethod implements CheckReservedword {

	private Log log = LogFactory.getLog(CheckGlobalMethod.class);

	public void convert(CheckContext checkContext, StringBuffer convertedString) {

		String currword = checkContext.getCurrWord();
		if (currword == null || checkContext.getNextPoint() == null) {
			return;
		}

		// The keyword is looked up as the current word joined to the next non-blank word, both
		// trimmed.
		if (GlobalMethodKeyword.isGlobalMethod(currword.trim() + checkContext.getNextPoint().trim())) {
			StringBuffer keywordSb = new StringBuffer(currword);

			// Name words are gathered up to the opening "(", which is consumed but not appended
			// here.
			while (checkContext.hasNext()) {
				String tempNext = checkContext.next();

				if (checkContext.getCountBracket().isOpenRoundBracket(tempNext)) {
					break;
				}
				keywordSb.append(tempNext);
			}

			StringBuffer innerStatementSb = new StringBuffer();
			// Argument words are taken until every bracket has closed; the closing bracket itself
			// is not appended, and the parentheses are added back around the converted arguments.
			while (checkContext.hasNext()) {
				String tempNext = checkContext.next();
				if (checkContext.getCountBracket().closedAllBracket()) {
					break;
				}
				innerStatementSb.append(tempNext);
			}
			String convertedInner = new ConverterImpl(innerStatementSb.toString()).convert();

			// A dot after the call means member access on its result; String.replace swaps the
			// placeholder back literally, with no regex.
			if (checkContext.hasNext() && checkContext.getNextPoint().indexOf('.') > -1) {
				CommacodeType codeComplete = new CommacodeType(checkContext);
				StringBuffer completeSource = codeComplete.getCompleteSource("$GLOBALMETHOD$" + checkContext.next());

				if (log.isTraceEnabled()) {
					log.trace("convert(): SOURCE=[" + completeSource + "]");
				}

				String convertedScript = new ComplexOperator(checkContext).convert(completeSource.toString());
				convertedScript = new RefineCode(convertedScript).convert();

				if (log.isTraceEnabled()) {
					log.trace("convert(): RESULT=[" + convertedScript + "]");
				}

				String result = convertedScript.replace("$GLOBALMETHOD$", keywordSb + "(" + convertedInner + ")");

				convertedString.append(result);
			} else {
				convertedString.append(keywordSb + "(" + convertedInner + ")");
			}
			// One more step so that the checkers run after this one in CheckList start past the
			// consumed call.
			checkContext.next();
		}
	}
}
