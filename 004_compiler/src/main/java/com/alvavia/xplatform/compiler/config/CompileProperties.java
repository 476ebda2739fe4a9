/*
 * Holds compile settings as key-value pairs in one untyped map. Each named getter and setter reads
 * or writes a fixed string key through getString and put, and the generic get and put store any
 * other key alongside them. Equality depends only on the map contents.
 */
package com.alvavia.xplatform.compiler.config;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CompileProperties {

    /**
     * Backing store shared by every accessor, so a named setter and a put with the same key
     * overwrite the same entry.
     */
    private Map map;

    public CompileProperties() {
        this.map = new HashMap();
    }

    public String getCompileType() {
        return getString("compileType");
    }

    public void setCompileType(String compileType) {
        put("compileType", compileType);
    }

    public String getSourceDir() {
        return getString("sourceDir");
    }

    public void setSourceDir(String sourceDir) {
        put("sourceDir", sourceDir);
    }

    public String getTargetDir() {
        return getString("targetDir");
    }

    public void setTargetDir(String targetDir) {
        put("targetDir", targetDir);
    }

    public String getContextUri() {
        return getString("contextUri");
    }

    public void setContextUri(String contextUri) {
        put("contextUri", contextUri);
    }

    public String getResourceUri() {
        return getString("resourceUri");
    }

    public void setResourceUri(String resourceUri) {
        put("resourceUri", resourceUri);
    }

    public String getApplicationName() {
        return getString("applicationName");
    }

    public void setApplicationName(String applicationName) {
        put("applicationName", applicationName);
    }

    public String getProjectName() {
        return getString("projectName");
    }

    public void setProjectName(String projectName) {
        put("projectName", projectName);
    }

    public Object get(Object key) {
        return map.get(key);
    }

    /**
     * Returns null both for a missing key and for a key stored with null; any other value is
     * turned into text with toString.
     */
    public String getString(String key) {
        Object value = map.get(key);
        return value == null ? null : value.toString();
    }

    public void put(Object key, Object value) {
        map.put(key, value);
    }

    /**
     * Compares key counts first, then walks this map's keys and compares each value with the other
     * map's value for that key through equalsValue; the first mismatch returns false.
     */
    public boolean equals(Object obj) {
        if( obj instanceof CompileProperties ) {
            CompileProperties another = (CompileProperties)obj;
            Set keySet = map.keySet();
            if( keySet.size() == another.map.keySet().size() ) {
                for( Iterator iter = keySet.iterator(); iter.hasNext(); ) {
                    Object key = iter.next();
                    Object value = map.get(key);
                    Object anotherValue = another.map.get(key);
                    if( !equalsValue(value, anotherValue) ) return false;
                }
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Two nulls match, a null never matches a non-null, and otherwise the value's own equals
     * decides.
     */
    private boolean equalsValue(Object value, Object anotherValue) {
        if( value == null ) return (anotherValue == null);
        return value.equals(anotherValue);
    }

}
