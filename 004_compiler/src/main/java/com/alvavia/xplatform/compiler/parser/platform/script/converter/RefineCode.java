/*
 * Reads one expression from a script word by word, decides whether it sets a value, reads a value
 * or passes straight through, and hands the collected text to ObjectContext for interpretation.
 * The constructor splits the script into words. next() moves the cursor forward and refreshes the
 * quote counter, the bracket counter and the nearest non-blank neighbours. convert() drives next()
 * through collection and then classification. The cursor and counters are never reset, so a second
 * convert() call would continue from where the first one stopped.
 */
package com.alvavia.xplatform.compiler.parser.platform.script.converter;

import com.alvavia.xplatform.compiler.parser.platform.script.converter.processor.ObjectContext;
import com.alvavia.xplatform.compiler.parser.platform.script.util.CountBracket;
import com.alvavia.xplatform.compiler.parser.platform.script.util.CountQuotationMark;
import com.alvavia.xplatform.compiler.parser.platform.script.util.WordDivider;
import com.alvavia.xplatform.compiler.parser.platform.script.util.WordListParser;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RefineCode {

	private Log log = LogFactory.getLog(RefineCode.class);

	private WordListParser script;

	/**
	 * Nearest preceding word that is not blank, or null when none exists before the cursor.
	 */
	private String prevPoint;

	private String currWord;

	/**
	 * Nearest following word that is not blank, or null at the end of the list; convert() decides
	 * where the expression ends by looking at this word.
	 */
	private String nextPoint;

	/**
	 * The word one step past nextPoint's position, which may itself be blank.
	 */
	private String afterNextWord;

	private int prevIndex;

	private int nextIndex;

	private CountQuotationMark quotationMarkCount = new CountQuotationMark();

	private CountBracket countBracket = new CountBracket();

	public RefineCode(String script) {
		WordDivider divider = new WordDivider();
		// '?' becomes a separate word so that the set-type branch can stop at it as well as at
		// ';'.
		divider.addDelimeter('?');
		List wordList = divider.divide(script);
		this.script = new WordListParser(wordList);
	}

	private boolean hasNext() {
		return script.hasNext();
	}

	private String next() {
		String pWord = script.currWord();
		currWord = script.nextWord();
		// The counters are updated before the neighbour scan, so their state already includes
		// currWord once next() returns.
		quotationMarkCount.checkQuotationMark(pWord, currWord);
		countBracket.checkBracket(currWord);

		prevPoint = "";
		prevIndex = 1;
		// Steps back one word at a time, past whitespace-only words. For example, with the words
		// "a", " ", "=" and the cursor on "=", step 1 is blank and step 2 gives "a".
		while (prevPoint != null && prevPoint.trim().length() == 0) {
			prevPoint = script.getPrevPoint(prevIndex);
			prevIndex++;
		}
		nextPoint = "";
		nextIndex = 1;
		// afterNextWord is refreshed on each step, so it ends up as the word right after the
		// chosen nextPoint.
		while (nextPoint != null && nextPoint.trim().length() == 0) {
			nextPoint = script.getNextPoint(nextIndex);
			afterNextWord = script.getNextPoint(nextIndex + 1);
			nextIndex++;
		}
		return currWord;
	}

	public String convert() {
		String tempNext = next();
		StringBuffer completeSource = new StringBuffer(tempNext);
		boolean openRoundBracket = false;
		boolean openSquareBracket = false;
		// If the first word opens a bracket, end characters such as the spaces in "(a + b)" must
		// not end the expression early.
		if (tempNext.trim().equals("(")) {
			openRoundBracket = true;
		} else if (tempNext.trim().equals("[")) {
			openSquareBracket = true;
		}

		// A next word that starts with one of these characters ends the expression, but only while
		// all quotes are closed and no round or square bracket is open.
		final char[] endChars = { '\t', ' ', '\n', ';', '=', '+', '-', '*', '/', '%' };

		while (hasNext()) {
			boolean isEndChar = false;
			if (nextPoint != null) {
				char tempChar = nextPoint.charAt(0);
				for (int i = 0; i < endChars.length; i++) {
					if (quotationMarkCount.closedAllQuotationMark() && tempChar == endChars[i] && !openRoundBracket && !openSquareBracket) {
						isEndChar = true;
						break;
					}
				}
			}
			if (isEndChar)
				break;

			tempNext = next();
			completeSource.append(tempNext);
			// The bracket flags change only outside quotes, so a "(" inside a string literal does
			// not keep the expression open.
			if (quotationMarkCount.closedAllQuotationMark()) {
				if (tempNext.trim().equals(")")) {
					openRoundBracket = false;
				} else if (tempNext.trim().equals("(")) {
					openRoundBracket = true;
				} else if (tempNext.trim().equals("]")) {
					openSquareBracket = false;
				} else if (tempNext.trim().equals("[")) {
					openSquareBracket = true;
				}
			}
		}

		ObjectContext objectContext = null;
		boolean isSetType = false;
		// A lone "=" as the next word, with no second "=" right after it, marks a set: for "a.b =
		// 1;" the rest is taken up to ';' or '?' and interpreted as a set type.
		if (currWord != null && nextPoint != null && currWord.trim().length() > 0 && nextPoint.trim().equals("=") && !afterNextWord.trim().equals("=")) {
			while (hasNext()) {
				String tempWord = next();
				completeSource.append(tempWord);
				if (quotationMarkCount.closedAllQuotationMark() && nextPoint != null && (nextPoint.trim().equals(";") || nextPoint.equals("?"))) {
					break;
				}
			}
			if (log.isTraceEnabled()) {
				log.trace("convert(): Set Type Convert=[" + completeSource + "]");
			}
			isSetType = true;
		} else if (nextPoint != null && nextPoint.indexOf("=") > -1 && afterNextWord.indexOf("=") < 0) {
			return completeSource.toString();
		} else {
			// Otherwise words keep being taken until every bracket the counter has seen is closed
			// again.
			while (hasNext() && !countBracket.closedAllBracket()) {
				completeSource.append(next());
			}
			if (log.isTraceEnabled()) {
				log.trace("convert(): Non Set Type Convert=[" + completeSource + "]");
			}
		}

		String rtnValue = null;
		String source = completeSource.toString();
		// A leading '!' is stripped so that ObjectContext sees only the operand, then put back on
		// the result; for example, "!a.b" is interpreted as "a.b".
		if (source.startsWith("!")) {
			objectContext = new ObjectContext(source.substring(1), isSetType);
			rtnValue = "!" + objectContext.interpret();
		} else {
			objectContext = new ObjectContext(source, isSetType);
			rtnValue = objectContext.interpret();
		}
		return rtnValue;
	}

}
