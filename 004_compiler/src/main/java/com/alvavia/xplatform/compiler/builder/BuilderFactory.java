/*
 * Maps a builder name to one of the four file builders and declares the `build` step that each of
 * them runs against a `CompileEnv`. Callers get a builder from `getBuilder` and then call `build`
 * on it.
 */
package com.alvavia.xplatform.compiler.builder;

import com.alvavia.xplatform.compiler.CompileEnv;
import com.alvavia.xplatform.compiler.CompileException;
import com.alvavia.xplatform.compiler.builder.file.JavascriptFileBuilder;
import com.alvavia.xplatform.compiler.builder.file.StyleFileBuilder;
import com.alvavia.xplatform.compiler.builder.file.XadlFileBuilder;
import com.alvavia.xplatform.compiler.builder.file.XfdlFileBuilder;

/**
 * <p> Builder factory class  </p>
 */
public abstract class BuilderFactory {	
	protected BuilderFactory() {
		
	}
	/**
	 * Method 빌더 생성 메서드
	 * 
	 * @param  builderName 
	 * @return Builder
	 */
	public static BuilderFactory getBuilder(String builderName) throws CompileException {		
		BuilderFactory builder = null;
		if (builderName.equals("javascript")) {
			builder = new JavascriptFileBuilder(); 
		}else if (builderName.equals("style")) {
			builder = new StyleFileBuilder(); 
		}else if (builderName.equals("xadl")) {
			builder = new XadlFileBuilder(); 
		}else if (builderName.equals("xfdl")) {
			builder = new XfdlFileBuilder(); 
		}
		
		// For any other name this returns null rather than throwing, so callers must check the
		// result before calling `build`.
		return builder;
	}
	
	/**
	 * 컴파일 빌드 공통 메서드
	 * 
	 * @param compileEnv 컴파일 환경변수
	 */
	public abstract void build(CompileEnv compileEnv)  throws Exception ;	
}
