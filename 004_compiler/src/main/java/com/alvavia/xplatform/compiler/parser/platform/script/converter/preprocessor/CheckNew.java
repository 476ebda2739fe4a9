/*
 * Handles the word "new", in any case. It copies the following words up to an opening round
 * bracket, or up to and including a ';' outside quotes. It then converts the constructor arguments
 * recursively with ConverterImpl and wraps them in parentheses.
 */
package com.alvavia.xplatform.compiler.parser.platform.script.converter.preprocessor;

import com.alvavia.xplatform.compiler.parser.platform.script.converter.ConverterImpl;

public class CheckNew implements CheckReservedword {

	public void convert(CheckContext checkContext, StringBuffer convertedString) {
		
		String currword = checkContext.getCurrWord();
		if (currword.trim().equalsIgnoreCase("new")) {
			StringBuffer keywordSb = new StringBuffer(currword);
			boolean openedBracket = false;
			while (checkContext.hasNext()) {
				String tempNext = checkContext.next();

				// The "(" ends the name and is not added to keywordSb; it is written back together
				// with the converted arguments.
				if (checkContext.getCountBracket().isOpenRoundBracket(tempNext)) {
					openedBracket = true;
					break;
				}
				keywordSb.append(tempNext);

				if (checkContext.closedAllQuotationMark() && tempNext.trim().equals(";")) {
					break;
				}
			}

			convertedString.append(keywordSb);

			if (openedBracket && checkContext.hasNext()) {
				StringBuffer innerStatementSb = new StringBuffer();
				while (checkContext.hasNext()) {
					String tempNext = checkContext.next();
					if (checkContext.getCountBracket().closedAllBracket()) {
						break;
					}
					innerStatementSb.append(tempNext);
				}
				String convertedInner = new ConverterImpl(innerStatementSb.toString()).convert();
				convertedString.append("(" + convertedInner + ")");
			}
			// Moves past the last consumed word so that later checkers start on the word that
			// follows.
			checkContext.next();
		}
	}

}
