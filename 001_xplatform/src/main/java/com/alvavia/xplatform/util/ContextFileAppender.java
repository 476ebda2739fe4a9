/*
 * Log4j file appender that writes each event to a default file and to a file chosen by the current
 * MDC value under a configured key, substituting that value for %k in the file name.
 * activateOptions must run before append or close, because it opens the default appender and
 * creates the map that append fills with one appender per context value. It does not call the
 * superclass activateOptions, so its own settings serve only as a template for the appenders it
 * creates.
 */
package com.alvavia.xplatform.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;

import org.apache.log4j.Appender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.MDC;
import org.apache.log4j.spi.LoggingEvent;

/**
 * 파일명의 %k 를 MDC 컨텍스트 값으로 바꾸어 컨텍스트 값마다 별도 파일에 기록하는 로그 Appender
 */
public class ContextFileAppender extends FileAppender {

    /**
     * MDC 에서 컨텍스트 값을 찾을 key
     */
    private String contextKey;

    private FileAppender defaultAppender;

    /**
     * Maps each context value to its open FileAppender; an entry is added on first use and stays
     * until close.
     */
    private Map appenders;

    public ContextFileAppender() {

    }

    public String getContextKey() {
        return this.contextKey;
    }

    public void setContextKey(String contextKey) {
        this.contextKey = contextKey;
    }

    /**
     * 이벤트를 기본 appender 와 현재 컨텍스트의 appender 에 함께 기록한다.
     */
    public void append(LoggingEvent event) {
        this.defaultAppender.append(event);
        getAppender(getContextValue()).append(event);
    }

    /**
     * Activate the options that were previously set with calls to option setters.
     */
    public void activateOptions() {
        // 기본 default appender를 생성한다.
        this.defaultAppender = createAppender("default");
        this.defaultAppender.activateOptions();
        this.appenders = new HashMap();
    }

    /**
     * 기본 appender 와 컨텍스트별 appender 를 모두 닫는다.
     */
    public void close() {
        this.defaultAppender.close();

        Iterator iter = this.appenders.keySet().iterator();
        String key = null;
        Appender appender = null;
        while (iter.hasNext()) {
            key = iter.next().toString();
            appender = (Appender) this.appenders.get(key);
            // Removing through the iterator empties the map as it goes, so a later getAppender
            // call creates a new appender instead of returning a closed one.
            iter.remove();
            appender.close();
        }
    }

    protected String getContextValue() {
        String key = getContextKey();
        // With no key configured or no MDC entry, events go to the unknown file. For a file of
        // logs/app-%k.log, key user and MDC user=alice, the value is alice.
        Object value = (key == null) ? null : MDC.get(key);
        if (value == null) {
            value = "unknown";
        }
        return value.toString();
    }

    protected FileAppender getAppender(String contextValue) {
        FileAppender appender = (FileAppender) this.appenders.get(contextValue);
        if (appender == null) {
            appender = createAppender(contextValue);
            appender.activateOptions();
            this.appenders.put(contextValue, appender);
        }

        return appender;
    }

    protected FileAppender createAppender(String contextValue) {
        FileAppender appender = createFileAppender();
        appender.setLayout(getLayout());
        appender.setThreshold(getThreshold());
        appender.setImmediateFlush(getImmediateFlush());
        appender.setEncoding(getEncoding());
        appender.setAppend(getAppend());

        // Only the first %k is replaced, and quoteReplacement keeps a $ or backslash in the
        // context value literal, so alice gives logs/app-alice.log.
        appender.setFile(getFile().replaceFirst("%k", Matcher.quoteReplacement(contextValue)));
        appender.setBufferedIO(getBufferedIO());
        appender.setBufferSize(getBufferSize());

        return appender;
    }

    protected FileAppender createFileAppender() {
        return new FileAppender();
    }
}
