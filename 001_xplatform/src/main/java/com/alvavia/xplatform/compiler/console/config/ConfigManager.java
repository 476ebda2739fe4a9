/*
 * Loads a Config bean from an XML file under a web application root, using Digester rules read
 * from a rule XML file, and saves one back through ConfigWriter. Both file paths are built by
 * appending ConfigVariables constants to the given root.
 */
package com.alvavia.xplatform.compiler.console.config;

import com.alvavia.xplatform.compiler.console.config.bean.Config;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.xmlrules.DigesterLoader;
import org.xml.sax.SAXException;

public class ConfigManager {
	
	public static Config readConfiguration(String contextRealPath, boolean isDefault) throws IOException, SAXException {
		// The root is concatenated directly with the relative path, so it must already end with a
		// separator.
		String configFile = contextRealPath + (isDefault ? ConfigVariables.DEFAULT_CONFIG_PATH : ConfigVariables.CONFIG_PATH);
	    String ruleXmlFile = contextRealPath + ConfigVariables.RULEXML_PATH;
		URL url = new URL("file:" + ruleXmlFile);
		Digester digester = DigesterLoader.createDigester(url);
		File file = new File(configFile);
		return (Config) digester.parse(file);
	}
	
	public static boolean writeConfiguration(String contextRealPath, Config config) throws IOException {
		String configFile = contextRealPath + ConfigVariables.CONFIG_PATH;
		new ConfigWriter().save(configFile, config);
		return true;
	}
}
