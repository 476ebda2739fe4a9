/*
 * Root of a loaded configuration: an ordered list of projects, an ordered list of external
 * libraries, and optional project and user log settings. The loader creates it for the Workspace
 * element and calls addProject, addExternalLib, setProjectLog and setUserLog as each child element
 * closes. The saver reads it back through the count and index methods.
 */
package com.alvavia.xplatform.compiler.config;

import java.util.ArrayList;
import java.util.List;

public class Workspace {

    /**
     * Lists are created lazily on the first add, so a workspace without entries reports a count of
     * 0 and index lookups return null; once a list exists, an out-of-range index throws.
     */
    private List projectList;
    private List externalLibList;
    private ProjectLog projectLog;
    private UserLog userLog;

    public Project getProject(int index) {
        return projectList == null ? null : (Project)projectList.get(index);
    }

    public void addProject(Project project) {
        if( projectList == null ) projectList = new ArrayList();
        projectList.add(project);
    }

    public Project removeProject(int index) {
        return projectList == null ? null : (Project)projectList.remove(index);
    }

    public int getProjectCount() {
        return projectList == null ? 0 : projectList.size();
    }

    public void clearProjects() {
        if( projectList != null ) projectList.clear();
    }

    public ExternalLib getExternalLib(int index) {
        return externalLibList == null ? null : (ExternalLib)externalLibList.get(index);
    }

    public void addExternalLib(ExternalLib lib) {
        if( externalLibList == null ) externalLibList = new ArrayList();
        externalLibList.add(lib);
    }

    public ExternalLib removeExternalLib(int index) {
        return externalLibList == null ? null : (ExternalLib)externalLibList.remove(index);
    }

    public int getExternalLibCount() {
        return externalLibList == null ? 0 : externalLibList.size();
    }

    public void clearExternalLibs() {
        if( externalLibList != null ) externalLibList.clear();
    }

    public ProjectLog getProjectLog() {
        return projectLog;
    }

    public void setProjectLog(ProjectLog projectLog) {
        this.projectLog = projectLog;
    }

    public UserLog getUserLog() {
        return userLog;
    }

    public void setUserLog(UserLog userLog) {
        this.userLog = userLog;
    }

}
