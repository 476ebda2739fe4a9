/*
 * Takes a platform request, hands its data to a ForwardRequestCommand built from the web root and
 * a cache flag, and sends back whatever data that returns. Failures while receiving or forwarding
 * do not reach the client as HTTP errors; they become response data that holds an errorCode of 400
 * and an errorMsg. Only a failure to send the response is raised as an IOException. init must run
 * first, because it reads the web root, the log directory and the three flags that every request
 * uses.
 */
package com.alvavia.xplatform.service;

import com.alvavia.xplatform.data.PlatformData;
import com.alvavia.xplatform.data.VariableList;
import com.alvavia.xplatform.service.command.ForwardRequestCommand;
import com.alvavia.xplatform.service.tx.ServiceHttpPlatformRequest;
import com.alvavia.xplatform.service.tx.ServiceHttpPlatformResponse;
import com.alvavia.xplatform.tx.HttpPlatformRequest;
import com.alvavia.xplatform.tx.HttpPlatformResponse;
import com.alvavia.xplatform.tx.PlatformException;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ForwardRequestServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;

	private Log log = LogFactory.getLog(ForwardRequestServlet.class);

	private static final String ERROR_CODE_KEY = "errorCode";
	private static final String ERROR_MESSAGE_KEY = "errorMsg";

	private String webDir;
	private String streamLogDir;
	private boolean streamLog;
	private boolean elapsedTime;
	private boolean useCache;
	
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		this.webDir = getWebDir(config);
		this.streamLogDir = getStreamLogDir(config);
		// Each flag is on only for the exact text "true"; a missing parameter or any other value
		// turns it off.
		this.streamLog = "true".equals(config.getInitParameter("streamLog"));
		this.elapsedTime = "true".equals(config.getInitParameter("elapsedTime"));
		this.useCache = "true".equals(config.getInitParameter("useCache"));
	}
	
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// GET and POST are handled the same way.
		doGet(request, response);
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// start
		long startTime = System.currentTimeMillis();
		if (log.isDebugEnabled()) {
			log.debug(new StringBuffer().append("Start forwarding: ").append(this).toString());
		}

		ServletContext application = getServletContext();

		HttpPlatformRequest req = new ServiceHttpPlatformRequest(request);
		req.setProperty("http.getparameter.register", "true");
		HttpPlatformResponse res = new ServiceHttpPlatformResponse(response);

		try {
			if (streamLog) {
				req.setStreamLogEnabled(true);
				req.setStreamLogDir(streamLogDir);
			}
			// receive data
			req.receiveData();
			// The stream log is stored only after the data has been received, so it holds what was
			// read.
			if (streamLog) {
				req.storeStreamLog();
			}

			PlatformData reqData = req.getData();
			PlatformData resData = doForward(application, request, response, reqData);
			res.setData(resData);
		} catch (PlatformException ex) {
			if (log.isErrorEnabled()) {
				log.error("Could not receive data", ex);
			}

			// A receive failure still produces a response, so the client gets the error as data
			// and not as an HTTP error status.
			PlatformData resData = doExcept(application, request, response, ex);
			res.setData(resData);
		}

		try {
			// send data
			res.sendData();
		} catch (PlatformException ex) {
			if (log.isErrorEnabled()) {
				log.error("Could not send data", ex);
			}
			// Only the sending step can raise an error here; the original cause is logged and left
			// out of the IOException.
			throw new IOException("Could not send data");
		} finally {
			// end
			long endTime = System.currentTimeMillis();
			// The elapsed time is logged at info level when elapsedTime is set, and otherwise only
			// at debug level.
			if (elapsedTime) {
				if (log.isInfoEnabled()) {
					log.info(new StringBuffer().append("Finish forwarding: ").append(this).append(", elapsedTime=").append(endTime-startTime).toString());
				}
			} else {
				if (log.isDebugEnabled()) {
					log.debug(new StringBuffer().append("Finish forwarding: ").append(this).append(", elapsedTime=").append(endTime-startTime).toString());
				}
			}
		}
	}

	private PlatformData doForward(ServletContext application, HttpServletRequest request, HttpServletResponse response, PlatformData reqData) {
		// A new command is made for each request from the settings read in init.
		ForwardRequestCommand command = new ForwardRequestCommand(webDir, useCache);
		try {
			return command.forward(reqData);
		} catch (PlatformException ex) {
			if (log.isErrorEnabled()) {
				log.error("Could not forward data", ex);
			}
			return doExcept(application, request, response, ex);
		} catch (IOException ex) {
			if (log.isErrorEnabled()) {
				log.error("Could not forward data", ex);
			}
			return doExcept(application, request, response, ex);
		}
	}

	private PlatformData doExcept(ServletContext application, HttpServletRequest request, HttpServletResponse response, Throwable th) {
		PlatformData resData = new PlatformData();
		// Every failure is reported with code 400 and the exception's message, which may be null.
		setError(resData, 400, th.getMessage());
		return resData;
	}

	private void setError(PlatformData data, int code, String message) {
		VariableList vl = data.getVariableList();
		vl.add(ERROR_CODE_KEY, code);
		vl.add(ERROR_MESSAGE_KEY, message);
	}

	private String getStreamLogDir(ServletConfig config) {
		String webDir = getRealPath(config.getServletContext(), "/");
		// The root path is joined to "WEB-INF" with no separator added, so it must already end in
		// one, as in "C:\app\" giving "C:\app\WEB-INF\forwardlog".
		return new StringBuffer().append(webDir).append("WEB-INF").append(File.separator).append("forwardlog").toString();		
	}

	private String getWebDir(ServletConfig config) {
		String webDir = getRealPath(config.getServletContext(), "/");
		int len = webDir.length();
		// A single trailing "/" or "\" is removed, so "/srv/app/" becomes "/srv/app"; an empty or
		// null root path is not handled here.
		char ch = webDir.charAt(len-1);
		if (ch == '/' || ch == '\\') {
			webDir = webDir.substring(0, len - 1);
		}
		return webDir;	
	}

	private String getRealPath(ServletContext application, String path) {
		String realPath = application.getRealPath(path);
		// Fall back to the resource URL when no real path is available.
		if (realPath == null) {
			try {
				URL realUrl = application.getResource(path);			
				if (realUrl != null) {
					String protocol = realUrl.getProtocol();
					if ("file".equals(protocol)) {
						String file = realUrl.getFile();
						// On Windows, a file URL path such as "/C:/app/" loses its leading slash
						// and becomes "C:\app\".
						if (File.separatorChar == '\\') {
							if (file.charAt(0) == '/') {
								file = file.substring(1);
							}
							file = file.replace('/', '\\');
						}
						realPath = file;
					}
				}
			} catch (MalformedURLException ex) {
				// nop;
			}
		}
		// Null is returned when there is neither a real path nor a file URL to fall back on.
		return realPath;
	}
	
}
