/*
 * Runs the checkers one after another, in the fixed order New, GlobalMethod, String, Default,
 * against a single shared context and output buffer; each checker may consume words before the
 * next one looks.
 */
package com.alvavia.xplatform.compiler.parser.platform.script.converter.preprocessor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CheckList {

	private CheckContext checkContext;

	private StringBuffer convertedString;

	private List checkList;

	public CheckList(CheckContext checkContext, StringBuffer convertedString) {
		this.checkContext = checkContext;
		this.convertedString = convertedString;
		checkList = new ArrayList();
		checkList.add(new CheckNew());
		checkList.add(new CheckGlobalMethod());
		checkList.add(new CheckString());
		checkList.add(new CheckDefault());
	}

	public void checkList() {
		Iterator checkIter = checkList.iterator();
		while (checkIter.hasNext()) {
			CheckReservedword checkword = (CheckReservedword) checkIter.next();
			// The quote state is read again before each checker because earlier ones may have
			// moved the cursor. While a string is open, only CheckDefault runs, so literal text is
			// copied without keyword handling.
			if (checkContext.getCountQuotationMark().closedAllQuotationMark()) {
				checkword.convert(checkContext, convertedString);
			} else {
				if (checkword instanceof CheckDefault) {
					checkword.convert(checkContext, convertedString);
				}
			}
		}
	}

}
