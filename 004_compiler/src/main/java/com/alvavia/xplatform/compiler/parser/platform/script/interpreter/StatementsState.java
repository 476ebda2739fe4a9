/*
 * Collects shared state for one interpretation pass, and the block processors write into it as
 * they parse. Output fragments are appended in reading order and joined by getRemakedScript.
 * Quotation and round-bracket tracking is delegated to CountQuotationMark and CountBracket, so
 * every caller sees the same counts. Function names, include paths and a debug history of
 * processor class names with their keywords are gathered alongside.
 */
package com.alvavia.xplatform.compiler.parser.platform.script.interpreter;

import com.alvavia.xplatform.compiler.parser.platform.script.util.CountBracket;
import com.alvavia.xplatform.compiler.parser.platform.script.util.CountQuotationMark;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StatementsState {
	private List remakedScript;
	private List functionNames;
	private List includeForms;
	private CountQuotationMark quotationMarkCount;
	private CountBracket countBracket;
	
	private List debugLog;
	private List debugTraceInfo;
	private long debugBlockTypeCount;
	private long debugStatementsCount;
	
	/**
	 * Taken from the platform line separator, so getDebugLog output differs between operating
	 * systems.
	 */
	private static final String NEW_LINE = System.getProperty("line.separator");
	
	public StatementsState() {
		this.remakedScript = new ArrayList();
		this.functionNames = new ArrayList();
		this.includeForms = new ArrayList();
		this.quotationMarkCount = new CountQuotationMark();
		this.countBracket = new CountBracket();	
		this.debugLog = new ArrayList();
		this.debugTraceInfo = new ArrayList();
	}
	
	public void quotationCountUnlock() {
		quotationMarkCount.quotationCountUnlock();
	}
	
	public void quotationCountLock() {
		quotationMarkCount.quotationCountLock();
	}
	
	public void checkQuotationMark(String prevWord, String currWord) {
		quotationMarkCount.checkQuotationMark(prevWord, currWord);
	}

	public void decreaseSingleQuotationCount() {
		quotationMarkCount.decreaseSingleQuotationCount();
	}
	
	public void decreaseDoubleQuotationCount() {
		quotationMarkCount.decreaseDoubleQuotationCount();
	}

	public boolean closedSingleQuotationMark() {
		return quotationMarkCount.closedSingleQuotationMark();
	}

	public boolean closedDoubleQuotationMark() {
		return quotationMarkCount.closedDoubleQuotationMark();
	}

	public boolean closedAllQuotationMark() {
		return quotationMarkCount.closedAllQuotationMark();
	}
	
	public void checkBracket(String inputStr) {
		countBracket.checkBracket(inputStr);
	}
	
	/**
	 * Returns false unless every quotation mark is closed, so a bracket read while a quotation is
	 * still open is never reported as an opening round bracket.
	 */
	public boolean isOpenRoundBracket(String inputStr) {
		boolean rtnValue = false;
		
		if(closedAllQuotationMark()) {
			rtnValue = countBracket.isOpenRoundBracket(inputStr);
		}
		
		return rtnValue;
	}
	
	public boolean closedRoundBracket() {
		return countBracket.closedRoundBracket();
	}
	
	public void addScript(String script) {
		remakedScript.add(script);
	}
	
	/**
	 * Joins the fragments in insertion order with no separator, so empty delimiters add nothing
	 * and an empty list yields "".
	 */
	public String getRemakedScript() {
		StringBuffer returnValue = new StringBuffer();
		Iterator scriptIter = remakedScript.iterator();
		
		while (scriptIter.hasNext()) {
			returnValue.append(scriptIter.next());
		}
		
		return returnValue.toString();
	}
	
	/**
	 * Hands back the internal list itself, not a copy, so changes made by callers show up here.
	 */
	public List getFunctionNames() {
		return functionNames;
	}
	
	/**
	 * A null name is ignored, and surrounding whitespace is trimmed, so " calc " is stored as
	 * "calc".
	 */
	public void addFunctionName(String name) {
		if (name != null)
			functionNames.add(name.trim());
	}
	
	public void addIncludeForm(String path){
		includeForms.add(path);
	}
	
	public List getIncludeForms(){
		return includeForms;
	}
	
	/**
	 * Only class names containing ".BlockType" raise the block count. For example,
	 * "...processor.BlockTypeDo" matches. A null className throws NullPointerException.
	 */
	public void addDebugHistory(String className, String keyword) {
		if(className.indexOf(".BlockType") > -1){
			debugBlockTypeCount += 1;
		}
		
		debugLog.add("- [ClassName] : " + className + ", [KeyWord] : " + keyword);
		debugTraceInfo.add(new TraceInfo(className, keyword));
	}
	
	public long getBlockTypeCount() {
		return this.debugBlockTypeCount;
	}
	
	public void increaseStatementsCount() {
		this.debugStatementsCount += 1;
	}

	public long getStatementsCount() {
		return this.debugStatementsCount;
	}
	
	public List getDebugTraceInfo(){
		return this.debugTraceInfo;
	}
	
	/**
	 * Builds a dashed header, one line per history entry, a blank line, the single and double
	 * quotation counts, and a dashed footer, each followed by NEW_LINE.
	 */
	public String getDebugLog() {
		StringBuffer debugSb = new StringBuffer();
		Iterator historyIter = debugLog.iterator();
		
		debugSb.append("-- Debug -------------------------------------------------------------------------------------------------------------------");
		debugSb.append(NEW_LINE);
		
		while(historyIter.hasNext()) {
			debugSb.append(historyIter.next().toString());
			debugSb.append(NEW_LINE);
		}
		
		debugSb.append(NEW_LINE);
		debugSb.append("- [Quotation Count] : " + quotationMarkCount.getSingleQuotationCount() + "(Single), " + quotationMarkCount.getDoubleQuotationCount() + "(Double)");
		debugSb.append(NEW_LINE);
		debugSb.append("----------------------------------------------------------------------------------------------------------------------------");
		debugSb.append(NEW_LINE);
		
		return debugSb.toString();
	}
	
	/**
	 * Inner class, so each instance is tied to its StatementsState. The private constructor lets
	 * only the enclosing class create entries.
	 */
	public class TraceInfo {
		String className;
		String keyword;
		
		private TraceInfo(String className, String keyword){
			this.className = className;
			this.keyword = keyword;
		}
		
		protected String getClassname(){
			return className;
		}
		
		protected String getKeyword(){
			return keyword;
		}
		
		protected void setClassname(String className){
			this.className = className;
		}
		
		protected void setKeyword(String keyword){
			this.keyword = keyword;
		}
		
		public String toString() {
			return "- [TraceInfo] : className - " + className + ", keyword - " + keyword;
		}
	}

}
