/*
 * Derives HTTP URIs and filesystem locations for a form request, relative to the project that owns
 * the form. The servlet path is mapped to a real file, the application file is resolved from that
 * form's directory via applicationPath, and the application file's parent is taken as the project
 * directory. That directory anchors theme style lookup and sub-form loading. URIs are derived by
 * trimming the request URI or URL by one segment plus one more per '/' in applicationPath.
 * applicationPath is state shared by these methods, so it must be set before any of them run.
 */
package com.alvavia.xplatform.compiler.builder.html;

import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class HtmlRequest {
	private Log log = LogFactory.getLog(HtmlRequest.class);
	
	/**
	 * Path of the application file relative to the requested form's directory; its '/' count sets
	 * how far URIs are trimmed.
	 */
	private String applicationPath;
	
	public String getContextPath(final HttpServletRequest request) {
		return ( request.getContextPath() );
	}
	
	public String getLoaderUri(final HttpServletRequest request) {
		String contextPath = request.getContextPath();
		// Example: context path "/ctx" gives "/ctx/resources".
		return ( new StringBuffer().append(contextPath).append("/resources").toString() );
	}
	
	public void setApplicationPath(String applicationPath) {
		this.applicationPath = applicationPath;
	}
	
	/**
	 * Returns the project's URI as recognized by HTTP
	 */
	public String getProjectUri( final HttpServletRequest request ) {
		// Example: requestUri "/ctx/app/forms/a.fdl" with applicationPath "../app.adl" (depth 1)
		// gives "/ctx/app".
		String requestUri = request.getRequestURI();
		if ( log.isDebugEnabled() )
			log.debug(new StringBuffer("getProjectUri(): ").append("applicationPath=").append(applicationPath).append(", requestUri=").append(requestUri).append(", DepthCount=").append(getDepthCount(applicationPath)).append(", ParentUri=").append(getParentUri(requestUri, getDepthCount(applicationPath))).toString());
		
		return getParentUri(requestUri, getDepthCount(applicationPath));
	}
	
	/**
	 * Returns the URI (as recognized by HTTP) of the given theme
	 * 
	 * @param request The HTTP request
	 * @param theme The theme's name
	 * @return The URI for the theme
	 */
	public String getThemeUri(final HttpServletRequest request, final String theme) {
		String projectUri = getProjectUri(request);
		return ( new StringBuffer().append(projectUri).append("/_theme_/").append(theme).toString() );
	}
	
	/**
	 * Returns the theme style's URI (as recognized by HTTP)
	 * 
	 * @param application
	 * @param request
	 * @param theme  Theme's name
	 * @return  The style's URI, or null if the theme does not exist
	 */
	public String getThemeStyleUri(final ServletContext application, final HttpServletRequest request, final String theme) {
		String servletPath = request.getServletPath();
		String realPath = getRealPath(application, servletPath);
		// The form file's parent directory is the base from which applicationPath is resolved.
		File fdlFile = new File(realPath);
		File adlFile = new File(fdlFile.getParent(), applicationPath);
		File projectDir = adlFile.getParentFile();
		File themeDir = new File(projectDir, new StringBuffer("_theme_").append(File.separator).append(theme).toString());
		boolean exists = themeDir.exists();
		
		if ( log.isDebugEnabled() )
			log.debug(new StringBuffer("getThemeStyleFileUri(): ").append("servletPath=").append(servletPath).append(", fdlFile=").append(fdlFile).append(", adlFile=").append(adlFile).append(", projectDir=").append(projectDir).append(", themeDir=").append(themeDir).append(", themeExists=").append(exists).toString());
		
		if ( !exists )
			return null;
		
		// When the theme directory exists but holds no .css file, the project URI itself is
		// returned rather than null.
		String stylePath = findStyleFile(projectDir, themeDir);
		String projectUri = getProjectUri(request);

		String styleUri = projectUri;
		if ( stylePath != null ) {
			styleUri = new StringBuffer().append(styleUri).append('/').append(stylePath.replace('\\', '/')).toString();
		} else {
			log.info("WARNING!! Can't find Style_File");
		}
		
		if ( log.isDebugEnabled() )
			log.debug(new StringBuffer("getThemeStyleFileUri(): ").append("stylePath=").append(stylePath).append(", styleUri=").append(styleUri).toString());
		
		return styleUri;
	}
	
	/**
	 * Returns the project's absolute URL, as known to HTTP.
	 */
	public String getProjectUrl(final HttpServletRequest request) {
		String requestUrl = request.getRequestURL().toString();
		return getParentUri(requestUrl, getDepthCount(applicationPath));
	}
	
	public String getFormSource( final ServletContext application, final HttpServletRequest request, final String subFdlPath ) {
		String servletPath = request.getServletPath();
		String realPath = getRealPath(application, servletPath);
		File fdlFile = new File(realPath);
		File adlFile = new File(fdlFile.getParent(), applicationPath);
		File projectDir = adlFile.getParentFile();
		File subFdlFile = new File(projectDir, subFdlPath);
		// The sub-form is read only when its canonical path lies inside the project directory and
		// the file exists; otherwise null is returned.
		boolean exists = isWithinDirectory(projectDir, subFdlFile) && subFdlFile.exists();
		
		if ( log.isDebugEnabled() )
			log.debug(new StringBuffer("getFormSource(): ").append("servletPath=").append(servletPath).append(", fdlFile=").append(fdlFile).append(", adlFile=").append(adlFile).append(", projectDir=").append(projectDir).append(", subFdlFile=").append(subFdlFile).append(", subFdlExists=").append(exists).toString());
		
		if (exists) {
			FileInputStream in = null;
			InputStreamReader reader = null;
			CharArrayWriter writer = null;
			try {
				in = new FileInputStream(subFdlFile);
				reader = new InputStreamReader(in, "UTF-8");
				// The file's byte length plus room for the wrapper serves only as an initial
				// capacity hint; the writer grows as needed.
				writer = new CharArrayWriter((int) (subFdlFile.length() + 32L));
				// The sub-form source is wrapped as the body of a function taking self and parent,
				// closed by the "}" written after the read loop.
				writer.write(new StringBuffer("function(self, parent) {").append(System.getProperty("line.separator")).toString());
				char buffer[] = new char[4096];
				for (;;) {
					int n = reader.read(buffer);
					if (n == -1)
						break;
					writer.write(buffer, 0, n);
				}
				writer.write("}");
				// The string is built before the finally block closes the writer, reader and
				// stream.
				return writer.toString();
			} catch (IOException e) {
				// A read failure is logged and falls through to the final return null.
				if (log.isErrorEnabled())
					log.error(new StringBuffer("Could not read sub form: ").append(subFdlFile).toString(), e);
			} finally {
				if (writer != null)
					writer.close();
				// Close failures are ignored so that the remaining resources still get closed.
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
					}
				}
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return null;
	}
	
 	/**
 	 * Finds the theme's style file and returns the path to it, relative to the project's directory. It is assumed
 	 * that each theme has at most one style (the first style file that the method finds). The search is depth-first.
 	 * 
 	 * @param baseDir  The project's directory
 	 * @param dir      The directory to start the search at
 	 * @return The relative path to the style file, or null if no file can be found
 	 */
 	private String findStyleFile(final File baseDir, final File dir) {
 		// listFiles returns null for a non-directory or on an I/O error; count 0 then makes the
 		// method return null.
 		File[] files = dir.listFiles();
 		int count = files == null ? 0 : files.length;
 		if (log.isTraceEnabled())
 			log.trace(new StringBuffer("findStyleFile(): ").append("baseDir=").append(baseDir).append(", dir=").append(dir).append(", count=").append(count).toString());
 		
 		for (int i=0; i<count; i++) {
 			// Subdirectories are searched fully before later entries, so the first .css found in
 			// listing order wins.
 			if ( files[i].isDirectory() ) {
 				String path = findStyleFile(baseDir, files[i]);
 				if ( path != null )
 					return path;
 			} else {
 				String filename = files[i].getName();
 				int lastDot = filename.lastIndexOf('.');
 				// lastDot > 0 skips names with no dot and names beginning with a dot, such as
 				// ".css".
 				if ( lastDot > 0 ) {
 					String extension = filename.substring(lastDot + 1);
 					if ("css".equalsIgnoreCase(extension)) {
 						String filePath = files[i].getAbsolutePath();
 						String basePath = baseDir.getAbsolutePath();
 						if ( log.isTraceEnabled() )
 							log.trace(new StringBuffer("findStyleFile(): ").append("path=").append(filePath).append(", basePath=").append(basePath).toString());
 						
 						// Example: base "/p" and file "/p/_theme_/blue/s.css" give
 						// "_theme_/blue/s.css" in platform separators, which the caller turns into
 						// '/'.
 						return ( filePath.substring(basePath.length() + 1 /* skip the separator */) );
 					}
 				}
 			}
 		}
 		return null;
 	}
	
	private boolean isWithinDirectory(final File baseDir, final File file) {
		try {
			// A null base directory is taken as the current working directory.
			String basePath = (baseDir == null ? new File("") : baseDir).getCanonicalPath();
			String filePath = file.getCanonicalPath();
			// The trailing separator stops a sibling such as "/proj2" from matching base "/proj".
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return filePath.equals(basePath) || filePath.startsWith(prefix);
		} catch (IOException e) {
			// A path that cannot be canonicalized is treated as outside the directory.
			return false;
		}
	}
	
	private String getRealPath(final ServletContext application, final String path) {
		// getRealPath can return null, for example when the content is not on disk; the resource
		// URL is then used only if it is a file: URL.
		String res = application.getRealPath(path);
		if ( res == null ) {
			try {
				URL url = application.getResource(path);
				if ( url != null ) {
					String protocol = url.getProtocol();
					if ( "file".equals(protocol) ) {
						String file = url.getFile();
						// On Windows a file URL path like "/C:/x/a.fdl" becomes "C:\x\a.fdl".
						if ( File.separatorChar == '\\' ) {
							if ( file.charAt(0) == '/' ) {
								file = file.substring(1);
							}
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
	private String getParentUri(final String uri, final int depth) {
		// Starting one past the end makes the first lastIndexOf search from the final character.
		int start = uri.length() + 1;
		int count = 0;
		// The loop finds depth + 1 slashes from the end: the first drops the file name, each
		// further one drops a directory.
		while (count <= depth) {
			int delim = uri.lastIndexOf('/', start - 1);
			// A URI with too few slashes for the requested depth yields null.
			if (delim == -1)
				return null;
			start = delim;
			count++;
		}
		return uri.substring(0, start);
	}
	
	/**
	 * Counts every '/' in the path, e.g. "../app.adl" gives 1 and "a/b/c.adl" gives 2.
	 */
	private int getDepthCount(final String uri) {
		int start = 0;
		int count = 0;
		while (true) {
			int delim = uri.indexOf('/', start);
			if (delim == -1)
				return count;
			count++;
			start = delim + 1;
		}
	}
	
}
