/*
 * Holds the settings for one compile run and hands part of them to the resulting application. The
 * Properties constructor fills the lists, maps and path strings, and the setters fill or replace
 * any field. setApplication copies every non-null setting from a fixed set into the given
 * Application before storing it. Settings must therefore be in place before that call, because
 * later setter calls do not reach an application already stored. The form, form directory and
 * name, JS file map and component style structure are held here only and never copied.
 */
package com.alvavia.xplatform.compiler;

import com.alvavia.xplatform.compiler.element.Application;
import com.alvavia.xplatform.compiler.element.basic.Form;
import com.alvavia.xplatform.compiler.element.metadata.stylestructure.ComponentStyleStructure;

import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 *
 * CompileEnv는 컴파일 환경을 나타내는 class이다. 컴파일을 위한 환경정보를 가지고 있다.
 *
 */
public class CompileEnv
{
    /**
     * Raw List taken from the "compileList" entry; its element type is not checked here.
     */
    private List compileList;
    /**
     * The three maps come from entries of the same names; the casts throw ClassCastException
     * during construction if a value of another type is stored under one of those keys.
     */
    private Map resourceList;
    private Map exscriptList;
    private Map optionList;
    
    /**
     * The string settings are read with getProperty, which gives null both for a missing key and
     * for an entry whose value is not a String.
     */
    private String projectUrl;
    private String sourceDir;
    private String targetDir;
    private String appName;
    private String context;
    
    private String loaderPath;
    
    private String formDir;
    private String formName;
    
    /**
     * No key in the constructor fills this, so only setThemeCss sets it, and it reaches the
     * application only if set before setApplication.
     */
    private String themeCss;
    
    // 컴파일 결과 application
    private Application application;
    
    // 컴파일 대상 Form
    private Form form;
    
    /**
     * Held for callers only; setApplication does not copy it.
     */
    private Map jsFiles;
    
    // 컴포넌트 스타일 구조
    private ComponentStyleStructure compStyleStucture;
    
    /**
     * Reads the list and map values with get and the strings with getProperty. formDir, formName,
     * themeCss, jsFiles, form and the style structure stay null until their setters run.
     */
    public CompileEnv(Properties consoleEnv)
    {
        compileList = (List)consoleEnv.get("compileList");
        
        resourceList = (Map)consoleEnv.get("resourceList");
        exscriptList = (Map)consoleEnv.get("exscriptList");
        optionList = (Map)consoleEnv.get("optionList");
        
        projectUrl = consoleEnv.getProperty("projectUrl");
        sourceDir = consoleEnv.getProperty("sourceDir");
        targetDir = consoleEnv.getProperty("targetDir");
        appName = consoleEnv.getProperty("appName");
        context = consoleEnv.getProperty("context");
        
        loaderPath = consoleEnv.getProperty("loaderPath");
    }
    
    /**
     * Leaves every field null, so setApplication copies nothing until the settings have been given
     * through setters.
     */
    public CompileEnv()
    {
        
    }
    
    public Form getForm()
    {
        return form;
    
    }
    
    public void setForm(Form form)
    {
        this.form = form;
    }
    
    public Application getApplication()
    {
        return application;
    }
    
    /**
     * Each non-null setting is put into the application under a fixed key: loader, context,
     * projectUrl, exscriptList, optionList, resourceList and themeCss. A null setting is skipped,
     * which leaves any entry the application already has under that key untouched. For example,
     * with only loaderPath set to "x", only "loader"="x" is added. A null application throws
     * NullPointerException unless every one of these settings is null.
     */
    public void setApplication(Application application)
    {
        if (getLoaderPath() != null)
            application.put("loader", getLoaderPath());
        if (getContext() != null)
            application.put("context", getContext());
        if (getProjectUrl() != null)
            application.put("projectUrl", getProjectUrl());
        if (getExscriptList() != null)
            application.put("exscriptList", getExscriptList());
        if (getOptionList() != null)
            application.put("optionList", getOptionList());
        if (getResourceList() != null)
            application.put("resourceList", getResourceList());
        if (getThemeCss() != null)
            application.put("themeCss", getThemeCss());
        
        this.application = application;
    }
    
    public List getCompileList()
    {
        return compileList;
    }
    
    public String getSourceDir()
    {
        return sourceDir;
    }
    
    public String getTargetDir()
    {
        return targetDir;
    }
    
    public String getAppName()
    {
        return appName;
    }
    
    public String getContext()
    {
        return context;
    }
    
    public String getLoaderPath()
    {
        return loaderPath;
    }
    
    public ComponentStyleStructure getComponentStyleStructure()
    {
        return compStyleStucture;
    }
    
    public void setComponentStyleStructure(ComponentStyleStructure compStyleStucture)
    {
        this.compStyleStucture = compStyleStucture;
    }
    
    public void setCompileList(List compileList)
    {
        this.compileList = compileList;
    }
    
    public void setSourceDir(String sourceDir)
    {
        this.sourceDir = sourceDir;
    }
    
    public void setTargetDir(String targetDir)
    {
        this.targetDir = targetDir;
    }
    
    public void setAppName(String appName)
    {
        this.appName = appName;
    }
    
    public void setContext(String context)
    {
        this.context = context;
    }
    
    public void setLoaderPath(String loaderPath)
    {
        this.loaderPath = loaderPath;
    }
    
    public Map getResourceList()
    {
        return resourceList;
    }
    
    public Map getExscriptList()
    {
        return exscriptList;
    }
    
    public Map getOptionList()
    {
        return optionList;
    }
    
    public String getProjectUrl()
    {
        return projectUrl;
    }
    
    public void setResourceList(Map resourceList)
    {
        this.resourceList = resourceList;
    }
    
    public void setExscriptList(Map exscriptList)
    {
        this.exscriptList = exscriptList;
    }
    
    public void setOptionList(Map optionList)
    {
        this.optionList = optionList;
    }
    
    public void setProjectUrl(String projectUrl)
    {
        this.projectUrl = projectUrl;
    }
    
    /**
     * @return Returns the formDir.
     */
    public String getFormDir() {
        return formDir;
    }
    /**
     * @return Returns the formName.
     */
    public String getFormName() {
        return formName;
    }
    /**
     * @param formDir The formDir to set.
     */
    public void setFormDir(String formDir) {
        this.formDir = formDir;
    }
    /**
     * @param formName The formName to set.
     */
    public void setFormName(String formName) {
        this.formName = formName;
    }

    public Map getJsFiles() {
        return jsFiles;
    }

    public void setJsFiles(Map jsFiles) {
        this.jsFiles = jsFiles;
    }

    public String getThemeCss()
    {
        return themeCss;
    }

    public void setThemeCss(String themeCss)
    {
        this.themeCss = themeCss;
    }

};
