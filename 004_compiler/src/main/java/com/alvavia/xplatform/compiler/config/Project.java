/*
 * Describes one project by name, path and uri, plus two ordered lists of Variable and Script
 * entries. The workspace loader fills these lists through addVariable and addScript in document
 * order, and the saver reads them back by index and count.
 */
package com.alvavia.xplatform.compiler.config;

import java.util.ArrayList;
import java.util.List;

public class Project {

    private String name;
    private String path;
    private String uri;
    /**
     * Both lists start null and are created on the first add; until then the count methods return
     * 0 and index lookups return null.
     */
    private List variableList;
    private List scriptList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * Once the list exists, an index outside 0 to count-1 makes ArrayList throw, so callers loop
     * from 0 to getVariableCount.
     */
    public Variable getVariable(int index) {
        return variableList == null ? null : (Variable)variableList.get(index);
    }

    public void addVariable(Variable var) {
        if( variableList == null ) variableList = new ArrayList();
        variableList.add(var);
    }

    public Variable removeVariable(int index) {
        return variableList == null ? null : (Variable)variableList.remove(index);
    }

    public int getVariableCount() {
        return variableList == null ? 0 : variableList.size();
    }

    /**
     * Empties the list but keeps it allocated, and does nothing if nothing was ever added.
     */
    public void clearVariables() {
        if( variableList != null ) variableList.clear();
    }

    public Script getScript(int index) {
        return scriptList == null ? null : (Script)scriptList.get(index);
    }

    public void addScript(Script script) {
        if( scriptList == null ) scriptList = new ArrayList();
        scriptList.add(script);
    }

    public Script removeScript(int index) {
        return scriptList == null ? null : (Script)scriptList.remove(index);
    }

    public int getScriptCount() {
        return scriptList == null ? 0 : scriptList.size();
    }

    public void clearScripts() {
        if( scriptList != null ) scriptList.clear();
    }

}
