/*
 * Renders forms and compile logs as readable text for debugging. The Form overloads of info and
 * detail both end in infoForms. The CompileLogger overloads both end in detail(CompileLogger),
 * which turns numeric levels into names through levelToString. Each formatter also writes its raw
 * values to commons-logging at debug level.
 */
package com.alvavia.xplatform.compiler;

import com.alvavia.xplatform.compiler.config.WorkspaceLog;
import com.alvavia.xplatform.compiler.element.basic.Form;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Debugger
{
    private Log log;
    /**
     * Uses the platform line separator, so the rendered lines break natively.
     */
    private static final String NEW_LINE = System.getProperty("line.separator");
    
    public Debugger()
    {
        log = LogFactory.getLog(Debugger.class);
    }
    
    public String info(Form form)
    {
        return infoForms(form);
    }
    
    
    /**
     * Gives the same text as info, since forms have no fuller rendering here.
     */
    public String detail(Form form)
    {
        return info(form);
    }
    
    public String info(CompileLogger compileLogger)
    {
        return detail(compileLogger);
    }
    
    /**
     * A null logger gives "null" and an empty one gives "compileLog=[]". Otherwise each entry gets
     * its own tab-indented line between a "compileLog=[" line and a closing "]". From the second
     * entry on, a line starts with a comma. For example, INFO "a" then ERROR "b" give "\tindex=0
     * (level=INFO, message=a)" and "\t, index=1 (level=ERROR, message=b)".
     */
    public String detail(CompileLogger compileLogger)
    {
        if (compileLogger == null)
            return String.valueOf(compileLogger);
        
        int logCount = compileLogger.getLogCount();
        if (logCount == 0)
            return "compileLog=[]";
        
        StringBuffer buffer = new StringBuffer();
        buffer.append("compileLog=[").append(NEW_LINE);
        CompileLog compileLog = null;
        int level;
        String levelStr;
        String message;
        
        for (int i = 0; i < logCount; i++)
        {
            compileLog = compileLogger.getLog(i);
            level = compileLog.getLevel();
            levelStr = levelToString(level);
            message = compileLog.getMessage();
            
            if (log.isDebugEnabled())
                log.debug(new StringBuffer().append("i=").append(i).append(", level=").append(level).append(", levelStr=").append(levelStr).append(", message=").append(message).toString());
            
            buffer.append("\t");
            if (i > 0)
                buffer.append(", ");
            
            buffer.append("index=").append(i);
            buffer.append(" (level=").append(levelStr);
            buffer.append(", message=").append(message);
            buffer.append(')').append(NEW_LINE);
        }
        buffer.append(']');
        return buffer.toString();
    }
    
    /**
     * form must be non-null. The "subForm" property is cast to List, so a value of another type
     * there throws ClassCastException, while a missing one prints as "null".
     */
    private String infoForms(Form form)
    {
        StringBuffer buffer = new StringBuffer();
        String name = form.getName();
        String path = form.getPath();
        String parentPath = form.getParentPath();
        List subForms = (List)(form.getProperty("subForm"));
        if (log.isDebugEnabled())
            log.debug(new StringBuffer().append("name=").append(name).append(", path=").append(path).append(", parentPath=").append(parentPath).append(", form=").append(form).toString());
        
        buffer.append("\t");
        buffer.append(" (name=").append(name);
        buffer.append(", path=").append(path);
        buffer.append(", parentPath=").append(parentPath);
        buffer.append(", subForm=").append(subForms);
        buffer.append(')').append(NEW_LINE);
        
        return buffer.toString();
    }
    
    /**
     * The cases are WorkspaceLog's level constants, which the switch needs to be compile-time
     * constants. Any other value becomes "UNKNOWN".
     */
    private String levelToString(int level)
    {
        String levelStr;
        switch (level)
        {
        case WorkspaceLog.TRACE:
            levelStr = "TRACE";
            break;
        case WorkspaceLog.DEBUG:
            levelStr = "DEBUG";
            break;
        case WorkspaceLog.INFO:
            levelStr = "INFO";
            break;
        case WorkspaceLog.WARN:
            levelStr = "WARN";
            break;
        case WorkspaceLog.ERROR:
            levelStr = "ERROR";
            break;
        case WorkspaceLog.FATAL:
            levelStr = "FATAL";
            break;
        default:
            levelStr = "UNKNOWN";
        }

        return levelStr;
    }

};
