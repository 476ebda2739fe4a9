/*
 * Compiles .js and .xjs sources into the target directory. Each selected file is read as text:
 * .xjs through a Digester with `ScriptFileRule`, and .js as UTF-8 lines with a leading BOM
 * removed. The text is then run through `InterpreterImpl`. After the interpreter's output, one
 * binding line is appended for each function name the interpreter recorded in that file's
 * `StatementsState`. Those function names are collected per source file in `jsFiles`, which is
 * handed to the `CompileEnv` once every file has been written.
 */
package com.alvavia.xplatform.compiler.builder.file;

import com.alvavia.xplatform.compiler.CompileEnv;
import com.alvavia.xplatform.compiler.CompileException;
import com.alvavia.xplatform.compiler.builder.BuilderFactory;
import com.alvavia.xplatform.compiler.builder.file.rule.ScriptFileRule;
import com.alvavia.xplatform.compiler.parser.platform.script.Interpreter;
import com.alvavia.xplatform.compiler.parser.platform.script.interpreter.InterpreterImpl;
import com.alvavia.xplatform.compiler.parser.platform.script.interpreter.StatementsState;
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.digester.Digester;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p> Javascript builder class  </p>
 */
public class JavascriptFileBuilder extends BuilderFactory {
	private Log log = LogFactory.getLog(JavascriptFileBuilder.class);
	/**
	 * The key is the source file's bare name without its directory, so two files with the same
	 * name in different folders overwrite each other's entry. The value is that file's collection
	 * of function names. The map lives on the instance and is never cleared, so a reused builder
	 * keeps earlier entries.
	 */
	private Map jsFiles = new HashMap();
	
	/**
	 * <p> Compile - Build </p>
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
		String[] pertmitFileExt = new String[] { "js", "xjs"};
		// 원본과 타겟폴더에 해당 확장자명으로 FileCopyBean 생성			
		FilecopyBeanList filecopyBeans = FileUtils.createCompileBeans(PathUtils.toSystemPath(sourceDir), PathUtils.toSystemPath(targetDir), pertmitFileExt);
		
		if (log.isDebugEnabled()) {
			log.debug("filecopyBeans size=" + filecopyBeans.size());
			log.debug("toSystemPath(sourceDir)=" + PathUtils.toSystemPath(sourceDir) + ", toSystemPath(targetDir)=" + PathUtils.toSystemPath(targetDir));
		}
		
		// Bean Iterator
		Iterator filecopyBeanIter = filecopyBeans.getIterator(compileList);
		while(filecopyBeanIter.hasNext()) {
			// A failure on any bean propagates out of the loop, so later files are not built and
			// `setJsFiles` is never reached.
			FilecopyBean copyBean = (FilecopyBean) filecopyBeanIter.next();
			// 변환 결과 파일명
			String outFilePath = copyBean.getFout().toString();
			// The name kept includes the leading separator.
			String fileName = outFilePath.substring(outFilePath.lastIndexOf(File.separatorChar));
			if (log.isDebugEnabled()) {
				log.debug("변환대상 스크립트 파일명=" + copyBean.getFin().toString());
				log.debug("변환결과 스크립트 파일명=" + copyBean.getFout().toString());
			}
			
			BufferedWriter targetFile = null;
			try {
				// A fresh state is made for each file so function names do not carry over between
				// files. It must be attached before `interpret()` so the interpreter can record
				// names into it.
				StatementsState statementsState = new StatementsState();
				Interpreter interpreter = new InterpreterImpl(getScript(copyBean.getFin()));
				interpreter.setStatementsState(statementsState);
				
				StringBuffer compiledScriptSb = new StringBuffer(interpreter.interpret());
				
				Iterator userFunctions = statementsState.getFunctionNames().iterator();
				String functionName = null;
				while (userFunctions.hasNext()) {
					functionName = userFunctions.next().toString();
					// For a function `foo` in "/a.js", this appends: foo = this.foo =
					// foo._tobeUserFnBind(this, "foo", "/a.js");
					compiledScriptSb.append(functionName + " = this." + functionName + " = " + functionName + "._tobeUserFnBind(this, \"" + functionName + "\", \"" + fileName + "\");");
					compiledScriptSb.append(System.getProperty("line.separator"));
				}
				// This is recorded only after `interpret()` has filled the state, so the stored
				// collection holds the names found in this file.
				jsFiles.put(copyBean.getFin().getName(), statementsState.getFunctionNames());
				
				String compiledScript = compiledScriptSb.toString();
				
				// The output directories are created first, because `FileOutputStream` cannot
				// create missing parent folders.
				File parent = copyBean.getFout().getParentFile();
				if (!parent.exists()) {
					parent.mkdirs();
				}
				// The compiled text is written as UTF-8 and replaces any existing output file.
				targetFile = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(copyBean.getFout()), "UTF-8"));
				char[] intxt = new char[compiledScript.length()];
				compiledScript.getChars(0, compiledScript.length(), intxt, 0);
				targetFile.write(intxt);
			} finally {
				if (targetFile != null) {
					targetFile.close();
				}
			}
		}
		compileEnv.setJsFiles(jsFiles);
	}
	
	/**
	 * <p> 스크립트 파일 내용 읽기 </p>
	 * 
	 * @param fileObj 스크립트 파일
	 * 
	 * @return String 스크립트 내용
	 */
	private String getScript(File fileObj) throws Exception {
		String scriptStr = null;
		BufferedReader sourceFile = null;
		try {
			String fileName = fileObj.getName();
			if (log.isTraceEnabled()) {
				log.trace("스크립트 파일 컴파일="+fileName);
			}			
			
			// The extension test ignores case. A name without a dot gets a null extension and is
			// read as plain text.
			if ("xjs".equalsIgnoreCase(getFileExtension(fileName))) {
				Digester digester = new Digester();
				// 외부 엔티티 참조 차단
				digester.setFeature("http://xml.org/sax/features/external-general-entities", false);
				digester.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				digester.addRule("Script",new ScriptFileRule());
				// The cast assumes the object the Digester returns for the `Script` rule is the
				// script text.
				scriptStr = (String)digester.parse(fileObj);
			} else{
				StringBuffer scriptSb = new StringBuffer();
				sourceFile = new BufferedReader(new InputStreamReader(new FileInputStream(fileObj), "UTF-8"));
				
				String line = null;
				while((line = sourceFile.readLine()) != null) {
					scriptSb.append(line);
					// Every line ending becomes the platform line separator, and a separator is
					// also added after the last line.
					scriptSb.append(System.getProperty("line.separator"));
				}
				// 파일 시작부분의 UTF-8 BOM 제거
				if (scriptSb.length() > 0) {
					int firstChar = scriptSb.charAt(0);
					// This removes only the first character, and only when it is U+FEFF.
					if (firstChar == 65279) {
						scriptSb.deleteCharAt(0);
					}
				}
				scriptStr = scriptSb.toString();
			}
		} catch(Exception e) {
			// Any failure, including a Digester parse error or a missing file, is rethrown wrapped
			// in a `CompileException`.
			throw new CompileException("스크립트 컴파일 오류", e);
		} finally {
			if (sourceFile != null) {
				sourceFile.close();
			}
		}
		return scriptStr;
	}
	/**
	 * <p> 파일 확장자명 가져오기 </p>
	 * 
	 * @param path 파일이름
	 * 
	 * @return String 확장자명
	 */
	private String getFileExtension(String path) {
		int index = path.lastIndexOf('.');
        // For example, "a.b.xjs" gives "xjs", "Makefile" gives null, and "a." gives an empty
        // string.
        return index == -1 ? null : path.substring(index+1);
	}
}
