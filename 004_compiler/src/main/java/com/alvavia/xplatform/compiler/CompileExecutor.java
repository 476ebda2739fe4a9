package com.alvavia.xplatform.compiler;

/**
 * Base of the parsers: keeps the CompileLogger that their messages go to.
 */
public abstract class CompileExecutor
{
    private CompileLogger logger;
    
    /**
     * Setting null makes log() drop messages again.
     */
    public void setLogger(CompileLogger logger)
    {
        this.logger = logger;
    }
    
    public CompileLogger getLogger()
    {
        return logger;
    }
    
    /**
     * Without a logger the message is dropped.
     */
    protected void log(int level, String message)
    {
        if (logger != null)
            logger.addLog(level, message);
    }

};
