package com.alvavia.xplatform.compiler.element.metadata;

import java.util.Properties;

/**
 * A named, typed member of an element type (property, method or event), with free-form string
 * data such as its "source".
 */
public class Member {

    private String name;
    private String type;
    /**
     * Properties is a Hashtable, so a null key or value passed to put throws NullPointerException.
     */
    private Properties properties = new Properties();

    public Member() {
    }

    public Member(String name) {
        // The type stays null when none is given.
        this(name, null);
    }

    public Member(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns null when the key was never put.
     */
    public String getProperty(String key) {
        return properties.getProperty(key);
    }

    public void putProperty(String key, String value) {
        // A second put with the same key replaces the first value.
        properties.put(key, value);
    }

}
