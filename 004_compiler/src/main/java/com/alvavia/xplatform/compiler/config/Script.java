/*
 * Holds one script entry of a project, its uri and whether it applies, both set from XML
 * attributes by the loader.
 */
package com.alvavia.xplatform.compiler.config;

public class Script {

    private String uri;
    private boolean apply;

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
