package com.alvavia.xplatform.compiler.parser.platform.io;

import com.alvavia.xplatform.compiler.element.basic.Form;

/**
 * CSS 파일을 읽어들이기 위한 서비스 클래스
 */
public class CssFile extends FormIncludeFile {


    /**
     * 서비스 클래스 생성자
     *
     * @param form  폼 엘리먼트
     * @param baseDir 기본 디렉토리명
     * @param file  파일명
     */
    public CssFile(Form form, String baseDir, String file) {
        // The form supplies the service prefixes that resolve the file path.
        super(form, baseDir, file);
    }

    /**
     * 서비스 클래스 생성자
     *
     * @param form  폼 엘리먼트
     * @param baseDir 기본 디렉토리명
     * @param dir   디렉토리명
     * @param file  파일명
     */
    public CssFile(Form form, String baseDir, String dir, String file) {
        super(form, baseDir, dir, file);
    }
}
