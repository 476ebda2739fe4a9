/*
 * Holds the admin console's configuration in memory: an admin id and password, name/value option
 * strings, and three maps of projects, resources and exscripts. Each of those three is keyed by
 * its own "name" entry. AdminController builds one from request data before writing it out, and
 * reads one to fill its response.
 */
package com.alvavia.xplatform.compiler.console.config.bean;

import java.util.HashMap;
import java.util.Map;

public class Config {
	String adminId;
	String adminPass;
	/**
	 * Raw maps: options map a name to a value string, while the other three map a name to a Map of
	 * that entry's fields.
	 */
	Map optionList = new HashMap();
	Map projectList = new HashMap();
	Map resourceList = new HashMap();
	Map exscriptList = new HashMap();

	public String getAdminId() {
		return adminId;
	}

	public String getAdminPass() {
		return adminPass;
	}

	public Map getProjectList() {
		return projectList;
	}

	/**
	 * Returns null both when no entry has this name and when the name is stored with a null value.
	 */
	public Map getProject(String name) {
		Object project = projectList.get(name);

		if (project != null) {
			return (Map) project;
		} else {
			return null;
		}
	}

	public Map getResourceList() {
		return resourceList;
	}

	public Map getResource(String name) {
		Object resource = resourceList.get(name);

		if (resource != null) {
			return (Map) resource;
		} else {
			return null;
		}
	}

	public Map getExscriptList() {
		return exscriptList;
	}

	public Map getExscript(String name) {
		Object exscript = exscriptList.get(name);

		if (exscript != null) {
			return (Map) exscript;
		} else {
			return null;
		}
	}

	public Map getOptionList() {
		return optionList;
	}

	public void setAdminId(String adminId) {
		this.adminId = adminId;
	}

	public void setAdminPass(String adminPass) {
		this.adminPass = adminPass;
	}

	/**
	 * The key is the entry's "name" value as text, so a second entry with the same name replaces
	 * the first; an entry with no "name" throws NullPointerException.
	 */
	public void addProject(Map project) {
		projectList.put(project.get("name").toString(), project);
	}

	public void addResource(Map resource) {
		resourceList.put(resource.get("name").toString(), resource);
	}

	public void addExscript(Map exscript) {
		exscriptList.put(exscript.get("name").toString(), exscript);
	}

	public void addOption(String name, String value) {
		optionList.put(name, value);
	}
}
