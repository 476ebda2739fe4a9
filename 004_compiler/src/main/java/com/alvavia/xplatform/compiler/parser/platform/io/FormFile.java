package com.alvavia.xplatform.compiler.parser.platform.io;

import com.alvavia.xplatform.compiler.element.Application;

import java.io.File;

/**
 * 폼의 저장될 파일의 위치를 파악하고 외부에서 읽어들이기 위한 서비스 클래스
 *
 */
public class FormFile extends XmlFile {

    /**
     * 포함되는 App정보 멤버 변수
     */
    private Application app;

    /**
     * 기본 디렉토리 정보 멤버 변수
     */
    private String baseDir;

    /**
     * 디렉토리 정보 멤버 변수
     */
    private String dir;

    /**
     * 파일 정보 멤버 변수
     */
    private String filename;

    /**
     * 부모 폼 파일 멤버 변수
     */
    private FormFile parentFile;

    /**
     * 서비스 클래스 생성자
     *
     * @param app  어플리케이션 엘리먼트
     * @param baseDir 기본 디렉토리
     * @param file  파일명
     */
    public FormFile(Application app, String baseDir, String file) {
        this(app, baseDir, null, file);
    }

    /**
     * 서비스 클래스 생성자
     *
     * @param app   어플리케이션 엘리먼트
     * @param baseDir 기본 디렉토리
     * @param dir   디렉토리명
     * @param file  파일명
     */
    public FormFile(Application app, String baseDir, String dir, String file) {
        this.app = app;
        // The stored parts are normalized, but the file itself is resolved from the raw arguments;
        // normalization inside getPath makes both agree.
        this.baseDir = CompilePathUtils.normalize(baseDir);
        this.dir = CompilePathUtils.normalize(dir);
        this.filename = CompilePathUtils.normalize(file);
        // The file points at the absolute location, which includes baseDir.
        setFile(new File(getPath(app, baseDir, dir, file)));
    }

    public Application getApplication() {
        return app;
    }

    public void setApplication(Application app) {
        this.app = app;
    }

    public String getBaseDir() {
        return baseDir;
    }

    public void setBaseDir(String baseDir) {
        // The setters neither normalize nor recompute the file, so the file set at construction
        // keeps its old location.
        this.baseDir = baseDir;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public FormFile getParentFile() {
        return parentFile;
    }

    public void setParentFile(FormFile parentFile) {
        this.parentFile = parentFile;
    }

    public String getDir() {
        // This uses the path without baseDir, so the directory returned is relative unless dir or
        // filename is absolute.
        String fname = getPath();
        int index = fname.lastIndexOf(File.separatorChar);
        // Returns null when the path has no separator.
        return index == -1 ? null : fname.substring(0, index);
    }

    public String getPath() {
        return getPath(app, null, dir, filename);
    }

    public String getAbsolutePath() {
        return getPath(app, baseDir, dir, filename);
    }

    public String getParentPath() {
        return parentFile == null ? null : parentFile.getPath();
    }

    public String getSimpleName() {
        // Only the last extension is dropped, e.g. "a/b.c.xfdl" gives "b.c".
        String path = getPath();
        int index = path.lastIndexOf(File.separatorChar);
        String name = index == -1 ? path : path.substring(index + 1);
        index = name.lastIndexOf('.');
        return index == -1 ? name : name.substring(0, index);
    }

    private String getPath(Application app, String baseDir, String dir, String filename) {
        return CompilePathUtils.getPath(app, baseDir, dir, filename);
    }
}
