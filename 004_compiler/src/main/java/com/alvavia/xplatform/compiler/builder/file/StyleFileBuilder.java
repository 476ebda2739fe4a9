/*
 * Turns .css files into JavaScript that registers style rules. Each selected file is read as
 * UTF-8, parsed by `StyleParser` into a `StylePage`, and every property of every rule is checked
 * against a `CssConvertMap` entry looked up by selector type, inner part and pseudo code. Accepted
 * properties become entries in `o._s(selector, pseudo, {...})` calls. Normal ones keep their name
 * and the rule's pseudo code, while exceptional ones are renamed and registered with a null
 * pseudo. All calls are wrapped in one self-invoking function, and a file with no convertible
 * property produces an empty output file.
 */
package com.alvavia.xplatform.compiler.builder.file;

import com.alvavia.xplatform.compiler.CompileEnv;
import com.alvavia.xplatform.compiler.builder.BuilderFactory;
import com.alvavia.xplatform.compiler.element.metadata.StylePage;
import com.alvavia.xplatform.compiler.element.metadata.StyleSelector;
import com.alvavia.xplatform.compiler.env.CssConvertMap;
import com.alvavia.xplatform.compiler.parser.platform.style.StyleParser;
import com.alvavia.xplatform.compiler.util.FileUtils;
import com.alvavia.xplatform.compiler.util.FilecopyBean;
import com.alvavia.xplatform.compiler.util.FilecopyBeanList;
import com.alvavia.xplatform.compiler.util.PathUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p> Style builder class  </p>
 */
public class StyleFileBuilder extends BuilderFactory {
	private Log log = LogFactory.getLog(StyleFileBuilder.class);
	/**
	 * Loaded once for each builder instance. It maps a whitespace-free selector key, as built in
	 * `checkProperty`, to a `CssConvertMap` bean.
	 */
	private Map convertMap = CssConvertMap.getConvertBeanMap();
	
	/**
	 * <p> Compile - Build  </p>
	 * 
	 * @param compileEnv Compile 환경변수
	 */
	public void build(CompileEnv compileEnv) throws Exception {
		List compileList = compileEnv.getCompileList();
		String sourceDir = compileEnv.getSourceDir();
		String targetDir = compileEnv.getTargetDir();
		
		if (log.isDebugEnabled()) {
			log.debug("compileList size=" + compileList.size());
			log.debug("sourceDir=" + sourceDir + ", targetDir=" + targetDir);
		}
		
		// 컴파일 대상 확장자명 지정
		String[] pertmitFileExt = new String[] { "css" };
		// 원본과 타겟폴더에 해당 확장자명으로 FileCopyBean 생성					
		FilecopyBeanList filecopyBeans = FileUtils.createCompileBeans(PathUtils.toSystemPath(sourceDir), PathUtils.toSystemPath(targetDir), pertmitFileExt);
		
		if (log.isDebugEnabled()) {
			log.debug("filecopyBeans size=" + filecopyBeans.size());
			log.debug("toSystemPath(sourceDir)=" + PathUtils.toSystemPath(sourceDir) + ", toSystemPath(targetDir)=" + PathUtils.toSystemPath(targetDir));
		}
		
		Iterator filecopyBeanIter = filecopyBeans.getIterator(compileList); // Bean Iterator
		while(filecopyBeanIter.hasNext()) {
			FilecopyBean copyBean = (FilecopyBean) filecopyBeanIter.next();
			if (log.isDebugEnabled()) {
				log.debug("변환대상 스타일 파일명=" + copyBean.getFin().toString());
				log.debug("변환결과 스타일 파일명=" + copyBean.getFout().toString());
			}
			
			BufferedReader sourceFile = null;
			BufferedWriter targetFile = null;
			try {
				StringBuffer css = new StringBuffer();
				// The input is re-joined with the platform line separator before it is parsed.
				sourceFile = new BufferedReader(new InputStreamReader(new FileInputStream(copyBean.getFin()),"UTF-8"));
				
				String line = null;
				while((line = sourceFile.readLine()) != null) {
					css.append(line);
					css.append(System.getProperty("line.separator"));
				}
				
				StylePage stylePage = new StyleParser(css.toString()).parse();

				StringBuffer defineFunction = new StringBuffer();
				
				for (int i = 0; i < stylePage.getRuleCount(); i++) {
					StyleSelector selector = stylePage.getRule(i);
					String selectorStr = selector.getSelectors(); // 속성타입 + id
					// For example, "Button.red>Edit" divides into ["Button", ".red", ">Edit"].
					String[] dividedSelector = divideSelector(selectorStr); // [0].속성타입, [1].id, [2].내부속성
					String pseudoCode = selector.getPseudoCode();
					StringBuffer normalConvCommand = new StringBuffer();
					StringBuffer exceptionalConvCommand = new StringBuffer();
					
					Iterator propertyKeyIter = selector.getPropertyKeys();
					while (propertyKeyIter.hasNext()) {
						String propName = propertyKeyIter.next().toString();
						Object valueObj = selector.getPropertyValue(propName);
						if (valueObj != null) {
							String propValue = valueObj.toString();
							// A background value of "@gradation" is replaced by the colour part of
							// the matching gradation property. For example, "selectbackground"
							// looks up "selectgradation", and "@gradation vertical #fff,#000"
							// yields the third token "#fff,#000". Any tokens after the third are
							// dropped. With no "background" in the name, no gradation property, or
							// fewer than three tokens, the value becomes an empty string.
							if (propValue.trim().equalsIgnoreCase("@gradation")) {
								propValue = "";
								int index = propName.indexOf("background");
								String gradationPropName = (index == -1) ? null: (propName.substring(0, index) + "gradation");
								String gradationPropValue = (gradationPropName == null) ? null : selector.getPropertyValue(gradationPropName);
								
								if (gradationPropValue != null) {
									StringTokenizer st = new StringTokenizer(gradationPropValue.trim());
									if (st.countTokens() >= 3) {
										st.nextToken(); // @gradation 버림
										st.nextToken(); // vertical, horizontal 버림
										propValue = st.nextToken(); // 남은 정보 colorPart 추출 후 propvalue에 할당
									}
								}
								if (log.isDebugEnabled()) {
									log.debug("build() propName=" + propName + ", propValue=" + propValue + ", gradationPropName=" + gradationPropName + ", gradationPropValue=" + gradationPropValue);
								}
							}
							
							// The lookup uses the property name only. The value does not affect
							// whether the property is converted.
							String[] checkedResult = checkProperty(dividedSelector, pseudoCode, propName);
							
							if (checkedResult[0] != null) {
								StringBuffer command = new StringBuffer();
								// Each entry becomes one line such as `"color" : "red",` with a
								// trailing comma, which is trimmed after the loop.
								command.append("\t\t\t\"" + checkedResult[1] + "\" : \"" + propValue + "\"");
								command.append(",");
								command.append(System.getProperty("line.separator"));
								if (checkedResult[0].equals(CssConvertMap.CONV_OPTION_EXCEPTIONAL)) {
									exceptionalConvCommand.append(command);
								} else if (checkedResult[0].equals(CssConvertMap.CONV_OPTION_NORMAL)) {
									normalConvCommand.append(command);
								}
							} 
						}
					}
					// The emitted selector is the type plus any `.` or `#` part. The `>` inner
					// part is used only for the lookup. For example, "Button.red>Edit" is emitted
					// as "Button.red".
					String newSelector = dividedSelector[0]; // 속성타입
					if (dividedSelector[1] != null) {
						newSelector = newSelector + dividedSelector[1]; // 속성타입 + id
					}
					
					if (normalConvCommand.toString().trim().length() > 0) {
						// Removes the comma after the last entry. Only a line separator follows
						// that comma, so `lastIndexOf` finds it even when a value contains commas.
						normalConvCommand.deleteCharAt(normalConvCommand.lastIndexOf(","));
						if (pseudoCode == null) {
							defineFunction.append("\t\to._s(\"" + newSelector + "\", null, {");
						} else {
							defineFunction.append("\t\to._s(\"" + newSelector + "\", \"" + pseudoCode + "\", {");
						}
						defineFunction.append(System.getProperty("line.separator"));
						defineFunction.append(normalConvCommand);
						defineFunction.append("\t\t});");
						defineFunction.append(System.getProperty("line.separator"));
					} 
					if (exceptionalConvCommand.toString().trim().length() > 0) {
						exceptionalConvCommand.deleteCharAt(exceptionalConvCommand.lastIndexOf(","));
						// Exceptional entries get a null pseudo even when the rule has one. The
						// pseudo code still takes part in the lookup in `checkProperty`.
						defineFunction.append("\t\to._s(\"" + newSelector + "\", null, {");
						defineFunction.append(System.getProperty("line.separator"));
						defineFunction.append(exceptionalConvCommand);
						defineFunction.append("\t\t});");
						defineFunction.append(System.getProperty("line.separator"));
					}
				}
				StringBuffer cssSb = new StringBuffer();
				// With no converted property in the whole file, `cssSb` stays empty and an empty
				// file is written.
				if (defineFunction.toString().trim().length() > 0) {
					cssSb.append("\t(function(o){");
					cssSb.append(System.getProperty("line.separator"));
					cssSb.append(defineFunction);
					// The styles are applied to the current object when it has an `_isWidget`
					// property, and otherwise to `TOBE.widget.StyleSheets`.
					cssSb.append("\t})(\"_isWidget\" in this? this: TOBE.widget.StyleSheets);");
				}
				String compiledCss = cssSb.toString();
				
				File parent = copyBean.getFout().getParentFile();
				if (!parent.exists()) {
					parent.mkdirs();
				}
				targetFile = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(copyBean.getFout()), "UTF-8"));
				char[] intxt = new char[compiledCss.length()];
				compiledCss.getChars(0, compiledCss.length(), intxt, 0);
				targetFile.write(intxt);
			} finally {
				if (sourceFile != null) {
					sourceFile.close();
				}
				if (targetFile != null) {
					targetFile.close();
				}
			}
		}
	}
	
	/**
	 * <p> 속성 및 항목별 변환여부 체크 </p>
	 * 
	 * @param dividedSelector 배열에 저장된 속성종류 ([0]이 속성종류, [1]이 id, [2]가 내부속성)
	 * @param pseudoCode pseudo에 해당하는 문자열
	 * @param propName 입력한 속성
	 * 
	 * @return String[] [0]. 변환구분(Normal, Exceptional 또는 null), [1]. 변환문자열
	 */
	protected String[] checkProperty(String[] dividedSelector, String pseudoCode, String propName) {
		// Stays [null, null] when the selector key has no bean or the property is in neither map,
		// and the caller then skips the property.
		String[] checkedProperty = new String[] {null, null}; // [0]. 변환구분, [1]. 변환문자열
		
		String selectors = dividedSelector[0];
		// The key joins type, inner part and pseudo code, but leaves out the `.`/`#` part. For
		// example, ["Button", ".red", ">Edit"] with pseudo "pushed" gives "Button>Edit:pushed".
		if (dividedSelector[2] != null) {
			selectors = selectors + dividedSelector[2];
		}
		if (pseudoCode != null && pseudoCode.trim().length() > 0) {
			selectors = selectors + ":" + pseudoCode;
		}
		
		// All whitespace is removed so that "Button > Edit" and "Button>Edit" find the same bean.
		String nonspaceSelector = selectors.replaceAll("\\p{Space}", "");
		
		Object convBeanObj = convertMap.get(nonspaceSelector);
		Map normalConvMap = null;
		Map particularConvMap = null;
		
		if (convBeanObj != null) {
			CssConvertMap convBean = (CssConvertMap)convBeanObj;
			normalConvMap = convBean.getNormalConvMap();
			particularConvMap = convBean.getExceptionalConvMap();
			
			// The exceptional map is checked first, so a property listed in both maps is treated
			// as exceptional. Its value there is the replacement name that gets emitted.
			if (particularConvMap.get(propName) != null) {
				checkedProperty[0] = CssConvertMap.CONV_OPTION_EXCEPTIONAL;
				checkedProperty[1] = particularConvMap.get(propName).toString();
			} else if (normalConvMap.get(propName) != null) {
				checkedProperty[0] = CssConvertMap.CONV_OPTION_NORMAL;
				// Normal conversions emit the property under its original name.
				checkedProperty[1] = propName;
			}
		}
		
		return checkedProperty;
	}
	
	/**
	 * <p> 셀렉터 문자열 분리 </p>
	 * 
	 * @param selectorStr 스타일시트에 지정된 속성 문자열
	 * 
	 * @return String[] 인덱스 순서
	 * 	[0]. 속성타입
	 * 	[1]. '.' 또는 '#'으로 시작하는 부분
	 * 	[2]. '>'로 시작하는 내부속성
	 */
	protected String[] divideSelector(String selectorStr) {
		String compType = null;
		String complexSelector = null;
		String innerComp = null;
		String selectors = selectorStr;
		
		// The split happens at the first `>`, and the inner part keeps that `>`. Without a `>`,
		// innerComp stays null.
		if (selectorStr.indexOf('>') > -1) {
			selectors = selectorStr.substring(0, selectorStr.indexOf('>'));
			innerComp = selectorStr.substring(selectorStr.indexOf('>'));
		} // 내부속성 분리
		
		compType = selectors;
		
		// A `.` wins over a `#`, and only text before the `>` is searched. For example,
		// "Button#b1.x" gives compType "Button#b1" and complexSelector ".x".
		if (selectors.indexOf('.') > -1) {
			compType = selectors.substring(0, selectors.indexOf('.'));
			complexSelector = selectors.substring(selectors.indexOf('.'));
		} else if (selectors.indexOf('#') > -1) {
			compType = selectors.substring(0, selectors.indexOf('#'));
			complexSelector = selectors.substring(selectors.indexOf('#'));
		} // id 분리
		
		// A plain "Button" gives ["Button", null, null].
		String[] returnValue = { compType, complexSelector, innerComp };
		
		return returnValue;
	}
	
}
