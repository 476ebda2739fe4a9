package com.alvavia.xplatform.compiler.config;

/**
 * A name and value pair of a project.
 */
public class Variable {

    /**
     * Both stay null until set, and nothing here rejects an empty name.
     */
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
