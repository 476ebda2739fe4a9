/*
 * Copies the form's user script into the output as it is, untrimmed. If the script is null or only
 * whitespace, it writes a "// User Script" placeholder comment instead.
 */
package com.alvavia.xplatform.compiler.builder.file.processor;

import com.alvavia.xplatform.compiler.CompileException;
import com.alvavia.xplatform.compiler.element.Application;
import com.alvavia.xplatform.compiler.element.basic.Form;

import java.io.PrintWriter;

/**
 * 사용자 정의 메서드 전환을 처리하는 클래스
 */
public class UserFunctionDirectiveProcessor implements DirectiveProcessor {

	public UserFunctionDirectiveProcessor() {}

	public void execute(Application app, Form form, PrintWriter out) throws CompileException {

		// Script
        String script = form.getUserScript();
		if (script != null && !"".equals(script.trim()) ) {
			out.println(script);
		}
		else{
			out.println("// User Script");
		}

	}
}
