/*
 * Compiles a project's sources into output files under a target directory, in two modes. Form mode
 * parses the application and one form, runs the xadl and xfdl builders and returns the generated
 * page path. File mode walks a list of paths and, for each one newer than its output, rebuilds an
 * application, script or stylesheet, or copies it as a plain resource. Settings flow from a
 * Properties object into the properties field and a CompileEnv, which later calls read. Errors in
 * the list-based paths are added to a shared CompileLogger instead of being thrown.
 */
package com.alvavia.xplatform.compiler;

import com.alvavia.xplatform.compiler.builder.BuilderFactory;
import com.alvavia.xplatform.compiler.config.CompileProperties;
import com.alvavia.xplatform.compiler.config.Workspace;
import com.alvavia.xplatform.compiler.config.WorkspaceLog;
import com.alvavia.xplatform.compiler.element.Application;
import com.alvavia.xplatform.compiler.element.basic.Form;
import com.alvavia.xplatform.compiler.parser.ApplicationParser;
import com.alvavia.xplatform.compiler.parser.FormParser;
import com.alvavia.xplatform.compiler.parser.platform.ApplicationParserImpl;
import com.alvavia.xplatform.compiler.parser.platform.FormParserImpl;
import com.alvavia.xplatform.compiler.parser.platform.io.FormFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FormCompiler {

	/**
	 * Commons Logging log for tracing and timing only; errors meant for the caller go to the
	 * logger field instead.
	 */
	private Log log = LogFactory.getLog(FormCompiler.class);

	/**
	 * Collects CompileLog entries from this class and from the parsers it creates; getLogger
	 * exposes it, and compile(String) clears it at the start of each run.
	 */
	private CompileLogger logger;
	/**
	 * Environment read by compile(String); it is replaced on every compile(CompileProperties,
	 * List) call, while the list-based helpers build their own CompileEnv instead.
	 */
	private CompileEnv compileEnv;
	/**
	 * Raw settings read by compile(List) and by every private compile helper, keyed by
	 * compileType, sourceDir, targetDir, appName, projectUrl, context and loaderPath.
	 */
	private Properties properties;

	public FormCompiler(Properties p) {
		this.compileEnv = new CompileEnv(p);
		this.properties = p;
		this.logger = new CompileLogger();
	}

	/**
	 * Sets only the logger, so compileEnv and properties stay null until
	 * compile(CompileProperties, List) fills them; calling compile(List) or compile(String) first
	 * would dereference null.
	 */
	public FormCompiler(Workspace workspace) {
		this.logger = new CompileLogger();
	}

	/**
	 * Rebuilds properties and compileEnv from cp on each call, so settings from an earlier call
	 * never leak into this one; an unknown compileType only adds an error entry and compiles
	 * nothing.
	 */
	public void compile(CompileProperties cp, List list) {
		if (log.isDebugEnabled())
			log.debug("컴파일 시작: " + this);
		String compileType = cp.getCompileType();
		if (log.isDebugEnabled())
			log.debug("compile(CompileProperties, List): compileType=" + compileType);
		// File mode omits appName, since each xadl file in the list supplies its own application
		// name in compileApp.
		if ("file".equals(compileType)) {
			Properties p = new Properties();
			p.setProperty("compileType", cp.getCompileType());
			p.setProperty("sourceDir", cp.getSourceDir());
			p.setProperty("targetDir", cp.getTargetDir());
			p.setProperty("projectUrl", cp.getProjectName());
			p.setProperty("context", cp.getContextUri());
			p.setProperty("loaderPath", cp.getResourceUri());
			compileEnv = new CompileEnv(p);
			properties = p;
			compileFile(list);
		} else if ("form".equals(compileType)) {
			Properties p = new Properties();
			p.setProperty("compileType", cp.getCompileType());
			p.setProperty("sourceDir", cp.getSourceDir());
			p.setProperty("targetDir", cp.getTargetDir());
			p.setProperty("appName", cp.getApplicationName());
			p.setProperty("projectUrl", cp.getProjectName());
			p.setProperty("context", cp.getContextUri());
			p.setProperty("loaderPath", cp.getResourceUri());
			compileEnv = new CompileEnv(p);
			properties = p;
			// The form's output path relative to the target directory is handed back through cp
			// under "formUri"; it is null when compileForm failed.
			String formUri = compileForm(list);
			cp.put("formUri", formUri);
		} else {
			addLog(WorkspaceLog.ERROR, "Invalid compile type: " + compileType);
		}
	}

	public CompileLogger getLogger() {
		return this.logger;
	}

	/** 
	 * form을 컴파일하고 결과 html 파일의 경로를 반환한다.
     * @param filename 프로젝트를 구성하는 xfdl파일의 상대 경로
     * @return form에 대한 html 파일의 경로, 이 경로는 프로젝트를 구성하는 xfdl파일의 path를 기준으로 한다.
     * html 파일의 절대 경로를 반환받고 싶으면, html 파일의 상대경로를 compileEnv.getTargetDir()의 반환 값과 결합하면 된다.
	 */
	public String compile(String filename) throws Exception {
		if (log.isInfoEnabled())
			log.info("* Compile Start");
		if (log.isDebugEnabled()) {
			log.debug("filename=" + filename + ", sourceDir=" + compileEnv.getSourceDir() + ", targetDir=" + compileEnv.getTargetDir()
					+ ", appName=" + compileEnv.getAppName() + ", context=" + compileEnv.getContext() + ", loaderPath=" + compileEnv.getLoaderPath());
		}
		// All five settings must be non-null before any parsing starts; otherwise the
		// IllegalArgumentException message lists every value so the missing one is visible.
		if (compileEnv.getSourceDir() == null || compileEnv.getTargetDir() == null || compileEnv.getAppName() == null
                || compileEnv.getContext() == null || compileEnv.getLoaderPath() == null) {
			throw new IllegalArgumentException(
					"sourceDir=" + compileEnv.getSourceDir() + ", targetDir=" + compileEnv.getTargetDir()
					+ ", appName=" + compileEnv.getAppName()
                                        + ", context=" + compileEnv.getContext() + ", loaderPath=" + compileEnv.getLoaderPath());
        }

		logger.clearLogs();

		if (log.isDebugEnabled() && compileEnv.getCompileList() != null) {
			Iterator compIter = compileEnv.getCompileList().iterator();
			log.debug(" == 업데이트 된 목록 == ");
			while (compIter.hasNext()) {
				log.debug("file=" + compIter.next());
			}
		}
		
		// Each elapsed duration is formatted as if it were an instant after the epoch, so the
		// minute, second and millisecond fields read as the duration.
		SimpleDateFormat sdf = new SimpleDateFormat("mm:ss:S");

		/* Step 1 * Parsing Application Xadl */
		long current = System.currentTimeMillis();
		long startTime = current;

		String sourceDir = compileEnv.getSourceDir();
		String appName = compileEnv.getAppName();
		ApplicationParser appParser = new ApplicationParserImpl();
		appParser.setLogger(logger);
		// Unlike compileForm, parse failures here are not caught and propagate to the caller of
		// this method.
		Application app = appParser.parse(sourceDir, appName);
		compileEnv.setApplication(app);

		long appParseTime = System.currentTimeMillis() - current;

		/* Step 2 * Parsing Form Xfdl */
		current = System.currentTimeMillis();
		if (log.isInfoEnabled())
			log.info("* Application parsing time=" + sdf.format(new Date(appParseTime)));
		FormParser formParser = new FormParserImpl();
		formParser.setLogger(logger);
		Form form = formParser.parse(sourceDir, filename, app);
		compileEnv.setForm(form);

		long formParseTime = System.currentTimeMillis() - current;

		/* Step 3 * CSS Convert */
		current = System.currentTimeMillis();
		if (log.isInfoEnabled())
			log.info("* Form parsing time = " + sdf.format(new Date(formParseTime)));
		// Style and script builders run on the shared environment before the form directory and
		// name are set, while the xadl and xfdl builders run only after they are set.
		BuilderFactory styleFileBuilder = BuilderFactory.getBuilder("style");
		styleFileBuilder.build(compileEnv);

		long cssConvertTime = System.currentTimeMillis() - current;

		/* Step 4 * Build JS */
		current = System.currentTimeMillis();
		if (log.isInfoEnabled())
			log.info("* Css convert time = " + sdf.format(new Date(cssConvertTime)));
		BuilderFactory javascriptFileBuilder = BuilderFactory.getBuilder("javascript");
		javascriptFileBuilder.build(compileEnv);

		long jsBuildTime = System.currentTimeMillis() - current;

		/* Step 5 * Build ADL */
		current = System.currentTimeMillis();
		if (log.isInfoEnabled())
			log.info("* Js building time = " + sdf.format(new Date(jsBuildTime)));

		FormFile formFile = new FormFile(app, sourceDir, filename);
		String formFilePath = formFile.getPath();
		// The path is split at the platform separator; with no separator formDir stays null and
		// the result becomes a bare file name.
		int index = formFilePath.lastIndexOf(File.separatorChar);
		String formDir = (index == -1 ? null : formFilePath.substring(0, index));
		String formName = formFile.getSimpleName();
		compileEnv.setFormDir(formDir);
		compileEnv.setFormName(formName);
		if (log.isTraceEnabled())
			log.trace("dir=" + formDir + ", name=" + formName);
		BuilderFactory xadlFileBuilder = BuilderFactory.getBuilder("xadl");
		xadlFileBuilder.build(compileEnv);
		long xadlBuildTime = System.currentTimeMillis() - current;

		/* Step 6 * Build FDL */
		current = System.currentTimeMillis();
		if (log.isInfoEnabled())
			log.info("* Xadl building time = " + sdf.format(new Date(xadlBuildTime)));
		BuilderFactory xfdlFileBuilder = BuilderFactory.getBuilder("xfdl");
		xfdlFileBuilder.build(compileEnv);
		long xfdlBuildTime = System.currentTimeMillis() - current;

		/* Compile End */
		current = System.currentTimeMillis();
		if (log.isInfoEnabled())
			log.info("* Xfdl building time = " + sdf.format(new Date(xfdlBuildTime)));
		if (log.isInfoEnabled())
			log.info("* Total elaspe time = " + sdf.format(new Date(System.currentTimeMillis() - startTime)));
		if (log.isInfoEnabled())
			log.info("* Compile End");

		// Example: formDir "./pages\\sub" and formName "Main" become "pages/sub/Main.html";
		// backslashes are turned into slashes and a single leading "./" is dropped.
		if (formDir == null) {
            return formName + ".html";
		} else {
			String parent = formDir.replace('\\', '/');
			if (parent.startsWith("./"))
				parent = parent.substring(2);
			return parent + '/' + formName + ".html";
		}
	}

	/**
	 * Dispatches on the compileType held in properties; only form mode returns a value, file mode
	 * and an invalid type both return null.
	 */
	public String compile(List list) {
		if (log.isDebugEnabled())
			log.debug("컴파일 시작: " + this);
		String compileType = properties.getProperty("compileType");
		if (log.isDebugEnabled())
			log.debug("compile(List): compileType=" + compileType);
		if ("file".equals(compileType)) {
			compileFile(list);
		} else if ("form".equals(compileType)) {
			return compileForm(list);
		} else {
			addLog(WorkspaceLog.ERROR, "Invalid compile type: " + compileType);
		}
		return null;
	}

	/**
	 * Each entry is converted with toString and resolved against both sourceDir and targetDir;
	 * entries whose output is up to date are skipped and only traced.
	 */
	private void compileFile(List list) {
		String sourceDir = properties.getProperty("sourceDir");
		String targetDir = properties.getProperty("targetDir");
		int count = list.size();
		for (int i = 0; i < count; i++) {
			String path = list.get(i).toString();
			boolean isNewer = isNewer(sourceDir, targetDir, path);
			if (isNewer) {
				if (log.isDebugEnabled()) {
					log.debug("compileFile(List): i=" + i + ", isNewer=" + isNewer + ", path=" + path + ", sourceDir="
							+ sourceDir + ", targetDir=" + targetDir);
				}
				String extension = getFileExtension(path);
				// The extension is taken after the last dot of the whole path, so "lib.v2/README"
				// yields "v2/README" and falls through to the resource copy, as does a path with
				// no dot.
				if ("xfdl".equalsIgnoreCase(extension)) {
					// XFDL form 파일은 여기서 컴파일하지 않음
				} else if ("xadl".equalsIgnoreCase(extension)) {
					compileApp(path);
				} else if ("xprj".equalsIgnoreCase(extension)) {
					// 프로젝트 파일은 컴파일하지 않음
				} else if ("js".equalsIgnoreCase(extension) || "xjs".equalsIgnoreCase(extension)) {
					// Each failure is logged and recorded, then the loop continues, so one bad
					// file does not stop the remaining entries.
					try {
						compileJavaScript(path);
					} catch (Exception e) {
						if (log.isErrorEnabled())
							log.error("Could not compile file: " + path, e);
						addLog(WorkspaceLog.ERROR, "Could not compile file: " + path);
					}
				} else if ("css".equalsIgnoreCase(extension)) {
					try {
						compileStyleSheet(path);
					} catch (Exception e) {
						if (log.isErrorEnabled())
							log.error("Could not compile file: " + path, e);
						addLog(WorkspaceLog.ERROR, "Could not compile file: " + path);
					}
				} else {
					try {
						compileResource(path);
					} catch (Exception e) {
						if (log.isErrorEnabled())
							log.error("Could not copy file: " + path, e);
						addLog(WorkspaceLog.ERROR, "Could not copy file: " + path);
					}
				}
			} else {
				if (log.isTraceEnabled()) {
					log.trace("compileFile(List): i=" + i + ", isNewer=" + isNewer + ", path=" + path + ", sourceDir="
							+ sourceDir + ", targetDir=" + targetDir);
				}
			}
		}
	}

	/**
	 * Builds a throwaway environment holding only the two directories and a one-element
	 * compileList, so the javascript builder sees no application or form.
	 */
	private void compileJavaScript(String path) throws Exception {
		String sourceDir = properties.getProperty("sourceDir");
		String targetDir = properties.getProperty("targetDir");
		Properties p = new Properties();
		p.setProperty("sourceDir", sourceDir);
		p.setProperty("targetDir", targetDir);
		List list = new ArrayList();
		list.add(sourceDir + File.separator + path);
		p.put("compileList", list);
		CompileEnv env = new CompileEnv(p);
		BuilderFactory javascriptFileBuilder = BuilderFactory.getBuilder("javascript");
		javascriptFileBuilder.build(env);
	}

	private void compileStyleSheet(String path) throws Exception {
		String sourceDir = properties.getProperty("sourceDir");
		String targetDir = properties.getProperty("targetDir");
		Properties p = new Properties();
		List list = new ArrayList();
		// Theme paths have the form "_theme_<sep>name<sep>subdir<sep>file"; a path with fewer than
		// three separators is silently skipped.
		if (path.startsWith("_theme_")) {
			int themeIndex = path.indexOf('\\');
			if (themeIndex == -1)
				themeIndex = path.indexOf('/');
			if (themeIndex == -1)
				return;
			int nameIndex = path.indexOf('\\', themeIndex + 1);
			if (nameIndex == -1)
				nameIndex = path.indexOf('/', themeIndex + 1);
			if (nameIndex == -1)
				return;
			int subdirIndex = path.indexOf('\\', nameIndex + 1);
			if (subdirIndex == -1)
				subdirIndex = path.indexOf('/', nameIndex + 1);
			if (subdirIndex == -1)
				return;
			// Example: "_theme_/blue/css/a.css" gives sourceDir "<src>/_theme_/blue/css",
			// targetDir "<tgt>/_theme_/blue" and path "a.css", so the subdirectory is part of the
			// source root but not of the target root.
			sourceDir = sourceDir + File.separator + path.substring(0, subdirIndex);
			targetDir = targetDir + File.separator + path.substring(0, nameIndex);
			path = path.substring(subdirIndex + 1);

			log.trace("compileResource():" + ", sourceDir=" + sourceDir + ", targetDir=" + targetDir + ", path=" + path);

		}
		p.setProperty("sourceDir", sourceDir);
		p.setProperty("targetDir", targetDir);
		list.add(sourceDir + File.separator + path);
		p.put("compileList", list);
		CompileEnv env = new CompileEnv(p);
		BuilderFactory styleFileBuilder = BuilderFactory.getBuilder("style");
		styleFileBuilder.build(env);
	}

	/**
	 * Treats the list entry itself as the application name after stripping one leading "./" or
	 * ".\\", then builds only the xadl output for it.
	 */
	private void compileApp(String path) {
		String sourceDir = properties.getProperty("sourceDir");
		String targetDir = properties.getProperty("targetDir");
		String appName = path;
		if (appName.startsWith(".\\")) {
			appName = appName.substring(2);
		} else if (appName.startsWith("./")) {
			appName = appName.substring(2);
		}

		if (log.isTraceEnabled())
			log.trace("compileApp():" + ", sourceDir=" + sourceDir + ", targetDir=" + targetDir + ", appName=" + appName);

		Properties p = new Properties();
		p.setProperty("sourceDir", sourceDir);
		p.setProperty("targetDir", targetDir);
		p.setProperty("appName", appName);
		p.setProperty("projectUrl", properties.getProperty("projectUrl"));
		p.setProperty("context", properties.getProperty("context"));
		p.setProperty("loaderPath", properties.getProperty("loaderPath"));

		CompileEnv env = new CompileEnv(p);
		// Supplies an empty map for JavaScript files, since no javascript builder runs in this
		// path to fill it.
		env.setJsFiles(new HashMap());

		ApplicationParser appParser = new ApplicationParserImpl();
		appParser.setLogger(logger);

		Application app = null;
		try {
			app = appParser.parse(sourceDir, appName);
		} catch (CompileException e) {
			if (log.isErrorEnabled())
				log.error("Could not parse application: " + appName, e);
			addLog(WorkspaceLog.ERROR, "Could not parse application: " + appName);
			// Parse failure ends the method after recording an error, so the xadl builder never
			// sees an environment without an application.
			return;
		}
		env.setApplication(app);

		try {
			BuilderFactory adlFileBuilder = BuilderFactory.getBuilder("xadl");
			adlFileBuilder.build(env);
		} catch (Exception e) {
			if (log.isErrorEnabled())
				log.error("Could not compile application: " + appName, e);
			addLog(WorkspaceLog.ERROR, "Could not compile application: " + appName);
		}
	}

	private void compileResource(String path) throws IOException {
		String sourceDir = properties.getProperty("sourceDir");
		String targetDir = properties.getProperty("targetDir");
		// Same theme parsing as compileStyleSheet, except the target root keeps the subdirectory
		// too: "_theme_/blue/img/x.png" copies "x.png" from "<src>/_theme_/blue/img" to
		// "<tgt>/_theme_/blue/img".
		if (path.startsWith("_theme_")) {
			int themeIndex = path.indexOf('\\');
			if (themeIndex == -1)
				themeIndex = path.indexOf('/');
			if (themeIndex == -1)
				return;
			int nameIndex = path.indexOf('\\', themeIndex + 1);
			if (nameIndex == -1)
				nameIndex = path.indexOf('/', themeIndex + 1);
			if (nameIndex == -1)
				return;
			int subdirIndex = path.indexOf('\\', nameIndex + 1);
			if (subdirIndex == -1)
				subdirIndex = path.indexOf('/', nameIndex + 1);
			if (subdirIndex == -1)
				return;
			sourceDir = sourceDir + File.separator + path.substring(0, subdirIndex);
			targetDir = targetDir + File.separator + path.substring(0, subdirIndex);
			path = path.substring(subdirIndex + 1);

			log.trace("compileResource():" + ", sourceDir=" + sourceDir + ", targetDir=" + targetDir + ", path=" + path);
		}
		copy(sourceDir, targetDir, path);
	}

	/**
	 * Copies in 4096-byte chunks, creating missing target directories first; an existing target is
	 * overwritten, and failures while closing either stream are ignored.
	 */
	private void copy(String sourceDir, String targetDir, String path) throws IOException {
		File source = new File(sourceDir, path);
		File target = new File(targetDir, path);
		File targetParent = target.getParentFile();
		if (!targetParent.exists())
			targetParent.mkdirs();
		FileInputStream in = new FileInputStream(source);
		FileOutputStream out = new FileOutputStream(target);
		byte[] buffer = new byte[4096];
		try {
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
			try {
				out.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Runs application parse, form parse, xadl build and xfdl build in that order; any failure
	 * records an error and returns null so later steps never run on partial state.
	 */
	private String compileForm(List list) {
		String sourceDir = properties.getProperty("sourceDir");
		String targetDir = properties.getProperty("targetDir");
		String appName = properties.getProperty("appName");

		if (log.isTraceEnabled())
			log.trace("compileForm(): list=" + list + ", sourceDir=" + sourceDir + ", targetDir=" + targetDir
					+ ", appName=" + appName);

		// Only the first entry with an xfdl extension is compiled; if the list has none, filename
		// is null.
		String filename = findFormFilename(list);
		if (log.isTraceEnabled())
			log.trace("compileForm(): filename=" + filename);
		Properties p = new Properties();
		p.setProperty("sourceDir", sourceDir);
		p.setProperty("targetDir", targetDir);
		p.setProperty("appName", appName);
		p.setProperty("projectUrl", properties.getProperty("projectUrl"));
		p.setProperty("context", properties.getProperty("context"));
		p.setProperty("loaderPath", properties.getProperty("loaderPath"));

		CompileEnv env = new CompileEnv(p);
		env.setJsFiles(new HashMap());

		ApplicationParser appParser = new ApplicationParserImpl();
		appParser.setLogger(logger);

		Application app = null;
		try {
			app = appParser.parse(sourceDir, appName);
		} catch (CompileException e) {
			if (log.isErrorEnabled())
				log.error("Could not parse application: " + appName, e);
			addLog(WorkspaceLog.ERROR, "Could not parse application: " + appName);
			return null;
		}
		if (log.isTraceEnabled())
			log.trace("app.getStyleUrlCount()=" + app.getStyleUrlCount());
		env.setApplication(app);

		FormParser formParser = new FormParserImpl();
		formParser.setLogger(logger);

		Form form = null;
		try {
			form = formParser.parse(sourceDir, filename, app);
		} catch (CompileException e) {
			if (log.isErrorEnabled())
				log.error("Could not parse form: " + filename, e);
			addLog(WorkspaceLog.ERROR, "Could not parse form: " + filename);
			return null;
		}
		env.setForm(form);

		FormFile formFile = new FormFile(app, sourceDir, filename);
		String formFilePath = formFile.getPath();
		int index = formFilePath.lastIndexOf(File.separatorChar);
		String formDir = (index == -1 ? null : formFilePath.substring(0, index));
		String formName = formFile.getSimpleName();
		if (log.isTraceEnabled())
			log.trace("compileForm(): formDir=" + formDir + ", formName=" + formName);
		env.setFormDir(formDir);
		env.setFormName(formName);

		// ADL 파일이 생성된다.
		try {
			BuilderFactory adlFileBuilder = BuilderFactory.getBuilder("xadl");
			adlFileBuilder.build(env);
		} catch (Exception e) {
			if (log.isErrorEnabled())
				log.error("Could not compile application: " + appName, e);
			addLog(WorkspaceLog.ERROR, "Could not compile application: " + appName);
			return null;
		}
		try {
			BuilderFactory fdlFileBuilder = BuilderFactory.getBuilder("xfdl");
			fdlFileBuilder.build(env);
		} catch (Exception e) {
			if (log.isErrorEnabled())
				log.error("Could not compile form: " + filename, e);
			addLog(WorkspaceLog.ERROR, "Could not compile form: " + filename);
			return null;
		}
		// Same path normalisation as compile(String), but the page name ends in ".jsp", so
		// "./pages/Main" becomes "pages/Main.jsp".
		if (formDir == null) {
            return formName + ".jsp";
		} else {
			String parent = formDir.replace('\\', '/');
			if (parent.startsWith("./"))
				parent = parent.substring(2);
			return parent + '/' + formName + ".jsp";
		}
	}

	private String findFormFilename(List list) {
		int count = list.size();
		for (int i = 0; i < count; i++) {
			String path = list.get(i).toString();
			if ("xfdl".equalsIgnoreCase(getFileExtension(path)))
				return path;
		}
		return null;
	}

	/**
	 * Returns true when the output is missing or zero bytes; otherwise only a strictly later
	 * source time counts as newer, so equal timestamps are skipped.
	 */
	private boolean isNewer(String sourceDir, String targetDir, String filename) {
		File source = new File(sourceDir, filename);
		File target = new File(targetDir, filename);
		if (target.exists() && target.length() > 0L) {
			long sourceTime = source.lastModified();
			long targetTime = target.lastModified();
			if (log.isTraceEnabled()) {
				log.trace("isNewer():" + ", sourceTime=" + new Date(sourceTime) + ", targetTime="
						+ new Date(targetTime));
			}
			return (targetTime < sourceTime);
		}
		return true;
	}

	private String getFileExtension(String path) {
		int index = path.lastIndexOf('.');
		return (index == -1 ? null : path.substring(index + 1));
	}

	/**
	 * Creates the logger on demand, so error entries can always be recorded.
	 */
	private void addLog(int level, String message) {
		if (logger == null)
			logger = new CompileLogger();
		logger.addLog(new CompileLog(level, message));
	}

}
