package com.alvavia.xplatform.compiler.parser.platform.io;

import com.alvavia.xplatform.compiler.element.basic.Form;

import java.io.File;

/**
 * 폼 Include 파일을 읽어들이기 위한 서비스 클래스
 *
 */
public class FormIncludeFile extends UnicodeFile {

    /**
     * 포함되는 form정보 멤버 변수
     */
    private Form form;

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
     * 서비스 클래스 생성자
     *
     * @param form  폼 엘리먼트
     * @param baseDir 기본 디렉토리
     * @param file  파일명
     */
    public FormIncludeFile(Form form, String baseDir, String file) {
        this(form, baseDir, null, file);
    }

    /**
     * 서비스 클래스 생성자
     *
     * @param form   폼 엘리먼트
     * @param baseDir 기본 디렉토리
     * @param dir   디렉토리명
     * @param file  파일명
     */
    public FormIncludeFile(Form form, String baseDir, String dir, String file) {
        this.form = form;
        // The stored parts are normalized, but the file is resolved from the raw arguments;
        // normalization inside getPath makes both agree.
        this.baseDir = CompilePathUtils.normalize(baseDir);
        this.dir = CompilePathUtils.normalize(dir);
        this.filename = CompilePathUtils.normalize(file);
        setFile(new File(getPath(form, baseDir, dir, file)));
    }

    public Form getForm() {
        return form;
    }

    public void setForm(Form form) {
        this.form = form;
    }

    public String getBaseDir() {
        return baseDir;
    }

    public void setBaseDir(String baseDir) {
        // The setters neither normalize nor recompute the file set at construction.
        this.baseDir = baseDir;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getDir() {
        // This uses the path without baseDir, so the result is relative unless dir or filename is
        // absolute.
        String fname = getPath();
        int index = fname.lastIndexOf(File.separatorChar);
        return index == -1 ? null : fname.substring(0, index);
    }

    public String getPath() {
        return getPath(form, null, dir, filename);
    }

    public String getAbsolutePath() {
        return getPath(form, baseDir, dir, filename);
    }

    
    public String getSimpleFilename() {
        // Keeps the extension, e.g. "css/a.css" gives "a.css".
        String path = getPath();
        int index = path.lastIndexOf(File.separatorChar);
        return index == -1 ? path : path.substring(index + 1);
    }
    
    
    
    
    public String getSimpleName() {
        // Only the last extension is dropped, e.g. "x/a.b.css" gives "a.b".
        String path = getPath();
        int index = path.lastIndexOf(File.separatorChar);
        String name =  index == -1 ? path : path.substring(index + 1);
        index = name.lastIndexOf('.');
        return index == -1 ? name : name.substring(0, index);
    }
    	
    private String getPath(Form form, String baseDir, String dir, String filename) {
        return CompilePathUtils.getPath(form, baseDir, dir, filename);
    }
}
