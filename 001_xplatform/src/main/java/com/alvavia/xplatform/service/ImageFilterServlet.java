/*
 * Serves a filtered image to the browser. init reads three init parameters into fields. doGet
 * gathers request parameters and context paths into a map and passes it to ImageFilterCommand,
 * together with the cache directory's real path and the cache flag. It then reads the result back
 * from the same map: when "useFile" is "true" it forwards to the cached file under cacheDir, and
 * otherwise it writes the bytes stored under "content" as PNG. doPost simply delegates to doGet.
 */
package com.alvavia.xplatform.service;

import com.alvavia.xplatform.service.command.ImageFilterCommand;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 서버에 있는 이미지를 필터링해서 웹 브라우저에 반환하는 서블릿 클래스이다. 서블릿이 호출되면 이미지 필터링 작업을 수행하는 다른
 * 커맨드(ImageFilterCommand)를 호출한 후 그 결과를 웹 브라우저에 반환하는 작업만을 수행한다.
 * 
 */

public class ImageFilterServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;
	private Log log = LogFactory.getLog(ImageFilterServlet.class);
	
	//이미지를 웹 브라우저에 반환하는 시간을 로깅하는지의 여부를 기록하기 위한 변수이다.
	private boolean elapsedTime;
	
	//이미지 필터링시 이미지 캐시 기법을 사용하는지의 여부를 기록하기 위한 변수이다.
	private boolean useCache;

	//필터링이 적용된 이미지를 캐시 기법을 적용해서 저장하는 디렉토리를 기록하기 위한 변수이다.
	private String cacheDir;


	public ImageFilterServlet() {
	}

	public void init(ServletConfig config)
	  throws ServletException {
		super.init(config);
		// elapsedTime is on only for the exact value "true", while useCache is on unless the value
		// is exactly "false", so a missing useCache parameter enables caching.
		this.elapsedTime = "true".equals(config.getInitParameter("elapsedTime"));
		this.useCache = !"false".equals(config.getInitParameter("useCache"));
		this.cacheDir = config.getInitParameter("cacheDir");
		// A null or blank value falls back to "cache/images". Otherwise the value is trimmed and
		// backslashes become slashes, so " cache\img " becomes "cache/img", a form usable both
		// after the real path and in the dispatcher path.
		if (cacheDir == null) {
			cacheDir = DEFAULT_CACHE_DIR;
		} else {
			cacheDir = cacheDir.trim();
			if (cacheDir.length() == 0) {
				cacheDir = DEFAULT_CACHE_DIR;
			} else {
				cacheDir = cacheDir.replace('\\', '/');
			}
		}
	}

	/**
	 * doGet 메소드를 호출한다.
	 * @param request
	 * @param response
	 */

	public void doPost(HttpServletRequest request, HttpServletResponse response)
	  throws ServletException, IOException {
		doGet(request, response);
	}

	/**
	 * 이미지 필터링 작업을 수행한 후 그 결과를 웹 브라우저에 반환한다. 이미지를 반환하는 시간을 로깅하는 대상 개발 단계에 따라 그
	 * 레벨을 조정한다.
	 * 
	 * @param request
	 * @param response
	 */

	public void doGet(HttpServletRequest request, HttpServletResponse response)
	  throws ServletException, IOException {
		long startTime = System.currentTimeMillis();

		if (log.isDebugEnabled())
			log.debug("Start filtering: " + this);

		ServletContext application = getServletContext();

		// The webapp root from getRealPath and cacheDir are concatenated directly, with no
		// separator added between them.
		String dir = getImageCacheDir(application);

		ImageFilterCommand command = new ImageFilterCommand(dir, useCache);

		Map map = getProperties(application, request);

		command.filter(map);

		// Because the check compares against "true", a missing "useFile" key takes the
		// byte-writing branch. The uri is resolved under cacheDir, so uri "a/b.png" forwards to
		// "/cache/images/a/b.png".
		if ("true".equals(map.get("useFile"))) {
			String uri = (String) map.get("uri");
			StringBuffer buffer = new StringBuffer();
			buffer.append('/');
			buffer.append(cacheDir);
			buffer.append('/');
			buffer.append(uri);
			// 이미지 필터링을 수행한 후 이미지를 캐시된 파일을 이용하여 반환한다.
			RequestDispatcher dispatcher = request.getRequestDispatcher(buffer
			  .toString());
			dispatcher.forward(request, response);
		} else {
			// The byte array is sent with an explicit content length, and the stream is closed in
			// finally even if the write throws.
			byte[] content = (byte[]) map.get("content");
			response.setContentType("image/png");
			response.setContentLength(content.length);
			OutputStream out = response.getOutputStream();
			try {
				// 이미지 필터링을 수행한 후 이미지를 반환한다.
				out.write(content);
			} finally {
				out.close();
			}
		}

		// The elapsed time is logged at info level when elapsedTime is set, and otherwise only at
		// debug level.
		long endTime = System.currentTimeMillis();
		if (elapsedTime) {
			if (log.isInfoEnabled()) {
				StringBuffer buffer = new StringBuffer();
				buffer.append("Finish filtering: ");
				buffer.append(this);
				buffer.append(", elapsedTime=");
				buffer.append(endTime - startTime);
				log.info(buffer.toString());
			}
		} else {
			if (log.isDebugEnabled()) {
				StringBuffer buffer = new StringBuffer();
				buffer.append("Finish filtering: ");
				buffer.append(this);
				buffer.append(", elapsedTime=");
				buffer.append(endTime - startTime);
				log.debug(buffer.toString());
			}
		}
	}

	/**
	 * Short request parameters are copied under longer keys, and absent parameters are stored as
	 * null. "mode" is set to "quad" only for m=q; any other value leaves the key absent.
	 */
	private Map getProperties(ServletContext application,
	  HttpServletRequest request) {
		Map map = new HashMap();
		map.put("path", request.getParameter(PARAM_NAME_PATH));

		map.put("width", request.getParameter(PARAM_NAME_WIDTH));
		map.put("height", request.getParameter(PARAM_NAME_HEIGHT));
		map.put("repeat", request.getParameter(PARAM_NAME_REPEAT));

		map
		  .put("edgeX", request.getParameter(PARAM_NAME_EDGE_X));
		map.put("edgeY", request.getParameter(PARAM_NAME_EDGE_Y));

		String mode = request.getParameter(PARAM_NAME_MODE);
		if ("q".equals(mode))
			map.put("mode", "quad");

		String contextUrl = getContextUrl(request);
		String contextUri = getContextUri(request);
		String contextPath = getContextRealPath(application);
		String referer = getReferer(request);

		if (log.isDebugEnabled()) {
			StringBuffer buffer = new StringBuffer();
			buffer.append("getProperties(): contextUrl=");
			buffer.append(contextUrl);
			buffer.append(", contextUri=");
			buffer.append(contextUri);
			buffer.append(", contextPath=");
			buffer.append(contextPath);
			buffer.append(", referer=");
			buffer.append(referer);
			log.debug(buffer.toString());
		}

		map.put("contextUrl", contextUrl);
		map.put("contextUri", contextUri);
		map.put("contextPath", contextPath);

		map.put("referer", referer);

		return map;
	}

	private String getContextUrl(HttpServletRequest request) {
		String requestUrl = request.getRequestURL().toString();
		int protocolIndex = requestUrl.indexOf("://");
		int index = requestUrl.indexOf('/', protocolIndex + 3);
		if (index == -1) {
			return requestUrl;
		} else {
			StringBuffer buffer = new StringBuffer();
			buffer.append(requestUrl.substring(0, index));
			buffer.append(getContextUri(request));
			return buffer.toString();
		}
	}

	/**
	 * A root context of "/" becomes "", and one trailing slash is dropped, so callers can append
	 * "/name" without producing a double slash.
	 */
	private String getContextUri(HttpServletRequest request) {
		String contextPath = request.getContextPath();

		int contextPathLen = contextPath.length();
		if (contextPathLen > 0) {
			if ("/".equals(contextPath)) {
				return "";
			}
			if (contextPath.charAt(contextPathLen - 1) == '/') {
				return contextPath.substring(0, contextPathLen - 1);
			}
		}
		return contextPath;
	}

	/**
	 * Removes a single trailing separator of either kind, so "C:\web\" becomes "C:\web".
	 */
	private String getContextRealPath(ServletContext application) {
		String realPath = getRealPath(application, "/");
		int realPathLen = realPath.length();
		if (realPathLen > 0) {
			char ch = realPath.charAt(realPathLen - 1);
			if (ch == '/' || ch == '\\') {
				return realPath.substring(0, realPathLen - 1);
			}
		}
		return realPath;
	}

	/**
	 * The Referer header wins, and the "f" parameter is read only when the header is absent.
	 */
	private String getReferer(HttpServletRequest request) {
		String referer = request.getHeader("Referer");
		if (referer == null)
			referer = request.getParameter(PARAM_NAME_REFERER);
		return referer;
	}

	private String getImageCacheDir(ServletContext application) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(getRealPath(application, "/"));
		buffer.append(cacheDir);
		return buffer.toString();
	}
	
	/**
	 * 현재 프로젝트의 파일 경로를 반환한다.
	 * @param application
	 * @param path
	 */

	private String getRealPath(ServletContext application, String path) {
		// When the container reports no real path, this falls back to the resource URL, but only
		// for file: URLs. On a backslash-separator system the leading slash of "/C:/web/" is
		// removed and the remaining slashes are converted, giving "C:\web\". Any other protocol, a
		// missing resource or a MalformedURLException leaves the result null.
		String realPath = application.getRealPath(path);
		if (realPath == null) {
			try {
				URL realUrl = application.getResource(path);
				if (realUrl != null) {
					String protocol = realUrl.getProtocol();
					if ("file".equals(protocol)) {
						String file = realUrl.getFile();
						if (File.separatorChar == '\\') {
							if (file.charAt(0) == '/')
								file = file.substring(1);
							file = file.replace('/', '\\');
						}
						realPath = file;
					}
				}
			} catch (MalformedURLException ex) {
			}
		}
		return realPath;
	}

	/**
	 * Request parameter names read by getProperties and getReferer; a client must use these exact
	 * names.
	 */
	private static final String PARAM_NAME_PATH = "p";
	private static final String PARAM_NAME_WIDTH = "w";
	private static final String PARAM_NAME_HEIGHT = "h";
	private static final String PARAM_NAME_REPEAT = "r";
	private static final String PARAM_NAME_EDGE_X = "x";
	private static final String PARAM_NAME_EDGE_Y = "y";
	private static final String PARAM_NAME_MODE = "m";
	private static final String PARAM_NAME_REFERER = "f";
	private static final String DEFAULT_CACHE_DIR = "cache/images";
}
