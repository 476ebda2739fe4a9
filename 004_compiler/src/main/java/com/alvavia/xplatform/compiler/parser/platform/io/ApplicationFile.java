package com.alvavia.xplatform.compiler.parser.platform.io;

/**
 * 어플리케이션 설정 파일을 표현하는 서비스 클래스
 */
public class ApplicationFile extends XmlFile {

    /**
     * 서비스 클래스 생성자
     *
     * @param dir  디렉토리명
     * @param file 파일명
     */
    public ApplicationFile(String dir, String file) {
        // The file is located as new File(dir, file), so no service prefix or base directory is
        // applied here.
        super(dir, file);
    }
}
