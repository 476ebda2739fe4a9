package com.alvavia.xplatform.compiler.builder.html;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AdlRequest {
	private Log log = LogFactory.getLog(AdlRequest.class);
	
	/**
	 * Returns the project's URI as recognized by HTTP
	 */
	public String getProjectUri( HttpServletRequest request ) {
		// The project URI is the request URI minus its last segment, e.g. "/ctx/app/main.adl"
		// gives "/ctx/app".
		String requestUri = request.getRequestURI();
		return getParentUri(requestUri);
	}
	
	/**
	 * Returns the URI (as recognized by HTTP) of the given theme
	 * 
	 * @param request The HTTP request
	 * @param theme The theme's name
	 * @return The URI for the theme
	 */
	public String getThemeUri( HttpServletRequest request, String theme ) {
		String projectUri = getProjectUri(request);
		// Unlike the HtmlRequest version, this URI ends with a slash.
		return ( new StringBuffer().append(projectUri).append("/_theme_/").append(theme).append("/").toString() );
	}
	
	/**
	 * Returns the theme style's URI (as recognized by HTTP)
	 * 
	 * @param application
	 * @param request
	 * @param theme  Theme's name
	 * @return  The style's URI, or null if the theme does not have a style
	 */
	public String getThemeStyleUri(ServletContext application, HttpServletRequest request, String theme) {
		String servletPath = request.getServletPath();
		// May be null when the resource cannot be mapped to a file, in which case the File
		// constructor throws.
		String realPath = getRealPath(application, servletPath);
		File adlFile = new File(realPath);
		// The theme folder is looked up beside the requested file, under "_theme_/<theme>".
		File projectDir = adlFile.getParentFile();
		File themeDir = new File(projectDir,
				new StringBuffer("_theme_").append(File.separator).append(theme).toString());
		boolean exists = themeDir.exists();
		
		if (log.isDebugEnabled()) {
			log.debug(new StringBuffer("getThemeStyleFileUri(): ").append("servletPath=").append(servletPath)
					.append(", adlFile=").append(adlFile).append(", projectDir=").append(projectDir)
					.append(", themeDir=").append(themeDir).append(", themeExists=").append(exists).toString());
		}
		
		if (!exists)
			return null;
		
		String stylePath = findStyleFile(projectDir, themeDir);
		if (stylePath == null)
			return null;
		String projectUri = getProjectUri(request);
		// Backslashes from a Windows relative path are turned into URI slashes.
		String styleUri = new StringBuffer().append(projectUri).append('/').append(stylePath.replace('\\', '/')).toString();
		
		if (log.isDebugEnabled()) {
			log.debug(new StringBuffer(256).append("getThemeStyleFileUri(): ").append("stylePath=").append(stylePath)
					.append(", styleUri=").append(styleUri).toString());
		}
		return styleUri;
	}
	
 	/**
 	 * Finds the theme's style file and returns the path to it, relative to the project's directory. It is assumed
 	 * that each theme has at most one style (the first style file that the method finds). The search is depth-first.
 	 * 
 	 * @param baseDir  The project's directory
 	 * @param dir      The directory to start the search at
 	 * @return The relative path to the style file, or null if no file can be found
 	 */
 	private String findStyleFile(File baseDir, File dir) {
 		File[] files = dir.listFiles();
 		// listFiles returns null for unreadable paths or non-directories; treated as an empty
 		// folder.
 		int count = files == null ? 0 : files.length;
 		if (log.isTraceEnabled()) {
 			log.trace(new StringBuffer("findStyleFile(): ").append("baseDir=").append(baseDir).append(", dir=")
 					.append(dir).append(", count=").append(count).toString());
 		}
 		for (int i=0; i<count; i++) {
 			if (files[i].isDirectory()) {
 				String path = findStyleFile(baseDir, files[i]);
 				if (path != null)
 					return path;
 			} else {
 				String filename = files[i].getName();
 				int lastDot = filename.lastIndexOf('.');
 				// Requiring the dot past index 0 skips dot-files such as ".css".
 				if (lastDot > 0) {
 					String extension = filename.substring(lastDot + 1);
 					if ("css".equalsIgnoreCase(extension)) {
 						String filePath = files[i].getAbsolutePath();
 						String basePath = baseDir.getAbsolutePath();
 						if (log.isTraceEnabled()) {
 							log.trace(new StringBuffer("findStyleFile(): ").append("path=").append(filePath)
 									.append(", basePath=").append(basePath).toString());
 						}
 						// Assumes the file lies under baseDir; "/p" plus "_theme_/t/a.css" yields
 						// "_theme_/t/a.css" after skipping the separator.
 						return filePath.substring(basePath.length() + 1 /* skip the separator */);
 					}
 				}
 			}
 		}
 		return null;
 	}
	
	private String getRealPath(ServletContext application, String path) {
		// Packed (unexpanded) deployments return null here, so the file: URL of the resource is
		// tried instead.
		String res = application.getRealPath(path);
		if (res == null) {
			try {
				URL url = application.getResource(path);
				if (url != null) {
					String protocol = url.getProtocol();
					if ("file".equals(protocol)) {
						String file = url.getFile();
						if (File.separatorChar == '\\') {
							// On Windows a file URL path looks like "/C:/x", so the leading slash
							// is dropped and separators converted.
							if (file.charAt(0) == '/')
								file = file.substring(1);
							file = file.replace('/', '\\');
						}
						res = file;
					}
				}
			} catch (MalformedURLException e) {
			}
		}
		return res;
	}
	
	/**
	 * Returns the parent URI for the given form, as known to HTTP.
	 */
	private String getParentUri(String uri) {
		// A URI without any slash has no parent, so null is returned.
		int delim = uri.lastIndexOf('/');
		if (delim == -1)
			return null;
		
		return uri.substring(0, delim);
	}
	
}
