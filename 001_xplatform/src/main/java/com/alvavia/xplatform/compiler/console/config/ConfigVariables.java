package com.alvavia.xplatform.compiler.console.config;

public class ConfigVariables {
	public static final String DEFAULT_CONFIG_PATH = "WEB-INF\\" + "xplatform-ajax-env-default.xml";
	public static final String CONFIG_PATH = "WEB-INF\\" + "xplatform-ajax-env.xml";
    public static final String RULEXML_PATH = "WEB-INF\\" + "xconfig_rule.xml";
}
