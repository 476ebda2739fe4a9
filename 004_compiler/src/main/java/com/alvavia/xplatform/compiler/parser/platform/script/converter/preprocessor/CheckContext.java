/*
 * A shared word cursor that the preprocessor checkers advance in turn. It splits the script on
 * extra operator and punctuation delimiters and tracks quote and bracket state as words are
 * consumed. It exposes the current word, its nearest non-blank neighbours and raw lookahead, so
 * each checker can inspect and consume words and then leave the resulting state to the next
 * checker.
 */
package com.alvavia.xplatform.compiler.parser.platform.script.converter.preprocessor;

import com.alvavia.xplatform.compiler.parser.platform.script.util.CountBracket;
import com.alvavia.xplatform.compiler.parser.platform.script.util.CountQuotationMark;
import com.alvavia.xplatform.compiler.parser.platform.script.util.WordDivider;
import com.alvavia.xplatform.compiler.parser.platform.script.util.WordListParser;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CheckContext {

	private Log log = LogFactory.getLog(CheckContext.class);

	private WordListParser script;

	private String prevPoint;

	private String currWord;

	private String nextPoint;

	private String afterNextWord;

	private int prevIndex;

	private int nextIndex;

	private CountQuotationMark countQuotationMark = new CountQuotationMark();

	private CountBracket countBracket = new CountBracket();

	public CheckContext(String script) {
		if (log.isTraceEnabled()) {
			log.trace("convert source=[" + script + "]");
		}
		WordDivider divider = new WordDivider();
		// Each of these characters becomes a word of its own, so checkers can test operators and
		// commas separately.
		divider.addDelimeter('?');
		divider.addDelimeter(':');
		divider.addDelimeter('>');
		divider.addDelimeter('<');
		divider.addDelimeter('&');
		divider.addDelimeter('^');
		divider.addDelimeter('|');
		divider.addDelimeter(',');
		List wordList = divider.divide(script);
		this.script = new WordListParser(wordList);
	}

	public boolean hasNext() {
		return script.hasNext();
	}

	/**
	 * At the end of input this returns null and leaves both counters unchanged, but the neighbour
	 * scan still runs.
	 */
	public String next() {
		String pWord = script.currWord();
		if (hasNext()) {
			currWord = script.nextWord();
		} else {
			currWord = null;
		}
		if (currWord != null) {
			// Brackets are counted against the quote state from before this word, and the quote
			// state is updated only afterwards, so brackets inside a string literal leave the
			// bracket counter alone.
			if (countQuotationMark.closedAllQuotationMark()) {
				countBracket.checkBracket(currWord);
			}
			countQuotationMark.checkQuotationMark(pWord, currWord);
		}

		prevPoint = "";
		prevIndex = 1;
		while (prevPoint != null && prevPoint.trim().length() == 0) {
			prevPoint = script.getPrevPoint(prevIndex);
			prevIndex++;
		}
		nextPoint = "";
		nextIndex = 1;
		while (nextPoint != null && nextPoint.trim().length() == 0) {
			nextPoint = script.getNextPoint(nextIndex);
			afterNextWord = script.getNextPoint(nextIndex + 1);
			nextIndex++;
		}
		return currWord;
	}

	/**
	 * Raw lookahead by step count; unlike getNextPoint(), it can return a blank word.
	 */
	public String getNextPoint(int step) {
		return script.getNextPoint(step);
	}

	public CountQuotationMark getCountQuotationMark() {
		return countQuotationMark;
	}

	public CountBracket getCountBracket() {
		return countBracket;
	}

	/**
	 * The nearest non-blank word after the one returned by the last next() call, or null.
	 */
	public String getNextPoint() {
		return nextPoint;
	}

	/**
	 * One past the step at which nextPoint was found.
	 */
	public int getNextIndex() {
		return nextIndex;
	}

	public String getAfterNextWord() {
		return afterNextWord;
	}

	public String getCurrWord() {
		return currWord;
	}

	public boolean closedAllQuotationMark() {
		return countQuotationMark.closedAllQuotationMark();
	}

}
