/*
 * Holds the log settings shared by the project and user log types: file name, numeric level,
 * maximum line count and reload interval. The level is stored as an index into LEVELS, so the
 * string accessors used by the XML loader and saver convert between names and the constants TRACE
 * to FATAL.
 */
package com.alvavia.xplatform.compiler.config;

public class WorkspaceLog {

    public static final int TRACE = 0;
    public static final int DEBUG = 1;
    public static final int INFO = 2;
    public static final int WARN = 3;
    public static final int ERROR = 4;
    public static final int FATAL = 5;

    private static final String[] LEVELS = {
        "TRACE", "DEBUG", "INFO", "WARN", "ERROR", "FATAL"
    };

    private String filename;
    /**
     * Starts at 0, which is TRACE, until a level is set.
     */
    private int level;
    private int maxLineCount;
    private int reloadInterval;

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public int getLogLevel() {
        return level;
    }

    public void setLogLevel(int level) {
        this.level = level;
    }

    public String getLevel() {
        // Expects a level from 0 to 5; for example, 2 gives INFO.
        return LEVELS[getLogLevel()];
    }

    /**
     * Matching is exact and case-sensitive, so an unknown name, a lowercase info or null all fall
     * back to INFO.
     */
    public void setLevel(String level) {
        for( int i = 0, count = LEVELS.length; i < count; i++ ) {
            if( LEVELS[i].equals(level) ) { 
                setLogLevel(i);
                return;
            }
        }
        setLogLevel(INFO);
    }

    public int getMaxLineCount() {
        return maxLineCount;
    }

    public void setMaxLineCount(int maxLineCount) {
        this.maxLineCount = maxLineCount;
    }

    public int getReloadInterval() {
        return reloadInterval;
    }

    public void setReloadInterval(int reloadInterval) {
        this.reloadInterval = reloadInterval;
    }

}
