package com.alvavia.xplatform.compiler.parser.platform.io;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * XML 파일 처리 서비스 클래스
 */
public class XmlFile extends UnicodeFile {

    /**
     * 로그 유틸리티
     */
    private Log log = LogFactory.getLog(XmlFile.class);

    /**
     * 기본 생성자
     */
    public XmlFile() {    
    }

    /**
     * 서비스 클래스 생성자
     *
     * @param dir  디렉토리명
     * @param file 파일명
     */
    public XmlFile(String dir, String file) {
        super(dir, file);
    }

    /**
     * 서비스 클래스 생성자
     *
     * @param path 파일 경로명
     */
    public XmlFile(String path) {
        super(path);
    }

    /**
     * 서비스 클래스 생성자
     *
     * @param file 파일 객체
     */
    public XmlFile(File file) {
        super(file);
    }

    /**
     * URL 정보를 통한 파일처리 생성자
     *
     * @param url URL 정보
     */
    public XmlFile(URL url) {
        super(url);
    }

    /**
     * Reader 객체 추출
     *
     * @return Reader 객체
     * @throws IOException 입 출력 예외
     */
    public Reader getReader() throws IOException {
        InputStream in = getInputStream();
        // An encoding found in the stream itself takes precedence over the XML declaration.
        UnicodeInputStream uin = new UnicodeInputStream(in);
        String encoding = uin.getEncoding();
        if (encoding == null) {
            // This opens a second stream to read the declaration, so the first stream is left as
            // it is for the reader.
            encoding = findEncoding();
        }
        if (log.isTraceEnabled()) {
            log.trace(new StringBuffer().append("getReader()").append(": encoding=").append(encoding).toString());
        }
        if (encoding == null) {
            return new InputStreamReader(uin);
        } else {
            return new InputStreamReader(uin, encoding);
        }
    }

    /**
     * 파일에 포함된 Encoding 정보를 찾아서 추출하는 메소드
     *
     * @return String Encoding 정보
     * @throws IOException 입 출력 예외
     */
    private String findEncoding() throws IOException {
        InputStream in = getInputStream();
        try {
            // Only the text up to the first '>' is searched, which covers the XML declaration.
            return findEncoding(readHeader(in));
        } finally {
            try {
                in.close();
            } catch (IOException ex) {
                if (log.isWarnEnabled()) {
                    log.warn("문자셋 검색 오류", ex);
                }
            }
        }
    }

    /**
     * 헤더에 포함된 Encoding 정보를 찾아서 추출하는 메소드
     *
     * @param header 헤더 정보
     * @return String Encoding 정보
     */
    private String findEncoding(String header) {
        int index = header.indexOf("encoding");
        if (index != -1) {
            // The search for '=' starts after the 8 characters of "encoding".
            int separator = header.indexOf('=', index + 8);
            if (separator != -1) {
                // Only double-quoted values are found; a single-quoted encoding yields null.
                int begin = header.indexOf('\"', separator + 1);
                if (begin != -1) {
                    ++begin;
                    int end = header.indexOf('\"', begin);
                    if (end != -1) {
                        String encoding = header.substring(begin, end).trim();
                        // An empty or blank value counts as not found.
                        if (encoding.length() > 0) {
                            return encoding;
                        }
                    }
                }
            }
        }
        return null;
    }


    /**
     * 헤더 정보를 추출해내는 메소드
     *
     * @param in 입력 스트림
     * @return String 헤더정보
     * @throws IOException 입 출력 예외
     */
    private String readHeader(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int ch;

        do {
            // At end of stream, -1 is written as the byte 0xFF before the loop stops.
            ch = in.read();
            out.write(ch);
        } while (ch != -1 && ch != '>');

        // The bytes are decoded with the platform default charset, which is enough for an ASCII
        // declaration.
        return out.toString();
    }

}
