/*
 * Holds one external library entry, made of a name, a version, a uri and an apply flag, each with
 * a plain getter and setter that checks nothing.
 */
package com.alvavia.xplatform.compiler.config;

/**
 * A library of the workspace; the apply flag defaults to false when not set.
 */
public class ExternalLib {

    private String name;
    private String version;
    private String uri;
    /**
     * Being a primitive, this flag is never null, unlike the String fields, which stay null until
     * set.
     */
    private boolean apply;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public boolean isApply() {
        return apply;
    }

    public void setApply(boolean apply) {
        this.apply = apply;
    }

}
