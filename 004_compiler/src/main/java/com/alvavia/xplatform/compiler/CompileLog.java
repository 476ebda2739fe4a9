package com.alvavia.xplatform.compiler;

/**
 * One compile message with its level, from 0 = TRACE up to 5 = FATAL as WorkspaceLog numbers them.
 */
public class CompileLog
{
    /**
     * The level is stored as given; nothing checks it against the 0 to 5 range.
     */
    private int level;
    private String message;
    
    public CompileLog(int level, String message)
    {
        this.level = level;
        this.message = message;
    }
    
    public int getLevel()
    {
        return level;
    }
    
    public String getMessage()
    {
        return message;
    }

};
