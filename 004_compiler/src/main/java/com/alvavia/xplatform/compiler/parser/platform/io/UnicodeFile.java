package com.alvavia.xplatform.compiler.parser.platform.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 파일 처리 서비스 클래스
 */
public class UnicodeFile {

    /**
     * 로그 유틸리티
     */
    private Log log = LogFactory.getLog(UnicodeFile.class);

    /**
     * 파일 객체 멤버 변수 
     */
    private File file;

    /**
     * URL 객체 멤버 변수
     */
    private URL url;

    /**
     * 기본 생성자
     */
    public UnicodeFile() {
    }

    /**
     * 파일 객체 생성자
     *
     * @param dir  디렉토리명
     * @param file 파일명
     */
    public UnicodeFile(String dir, String file) {
        this(new File(dir, file));
    }

    /**
     * 파일 객체 생성자
     *
     * @param path 파일 경로명
     */
    public UnicodeFile(String path) {
        this(new File(path));
    }

    /**
     * 파일 객체 생성자
     *
     * @param file 파일 객체
     */
    public UnicodeFile(File file) {
        this.file = file;
    }

    /**
     * URL 정보를 통한 파일처리 생성자
     *
     * @param url URL 정보
     */
    public UnicodeFile(URL url) {
        this.url = url;
    }

    /**
     * URL 정보 추출
     *
     * @return URL URL객체 정보
     */
    public URL getUrl() {
        return url;
    }

    /**
     * URL 설정
     *
     * @param url URL정보
     */
    public void setUrl(URL url) {
        this.url = url;
    }

    /**
     * 파일 객체 설정
     *
     * @param file 파일 객체
     */
    public void setFile(File file) {
        this.file = file;
    }

    /**
     * URL이나 파일 객체에 존재하는지 여부를 갖는 메소드
     *
     * @return boolean 존재 여부
     */
    public boolean exists() {
        // The file takes precedence; the URL is checked only when no file is set.
        return file == null ? exists(url) : file.exists();
    }

    /**
     * 파일 객체 추출
     *
     * @return File 파일 객체
     */
    public File getFile() {
        return file;
    }

    /**
     * 부모 파일 추출
     *
     * @return File 파일 객체
     */
    public File getParent() {
        return file == null ? null : file.getParentFile();
    }

    /**
     * 입력 스트림 추출
     *
     * @return InputStream 입력 스트림
     * @throws IOException 입 출력 예외
     */
    public InputStream getInputStream() throws IOException {
        // With neither a file nor a URL set, this throws a NullPointerException.
        return file == null ? url.openStream() : new FileInputStream(file);
    }

    /**
     * Reader 객체 추출
     *
     * @return Reader 객체
     * @throws IOException 입 출력 예외
     */
    public Reader getReader() throws IOException {
        InputStream in = getInputStream();
        // The encoding comes from the stream itself; the reader wraps uin so it reads from the
        // same stream.
        UnicodeInputStream uin = new UnicodeInputStream(in);
        String encoding = uin.getEncoding();
        if (log.isTraceEnabled()) {
            log.trace(
                new StringBuffer()
                    .append("getReader()")
                    .append(": file=")
                    .append(file)
                    .append(", encoding=")
                    .append(encoding)
                    .toString()
            );
        }
        if (encoding == null) {
            // With no detected encoding the platform default charset is used.
            return new InputStreamReader(uin);
        } else {
            return new InputStreamReader(uin, encoding);
        }
    }

    /**
     * 객체의 현재 상태를 갖는 메소드
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();

        buffer.append(super.toString());
        buffer.append('[');
        buffer.append("file=").append(file);
        buffer.append(", url=").append(url);
        buffer.append(']');

        return buffer.toString();
    }

    /**
     * url에 존재하는 여부를 갖는 메소드
     *
     * @param url 파일 URL
     * @return boolean 존재여부
     */
    private boolean exists(URL url) {
        if (url == null) {
            return false;
        }
        try {
            // Existence is tested by opening the stream; any failure, including an error, counts
            // as absent.
            InputStream in = url.openStream();
            in.close();
            return true;
        } catch (Throwable th) {
            if (log.isDebugEnabled()) {
                log.debug(new StringBuffer().append("url=").append(url).toString(), th);
            }
            return false;
        }
    }
}
