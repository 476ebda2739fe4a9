package com.alvavia.xplatform.compiler.parser;

import com.alvavia.xplatform.compiler.CompileException;
import com.alvavia.xplatform.compiler.CompileLogger;
import com.alvavia.xplatform.compiler.element.Application;
import com.alvavia.xplatform.compiler.element.basic.Form;

/**
 * Form 정보를 파싱하여 instance의 필드값으로 할당 하기 위한 Class 입니다.<br>
 */
public interface FormParser {
    /**
     * Log 정보를 전달하기 위해 CompileLogger 를 설정합니다.<br>
     * @param logger Compile 중에 발생하는 로그 정보를 출력해주는 Logging Class
     */
    void setLogger(CompileLogger logger);
    /**
     * Log 정보를 전달하기 위한 CompileLogger 를 반환합니다.<br>
     * @return  logger Compile 중에 발생하는 로그 정보를 출력해주는 Logging Class
     */
    CompileLogger getLogger();

    /**
     * Form Class의 필드값을 할당하기 위한 메소드 입니다.<br>
     * @param defPath 정의 파일 경로
     * @param formName form 이름
     * @param app form 이 속한 Application
     * @return Form
     * @throws CompileException Compile 오류 시 Exception이 발생한다.
     */
    Form parse(String defPath, String formName, Application app) throws CompileException;
}
