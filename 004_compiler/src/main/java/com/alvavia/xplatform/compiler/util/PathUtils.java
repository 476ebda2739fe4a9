/*
 * Path string helpers: swapping '/' and '\', joining two pieces with exactly one separator,
 * picking the Windows or '/' form from os.name, recognising web-style paths and collapsing "./"
 * segments. FileUtils builds target paths through mergeSystemPath, and FilecopyBeanList compares
 * paths after refineFilePath.
 */
package com.alvavia.xplatform.compiler.util;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PathUtils {
    
    /**
     * Whether the current OS is Windows.
     * 
     * @return boolean
     */
    public static boolean isWindow() {
        String osName = System.getProperty("os.name");
        // Matches any os.name containing "window" in any letter case.
        return osName.toUpperCase().indexOf("WINDOW") > -1 ? true : false;
    }
    
    /**
     * mergeSystemPath
     * 
     * @param leftPath
     * @param rightPath
     * @return String
     */
    public static String mergeSystemPath(String leftPath, String rightPath) {
        // Both branches first convert the separators of both inputs, so mixed input such as "a\b"
        // plus "c/d" comes out in one style.
        if(isWindow())
            return mergePhysicalPath(leftPath, rightPath);
        else
            return mergeLogicalPath(leftPath, rightPath);
    }
    
    /**
     * merge Physical 
     * 
     * @param leftPath String
     * @param rightPath String
     * @return String(trim)
     */
    public static String mergePhysicalPath(String leftPath, String rightPath) {
        leftPath = toPhysicalPath(leftPath);
        rightPath = toPhysicalPath(rightPath);    
        
        String rtnValue = null;
        // "a\" plus "\b" drops the extra separator, "a" plus "b" inserts one, and when exactly one
        // side has it the pieces are concatenated; an empty piece means plain concatenation. Only
        // the result is trimmed, not the inputs.
        if(leftPath.length() >= 1 && rightPath.length() >= 1) {
            if(rightPath.startsWith("\\") && leftPath.charAt(leftPath.length() - 1) == '\\') { 
                rtnValue = leftPath + rightPath.substring(rightPath.indexOf('\\') + 1);
            } else if(!rightPath.startsWith("\\") && leftPath.charAt(leftPath.length() - 1) != '\\') {
                rtnValue = leftPath + "\\" + rightPath;
            } else {
                rtnValue = leftPath + rightPath;
            }
        } else {
            rtnValue = leftPath + rightPath;
        }    
        return rtnValue.trim();
    }
    
    /**
     * merge Logical
     * 
     * @param leftPath String
     * @param rightPath String
     * @return String(trim)
     */
    public static String mergeLogicalPath(String leftPath, String rightPath) {
        leftPath = toLogicalPath(leftPath);
        rightPath = toLogicalPath(rightPath);        
        
        Log log = LogFactory.getLog(PathUtils.class);
        // Trace messages are written only when debug logging is enabled.
        if(log.isDebugEnabled()) {
            log.trace("input value[leftPath]=" + leftPath);
            log.trace("input value[rightPath]=" + rightPath);
        }
        
        String rtnValue = null;
        // Same rules with '/': "a/" plus "/b", "a" plus "b" and "a/" plus "b" all give "a/b",
        // while "" plus "b" gives "b".
        if(leftPath.length() >= 1 && rightPath.length() >= 1) {
            if(rightPath.startsWith("/") && leftPath.charAt(leftPath.length() - 1) == '/') { 
                rtnValue = leftPath + rightPath.substring(rightPath.indexOf('/') + 1);
            } else if(!rightPath.startsWith("/") && leftPath.charAt(leftPath.length() - 1) != '/') {
                rtnValue = leftPath + "/" + rightPath;
            } else {
                rtnValue = leftPath + rightPath;
            }
        } else {
            rtnValue = leftPath + rightPath;
        }    
        return rtnValue.trim();
    }
    
    public static String toSystemPath(String path) {
        if(isWindow()) {
            return toPhysicalPath(path);
        } else {
            return toLogicalPath(path);
        }
    }
    
    public static String toPhysicalPath(String path) {
        return path.replace('/', '\\');
    }
    
    public static String toLogicalPath(String path) { 
        return path.replace('\\', '/');
    }
    
    /**
     * True for paths starting with HTTP:// or THEME:// or containing "::" after the first character.
     */
    public static boolean isWebUrl(String path) {
        String tempPath = path.toUpperCase().trim();
        
        String startHttp = "HTTP://";
        String startTheme = "THEME://";
        String prefix = "::";
        
        boolean rtnValue = false;
        rtnValue = (rtnValue) ? true : tempPath.startsWith(startHttp);
        rtnValue = (rtnValue) ? true :  tempPath.startsWith(startTheme);
        rtnValue = (rtnValue) ? true :  (tempPath.indexOf(prefix) > 0) ? true : false;
        
        return rtnValue;
    }
    
    /**
     * Removes "\.\" and "/./" segments from the path.
     */
    public static String refineFilePath(String fullPath) {
    	// StringUtils.replaceAll escapes the replacement, so "\\" inserts one literal backslash:
    	// "C:\a\.\b" becomes "C:\a\b" and "/a/./b" becomes "/a/b".
    	String resultPath = StringUtils.replaceAll(fullPath, "[\\\\][.][\\\\]", "\\");    
    	resultPath = StringUtils.replaceAll(resultPath, "[/][.][/]", "/");    
    	return resultPath;
    }
    
    private PathUtils(){}
}
