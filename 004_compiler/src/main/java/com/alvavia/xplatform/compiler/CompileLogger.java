/*
 * Collects CompileLog entries in an in-memory list in the order they are added and exposes them by
 * index. Additions and removals are also echoed to commons-logging at trace level.
 */
package com.alvavia.xplatform.compiler;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CompileLogger
{
    private Log log;
    private List list;
    
    public CompileLogger()
    {
        log = LogFactory.getLog(CompileLogger.class);
        list = new ArrayList();
    }
    
    /**
     * An index outside 0..count-1 gives null instead of an exception; for example, getLog(3) on
     * three entries returns null.
     */
    public CompileLog getLog(int index)
    {
        CompileLog compileLog = null;
        if (index >= 0 && index < getLogCount())
            compileLog = (CompileLog)list.get(index);
        return compileLog;
    }
    
    public void addLog(int level, String message)
    {
        addLog(new CompileLog(level, message));
    }
    
    /**
     * The trace text is built only when trace is enabled. A null entry is stored like any other.
     */
    public void addLog(CompileLog compileLog)
    {
        if (log.isTraceEnabled())
            log.trace(new StringBuffer().append("addLog(): compileLog=").append(compileLog).toString());
        list.add(compileLog);
    }
    
    /**
     * An out-of-range index is ignored without error, and a removal shifts every later entry down
     * by one.
     */
    public void removeLog(int index)
    {
        if (index >= 0 && index < getLogCount())
        {
            Object compileLog = list.remove(index);
            if (log.isTraceEnabled())
                log.trace(new StringBuffer().append("removeLog(): index=").append(index).append(", compileLog=").append(compileLog).toString());
        }
    }
    
    public void clearLogs()
    {
        list.clear();
    }
    
    public int getLogCount()
    {
        return list.size();
    }

};
