/*
 * A fallback checker that appends the current word to the output, expanding it first when needed.
 * If the word opens a round bracket, the whole bracketed group is converted recursively by
 * ConverterImpl. Otherwise, index brackets and trailing dotted members are gathered onto the word.
 * A gathered word that contains a member dot then goes through CommacodeType, ComplexOperator and
 * RefineCode before it is appended.
 */
package com.alvavia.xplatform.compiler.parser.platform.script.converter.preprocessor;

import com.alvavia.xplatform.compiler.parser.platform.script.converter.CommacodeType;
import com.alvavia.xplatform.compiler.parser.platform.script.converter.ComplexOperator;
import com.alvavia.xplatform.compiler.parser.platform.script.converter.ConverterImpl;
import com.alvavia.xplatform.compiler.parser.platform.script.converter.RefineCode;
import com.alvavia.xplatform.compiler.parser.platform.script.util.CountQuotationMark;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CheckDefault implements CheckReservedword {

	private Log log = LogFactory.getLog(CheckDefault.class);

	public void convert(CheckContext checkContext, StringBuffer convertedString) {

		String currword = checkContext.getCurrWord();
		if (currword != null) {
			// A round bracket still open means the current word opened a group, so words are
			// gathered until it closes; for example, "(", "a", "+", "b", ")" gives "(a+b)".
			if (!checkContext.getCountBracket().closedRoundBracket()) {
				StringBuffer innerStatementSb = new StringBuffer(currword);
				while (checkContext.hasNext()) {
					innerStatementSb.append(checkContext.next());

					if (checkContext.getCountBracket().closedRoundBracket()) {
						break;
					}
				}

				// The first and last characters, which are the brackets, are dropped; the inside
				// is converted on its own and then wrapped in brackets again.
				String inner = innerStatementSb.substring(1, innerStatementSb.length() - 1);
				String convertedInner = "(" + new ConverterImpl(inner).convert() + ")";
				convertedString.append(convertedInner);
				return;
			}
			// A following "[" pulls the index onto the word; for example, "arr", "[", "0", "]"
			// becomes "arr[0]".
			if (checkContext.hasNext() && checkContext.getCountBracket().isOpenSquareBracket(checkContext.getNextPoint(1))) {
				currword += checkContext.next();
				// Gathering continues while a square bracket is open or another "[" follows, so
				// "m[0][1]" stays a single word.
				while (checkContext.hasNext() && (!checkContext.getCountBracket().closedSquareBracket() || checkContext.getCountBracket().isOpenSquareBracket(checkContext.getNextPoint(1)))) {
					currword += checkContext.next();
				}
				// Trailing words that start with a dot, such as ".name", join the indexed word.
				while (checkContext.hasNext() && checkContext.getNextPoint(1).startsWith(".")) {
					currword += checkContext.next();
				}
			}
			// Only member chains outside string literals are expanded.
			if (currword != null && isHierarchy(currword) && checkContext.getCountQuotationMark().closedAllQuotationMark()) {
				StringBuffer completeSource = new CommacodeType(checkContext).getCompleteSource(currword);
				if (log.isTraceEnabled()) {
					log.trace("convert(): SOURCE=[" + completeSource + "]");
				}
				currword = new ComplexOperator(checkContext).convert(completeSource.toString());
				currword = new RefineCode(currword).convert();

				if (log.isTraceEnabled()) {
					log.trace("convert(): RESULT=[" + currword + "]");
				}
			}
			if (log.isTraceEnabled()) {
				log.trace("append converted script=[" + currword + "]");
			}
			convertedString.append(currword);
		}
	}

	/**
	 * Returns true for code that is not a number and has a dot outside quotes after its first
	 * character. "obj.name" gives true; "3.14" and ".5" parse as doubles and give false.
	 */
	private boolean isHierarchy(String code) {

		try {
			Double.parseDouble(code);
			return false;
		} catch (NumberFormatException nume) {
			// not a number; look for a member access dot outside quotes
		}

		int dotCount = 0;
		CountQuotationMark countQuotationMark = new CountQuotationMark();
		char[] codeChars = code.toCharArray();
		for (int i = 0; i < codeChars.length; i++) {
			char codeChar = codeChars[i];
			countQuotationMark.checkQuotationMark(codeChar);
			if (i != 0 && codeChar == '.' && countQuotationMark.closedAllQuotationMark()) {
				dotCount++;
			}
		}
		if (dotCount < 1) {
			return false;
		}
		return true;
	}
}
