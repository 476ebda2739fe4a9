package com.alvavia.xplatform.compiler.config;

/**
 * The workspace's user log, which adds a type to the log settings.
 */
public class UserLog extends WorkspaceLog {

    /**
     * Null until setType is called; no default type is given.
     */
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
