package com.alvavia.xplatform.compiler;

/**
 * Thrown when a parse or build step of the compile cannot go on.
 */
public class CompileException extends Exception
{
    public CompileException(String message)
    {
        super(message);
    }
    
    /**
     * Keeps the underlying error as the cause.
     */
    public CompileException(String message, Throwable cause)
    {
        super(message, cause);
    }

};
