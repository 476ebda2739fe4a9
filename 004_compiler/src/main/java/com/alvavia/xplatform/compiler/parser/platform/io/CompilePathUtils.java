/*
 * Builds file path strings for compiler resources from an optional base directory, an optional
 * subdirectory and a file name. The Object overload dispatches on type: null joins the parts
 * directly, Form and Application go to their own overloads, and any other type gets null. The Form
 * and Application overloads treat "prefix::name" as a reference to a service resource looked up on
 * that element, and put the resource URL in place of the prefix. Plain names are joined under
 * baseDir unless already absolute. Each built path passes through normalize, so it ends up with
 * the running platform's separator.
 */
package com.alvavia.xplatform.compiler.parser.platform.io;

import com.alvavia.xplatform.compiler.element.Application;
import com.alvavia.xplatform.compiler.element.ServiceResource;
import com.alvavia.xplatform.compiler.element.basic.Form;

import java.io.File;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Form, Application 의 service 정보(prefix::파일명)와 기본 디렉토리를 조합하여
 * 파일의 경로를 생성해 주는 유틸리티 클래스
 **/
public class CompilePathUtils {

    /**
     * Every join in this class uses this separator, and normalize turns both slash kinds into it.
     */
    private static final char SEP = File.separatorChar;

    public static String getPath(Object obj, String baseDir, String filename) {
        return getPath(obj, baseDir, null, filename);
    }

    public static String getPath(Object obj, String baseDir, String dir, String filename) {

        String path = null;

        // With no element there is no service lookup, so "::" stays literal text and baseDir is
        // prepended even to an absolute name.
        if (obj == null) {
            String dirAndFilename = dir == null ? filename : new StringBuffer().append(dir).append(SEP).append(filename).toString();

            if (baseDir == null) {
                path = normalize(dirAndFilename);
            } else {
                path = new StringBuffer().append(normalize(baseDir)).append(SEP).append(normalize(dirAndFilename)).toString();
            }
            return path;
        } else if (obj instanceof Form) {
            return CompilePathUtils.getPath((Form) obj, baseDir, dir, filename);
        } else if (obj instanceof Application) {
            return CompilePathUtils.getPath((Application) obj, baseDir, dir, filename);
        } else {
            // Types other than Form and Application produce null, not an exception.
            return null;
        }
    }

    public static String getPath(Application app, String baseDir, String filename) {
        return getPath(app, baseDir, null, filename);
    }

    public static String getPath(Application app, String baseDir, String dir, String filename) {
        String path = null;
        // The first "::" splits the service prefix from the rest; for "img::a.png" the index is 3,
        // the prefix is "img" and the remainder is "a.png".
        int index = filename.indexOf("::");
        if (index == -1) {
            String dirAndFilename = dir == null ? filename : new StringBuffer().append(dir).append(SEP).append(filename).toString();
            File file = new File(dirAndFilename);
            // Absoluteness is judged by java.io.File on the current platform, so a drive-letter
            // path counts as absolute only on Windows.
            if (file.isAbsolute()) {
                // 절대 경로가 지정된 경우 그대로 사용
                path = dirAndFilename;
            } else if (baseDir == null) {
                path = dirAndFilename;
            } else {
                path = new StringBuffer().append(baseDir).append(SEP).append(dirAndFilename).toString();
            }
        } else {
            String prefix = filename.substring(0, index);
            ServiceResource service = app.getServiceResource(prefix);
            // An unknown prefix leaves the whole filename, "::" included, as the path; baseDir and
            // dir are not added.
            if (service == null) {
                path = filename;
            } else {
                String url = service.getUrl();
                // The URL must be non-empty, since charAt(len - 1) fails on an empty string; only
                // one trailing slash or backslash is removed.
                int len = url.length();
                char lastCh = url.charAt(len - 1);
                if (lastCh == '/' || lastCh == '\\') {
                    url = url.substring(0, len - 1);
                }
                // dir is not used when a service prefix matches; for url "res/", baseDir "/base"
                // and "img::a.png" on Unix the result is "/base/res/a.png".
                if (baseDir == null) {
                    path = new StringBuffer().append(url).append(SEP).append(filename.substring(index + 2)).toString();
                } else {
                    path = new StringBuffer()
                        .append(baseDir)
                        .append(SEP)
                        .append(url)
                        .append(SEP)
                        .append(filename.substring(index + 2))
                        .toString();
                }
            }
        }
        // Normalizing after the join unifies separators that come from the URL or filename; for
        // example, "res\\a.png" becomes "res/a.png" on Unix.
        path = normalize(path);

        // The logger is looked up on each call, and the message is built only when trace is
        // enabled.
        Log log = LogFactory.getLog(CompilePathUtils.class);
        if (log.isTraceEnabled()) {
            log.trace(
                new StringBuffer()
                    .append("getPath()")
                    .append(": path=")
                    .append(path)
                    .append(", baseDir=")
                    .append(baseDir)
                    .append(", dir=")
                    .append(dir)
                    .append(", filename=")
                    .append(filename)
                    .toString()
            );
        }
        return path;
    }

    public static String getPath(Form form, String baseDir, String filename) {
        return getPath(form, baseDir, null, filename);
    }

    /**
     * Same resolution as the Application overload, but service prefixes are looked up on the form.
     */
    public static String getPath(Form form, String baseDir, String dir, String filename) {
        String path = null;
        int index = filename.indexOf("::");
        if (index == -1) {
            String dirAndFilename = dir == null ? filename : new StringBuffer().append(dir).append(SEP).append(filename).toString();
            File file = new File(dirAndFilename);
            if (file.isAbsolute()) {
                // 절대 경로가 지정된 경우 그대로 사용
                path = dirAndFilename;
            } else if (baseDir == null) {
                path = dirAndFilename;
            } else {
                path = new StringBuffer().append(baseDir).append(SEP).append(dirAndFilename).toString();
            }
        } else {
            String prefix = filename.substring(0, index);
            ServiceResource service = form.getServiceResource(prefix);
            if (service == null) {
                path = filename;
            } else {
                String url = service.getUrl();
                int len = url.length();
                char lastCh = url.charAt(len - 1);
                if (lastCh == '/' || lastCh == '\\') {
                    url = url.substring(0, len - 1);
                }
                if (baseDir == null) {
                    path = new StringBuffer().append(url).append(SEP).append(filename.substring(index + 2)).toString();
                } else {
                    path = new StringBuffer()
                        .append(baseDir)
                        .append(SEP)
                        .append(url)
                        .append(SEP)
                        .append(filename.substring(index + 2))
                        .toString();
                }
            }
        }
        path = normalize(path);

        Log log = LogFactory.getLog(CompilePathUtils.class);
        if (log.isTraceEnabled()) {
            log.trace(
                new StringBuffer()
                    .append("getPath()")
                    .append(": path=")
                    .append(path)
                    .append(", baseDir=")
                    .append(baseDir)
                    .append(", dir=")
                    .append(dir)
                    .append(", filename=")
                    .append(filename)
                    .toString()
            );
        }
        return path;
    }

    /**
     * 파일 경로명을 정규화하는 메소드
     *
     * @param path 파일 경로명
     * @return String 정규화된 경로명
     */
    public static String normalize(String path) {
        // Null passes through, which keeps the null dir and baseDir arguments from the callers
        // valid.
        if (path == null) {
            return null;
        }
        // Only the separator is swapped: "a/b\\c" becomes "a\\b\\c" on Windows, and no "." or ".."
        // parts are resolved.
        if (File.separatorChar == '/') {
            return path.replace('\\', '/');
        } else {
            return path.replace('/', '\\');
        }
    }

    /**
     * All members are static, so instances are never created.
     */
    private CompilePathUtils() {}
}
