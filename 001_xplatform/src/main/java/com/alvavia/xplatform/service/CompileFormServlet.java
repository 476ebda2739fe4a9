/*
 * Serves form compile requests over HTTP, handling GET and POST alike. The request's platform data
 * is read and optionally copied to a stream log under WEB-INF/compilelog. It is then passed to
 * CompileFormCommand with a target directory under the web root and a source directory under
 * WEB-INF/work, both named by the request's projectName and both checked to stay inside their
 * base. The command's compile log decides the result: errorCode 200 with a formUrl when no entry
 * is above WARN, otherwise 400. Any failure becomes a 400 reply carrying the exception message,
 * and the elapsed time is logged once sending ends.
 */
package com.alvavia.xplatform.service;

import com.alvavia.xplatform.compiler.config.WorkspaceLog;
import com.alvavia.xplatform.data.DataSet;
import com.alvavia.xplatform.data.PlatformData;
import com.alvavia.xplatform.data.VariableList;
import com.alvavia.xplatform.service.command.CompileFormCommand;
import com.alvavia.xplatform.service.tx.ServiceHttpPlatformRequest;
import com.alvavia.xplatform.service.tx.ServiceHttpPlatformResponse;
import com.alvavia.xplatform.tx.HttpPlatformRequest;
import com.alvavia.xplatform.tx.HttpPlatformResponse;
import com.alvavia.xplatform.tx.PlatformException;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CompileFormServlet extends HttpServlet {
    private static final long serialVersionUID = 1L;

    private Log log = LogFactory.getLog(CompileFormServlet.class);

    private static final String ERROR_CODE_KEY = "errorCode";
    private static final String ERROR_MESSAGE_KEY = "errorMessage";

    /**
     * Set from init parameters. Only the exact string "true" turns either flag on; anything else,
     * including a missing parameter, leaves it off.
     */
    private boolean streamLog;
    private boolean elapsedTime;

    public void init(ServletConfig config)
        throws ServletException
    {
        super.init(config);

        streamLog = "true".equals(config.getInitParameter("streamLog"));
        elapsedTime = "true".equals(config.getInitParameter("elapsedTime"));
    }

    public void doPost(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException
    {
        doGet(request, response);
    }

    public void doGet(HttpServletRequest request, HttpServletResponse response)
        throws ServletException, IOException
    {
        long startTime = System.currentTimeMillis();
        // The client IP goes into the logging context first, so log lines of this request can
        // carry it.
        registerLogContext(request);

        if (log.isDebugEnabled()) {
            log.debug(new StringBuffer().append("Start compiling: ").append(this).toString());
        }

        ServletContext application = getServletContext();
        HttpPlatformRequest req = new ServiceHttpPlatformRequest(request);
        HttpPlatformResponse res = new ServiceHttpPlatformResponse(response);

        if (streamLog == true) {
            // Stream logging is switched on before receiveData, and storeStreamLog is called only
            // after the data has been received.
            req.setStreamLogEnabled(true);
            req.setStreamLogDir(getStreamLogDir(application));
        }

        try {
            // request xml/json
            req.receiveData();
            if (streamLog == true) {
                req.storeStreamLog();
            }

            // doCommand
            PlatformData reqData = req.getData();
            PlatformData resData = doCommand(application, request, response, reqData);
            res.setData(resData);
        } catch (PlatformException ex) {
            if (log.isErrorEnabled()) {
                log.error("Could not receive data", ex);
            }
            PlatformData resData = doExcept(application, request, response, ex);
            res.setData(resData);
        }

        // response xml/json
        try {
            res.sendData();
        } catch (PlatformException ex) {
            if (log.isErrorEnabled()) {
                log.error("Could not send data", ex);
            }
            // A send failure is rethrown to the container as IOException, and the finally block
            // still logs the elapsed time.
            throw new IOException("Could not send data");
        } finally {
            long endTime = System.currentTimeMillis();

            // Elapsed time goes to info level when the elapsedTime flag is set, otherwise only to
            // debug.
            if (elapsedTime) {
                if (log.isInfoEnabled()) {
                    log.info(new StringBuffer().append("Finish compiling: ").append(this)
                                               .append(", elapsedTime=").append(endTime - startTime).toString());
                }
            } else {
                if (log.isDebugEnabled()) {
                    log.debug(new StringBuffer().append("Finish compiling: ").append(this)
                                                .append(", elapsedTime=").append(endTime - startTime).toString());
                }
            }
        }
    }

    /**
     * Adds contextUri and resourceUri to the request variables, resolves and checks both project
     * directories, runs the compile command and sets errorCode and errorMessage on its result.
     * Every exception, including an invalid project name, is turned into a 400 reply by doExcept
     * rather than propagated.
     */
    private PlatformData doCommand(ServletContext application,
                                   HttpServletRequest request,
                                   HttpServletResponse response,
                                   PlatformData reqData)
    {
        String contextUri = request.getContextPath();
        // For a context path of "/app" this gives "/app/resources", and with the root context it
        // gives "/resources".
        String resourceUri = new StringBuffer().append(request.getContextPath())
                                               .append("/").append("resources").toString();

        reqData.getVariableList().add("contextUri", contextUri);
        reqData.getVariableList().add("resourceUri", resourceUri);

        if (log.isDebugEnabled()) {
            log.debug(new StringBuffer().append("doCommand(): contextUri=").append(contextUri)
                                        .append(", resourceUri=").append(resourceUri).toString());
        }

        try {
            // Both directories are checked before the command is built, so an invalid project name
            // throws IllegalArgumentException here and the command never runs.
            String webDir = getProjectTargetDir(application, reqData);
            String workDir = getProjectSourceDir(application, reqData);

            if (log.isDebugEnabled()) {
                log.debug(new StringBuffer().append("doCommand(): webDir=").append(webDir)
                                            .append(", workDir=").append(workDir).toString());
            }

            CompileFormCommand command = new CompileFormCommand(webDir, workDir);

            PlatformData resData = command.execute(reqData);
            DataSet logDs = resData.getDataSet(CompileFormCommand.COMPILE_LOG_NAME);

            // Having no compile log data set at all counts as success, but no formUrl is added.
            if (logDs == null) {
                setError(resData, 200, "OK");
            } else {
                // count by level
                int logCount = logDs.getRowCount();
                int errorCount = 0;

                for (int i = 0; i < logCount; i++) {
                    // Only levels strictly above WARN count as errors, so warnings and lower still
                    // give 200.
                    if (logDs.getInt(i, "level") > WorkspaceLog.WARN) {
                        errorCount++;
                    }
                }

                if (log.isDebugEnabled()) {
                    log.debug(new StringBuffer().append("doCommand(): logCount=").append(logCount)
                                                .append(", errorCount=").append(errorCount).toString());
                }

                if (errorCount == 0) {
                    // The form URL is added only when compilation produced no errors.
                    String formUrl = getFormUrl(application, request, response, reqData, resData);

                    resData.getVariableList().add("formUrl", formUrl);
                    setError(resData, 200, "OK");
                } else {
                    setError(resData, 400, new StringBuffer().append("Could not compile files: errorCount=")
                                                             .append(errorCount).toString());
                }
            }

            return resData;
        } catch (IOException ex) {
            if (log.isErrorEnabled()) {
                log.error("Could not execute command", ex);
            }
            return doExcept(application, request, response, ex);
        } catch (IllegalArgumentException ex) {
            if (log.isErrorEnabled()) {
                log.error("Could not execute command", ex);
            }
            return doExcept(application, request, response, ex);
        } catch (Throwable th) {
            if (log.isErrorEnabled()) {
                log.error("Could not execute command", th);
            }
            return doExcept(application, request, response, th);
        }
    }

    /**
     * Builds a fresh response holding only errorCode 400 and the throwable's message; any partial
     * command result is discarded.
     */
    private PlatformData doExcept(ServletContext application,
                                  HttpServletRequest request,
                                  HttpServletResponse response,
                                  Throwable th)
    {
        PlatformData resData = new PlatformData();

        setError(resData, 400, th.getMessage());
        return resData;
    }

    private String getFormUrl(ServletContext application,
                              HttpServletRequest request,
                              HttpServletResponse response,
                              PlatformData reqData,
                              PlatformData resData)
    {
        String formUri = resData.getVariableList().getString("formUri");
        String requestUrl = request.getRequestURL().toString();
        String contextPath = request.getContextPath();
        int index = requestUrl.indexOf(contextPath);

        if (log.isDebugEnabled()) {
            log.debug(new StringBuffer().append("requestUrl=").append(requestUrl)
                                        .append(", contextPath=").append(contextPath)
                                        .append(", index=").append(index).toString());
        }

        String parentUrl = null;

        // With a non-empty context the scheme, host and port are taken from the request URL. With
        // the root context the URL is rebuilt with the request scheme.
        if (contextPath.length() > 0) {
            parentUrl = requestUrl.substring(0, index + contextPath.length());
        } else {
            String serverName = request.getServerName();
            int serverPort = request.getServerPort();

            parentUrl = new StringBuffer().append(request.getScheme()).append("://").append(serverName).append(":")
                                          .append(serverPort).append(contextPath).toString();
        }

        String formUrl = new StringBuffer().append(parentUrl).append('/').append(getProjectName(reqData))
                                           .append('/').append(formUri).toString();

        if (log.isDebugEnabled()) {
            log.debug(new StringBuffer().append("parentUrl=").append(parentUrl).append(", formUri=")
                                        .append(formUri).append(", formUrl=").append(formUrl).toString());
        }

        return formUrl;
    }

    private void setError(PlatformData data, int code, String message)
    {
        VariableList vl = data.getVariableList();

        // Each reply built in this servlet passes through here, so every one carries errorCode and
        // errorMessage.
        vl.add(ERROR_CODE_KEY, code);
        vl.add(ERROR_MESSAGE_KEY, message);
    }

    private String getProjectName(PlatformData data)
    {
        VariableList vl = data.getVariableList();
        return vl.getString("projectName");
    }

    private String getProjectSourceDir(ServletContext application, PlatformData data)
    {
        String baseDir = getWorkDir(application);
        String projectDir = new StringBuffer().append(baseDir).append(File.separator)
                                              .append(getProjectName(data)).toString();
        return checkProjectDir(baseDir, projectDir);
    }

    private String getProjectTargetDir(ServletContext application, PlatformData data)
    {
        String baseDir = String.valueOf(getRealPath(application, "/"));
        // The project directory is the web root real path followed directly by the project name.
        String projectDir = new StringBuffer().append(getRealPath(application, "/")).append(getProjectName(data)).toString();
        return checkProjectDir(baseDir, projectDir);
    }

    /**
     * Accepts projectDir only if its canonical path equals the canonical base or lies beneath it.
     * Canonical paths resolve ".." and symbolic links, so a project name like "../x" that climbs
     * out of the base is rejected. The prefix ending in a separator stops a sibling such as
     * "/web2" from passing as inside "/web". A failure resolving either path gives the same
     * IllegalArgumentException. The non-canonical projectDir is what gets returned.
     */
    private String checkProjectDir(String baseDir, String projectDir)
    {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String dir = new File(projectDir).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;

            if (!dir.equals(base) && !dir.startsWith(prefix)) {
                throw new IllegalArgumentException("Invalid project name");
            }
        } catch (IOException ex) {
            throw new IllegalArgumentException("Invalid project name");
        }

        return projectDir;
    }

    private String getWorkDir(ServletContext application)
    {
        return new StringBuffer().append(getRealPath(application, "/")).append("WEB-INF")
                                 .append(File.separator).append("work").toString();
    }

    /**
     * Looks up log4j's MDC by reflection so the servlet still runs when log4j is not on the class
     * path. Any failure is only logged at debug level, and the request carries on.
     */
    private void registerLogContext(HttpServletRequest request)
    {
        try {
            Class mdc = Class.forName("org.apache.log4j.MDC");
            Method put = mdc.getMethod("put", new Class[] { java.lang.String.class, java.lang.Object.class });
            String ip = getRemoteAddr(request);

            if (log.isDebugEnabled()) {
                log.debug(new StringBuffer().append("registerLogContext(): ip=").append(ip).toString());
            }

            put.invoke(null, new Object[] { "IP", ip });
        } catch (Throwable th) {
            if (log.isDebugEnabled()) {
                log.debug("Could not initialize Log4j");
            }
        }
    }

    private String getRemoteAddr(HttpServletRequest request)
    {
        Enumeration headers = request.getHeaders("X-FORWARDED-FOR");

        if (headers != null) {
            while (headers.hasMoreElements()) {
                String[] ips = headers.nextElement().toString().split(",");
                int count = ips.length;

                for (int i = 0; i < count; i++) {
                    String proxy = ips[i].trim();

                    if (!"unknown".equals(proxy) && !isEmpty(proxy)) {
                        return proxy;
                    }
                }
            }
        }

        return request.getRemoteAddr();
    }

    private String getStreamLogDir(ServletContext application)
    {
        return new StringBuffer().append(getRealPath(application, "/")).append("WEB-INF")
                                 .append(File.separator).append("compilelog").toString();
    }

    /**
     * Falls back to getResource when the container gives no real path. Only file: URLs are
     * converted; anything else, a missing resource or a malformed URL leaves the result null.
     */
    private String getRealPath(ServletContext application, String path)
    {
        String realPath = application.getRealPath(path);

        if (realPath == null) {
            try {
                URL realUrl = application.getResource(path);

                if (realUrl != null) {
                    String protocol = realUrl.getProtocol();

                    if ("file".equals(protocol)) {
                        String file = realUrl.getFile();

                        // With backslash separators, a URL path such as "/C:/web/" becomes
                        // "C:\web\": the leading slash is dropped and the slashes turned into
                        // backslashes.
                        if (File.separatorChar == '\\') {
                            if (file.charAt(0) == '/') {
                                file = file.substring(1);
                            }

                            file = file.replace('/', '\\');
                        }

                        realPath = file;
                    }
                }
            } catch (MalformedURLException mue) {
            }
        }

        return realPath;
    }

    private boolean isEmpty(String str)
    {
        // A string of only whitespace counts as empty.
        return str == null || "".equals(str.trim());
    }
}
