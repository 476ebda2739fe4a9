package com.alvavia.xplatform.compiler.parser;

import com.alvavia.xplatform.compiler.CompileException;
import com.alvavia.xplatform.compiler.CompileLogger;
import com.alvavia.xplatform.compiler.element.Application;

/**
 * Application 정보를 파싱하여 object의 필드값으로 할당 하기 위한 Class 입니다.<br>
 */
public interface ApplicationParser {
    /**
     * CompileLogger 에 Log 정보를 전달하기 위해 설정합니다.<br>
     * @param logger Compile 중에 발생하는 로그 정보를 출력해주는 Logging Class
     */
    void setLogger(CompileLogger logger);

    /**
     * Log 정보를 전달하기 위한 CompileLogger 를 반환합니다.<br>
     * @return logger Compile 중에 발생하는 로그 정보를 출력해주는 Logging Class
     */
    CompileLogger getLogger();

    /**
     * Application Class 의 필드값을 할당하기 위한 메소드 입니다.<br>
     * @param appConfPath application 설정 경로
     * @param formPath form 경로
     * @return Application
     */
    Application parse(String appConfPath, String formPath) throws CompileException;
}
