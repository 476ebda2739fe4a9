/*
 * Relative paths, under a web application root, of the editable config file, its default copy and
 * the Digester rule file.
 */
package com.alvavia.xplatform.compiler.console.config;

import java.io.File;

public class ConfigVariables {
	public static final String DEFAULT_CONFIG_PATH = "WEB-INF" + File.separator + "xplatform-ajax-env-default.xml";
	public static final String CONFIG_PATH = "WEB-INF" + File.separator + "xplatform-ajax-env.xml";
    public static final String RULEXML_PATH = "WEB-INF" + File.separator + "xconfig_rule.xml";
}
