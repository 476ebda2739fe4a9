package com.alvavia.xplatform.ajax.service;

import com.alvavia.xplatform.ajax.resources.JarContext;
import com.alvavia.xplatform.ajax.resources.Resource;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Retrieve the resources from the context folder and return them back to the
 * client.
 */
public class LoadResourceServlet extends HttpServlet {
  /** The log for this class */
  private Log log = LogFactory.getLog(LoadResourceServlet.class);

  /** Serial version UID. */
  private static final long serialVersionUID = 1L;

  /** Resource locator. */
  private JarContext resources = new JarContext();

  /** Input buffer size. */
  private int input = 2048;

  /** Output buffer size. */
  private int output = 2048;

  /* Character encoding. */
  private String fileEncoding = "UTF-8";

  /*
   * @see javax.servlet.GenericServlet#init()
   */
  public void init() throws ServletException {
  }

  /*
   * @see javax.servlet.http.HttpServlet#doGet(HttpServletRequest request,
   * HttpServletResponse response)
   */
  protected void doGet(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
    serveResource(request, response);
  }

  protected void doPost(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
    doGet(request, response);
  }

  private void serveResource(HttpServletRequest request,
      HttpServletResponse response) throws IOException {
    // May be null when the URI is outside the mapping or contains a ".." segment; lookupResource
    // then returns null and a 404 follows.
    String path = getResourcePath(request);

    Resource resource = resources.lookupResource(path);

    if (log.isTraceEnabled())
      log.trace("path=" + path + ", resource=" + resource);

    if (resource == null || !resource.isExists()) {
      String requestUri = request.getRequestURI();
      response.sendError(HttpServletResponse.SC_NOT_FOUND, requestUri);
      return;
    }

    // Check if the conditions specified in the optional If headers are
    // satisfied.
    if (!checkIfHeaders(request, response, resource)) {
      return;
    }

    if (log.isTraceEnabled())
      log.trace("resource.getName()=" + resource.getName());

    String contentType = getServletContext().getMimeType(resource.getName());

    if (log.isTraceEnabled())
      log.trace("contentType=" + contentType);

    if (log.isTraceEnabled()) {
      log.trace("ETag" + "resource.getETag()=" + resource.getETag());
      log.trace("resource.getLastWriteTimeHttp()=" + resource.getLastWriteTimeHttp());
    }

    // Headers are set before the body is obtained so they are still sent.
    response.setHeader("ETag", resource.getETag());
    response.setHeader("Last-Modified", resource.getLastWriteTimeHttp());

    // Find content length and whether to send the content or not.
    long contentLength = resource.getContentLength();
    // Empty content still gets its headers but no body.
    boolean content = contentLength > 0; // Skip the content if no length.

    if (log.isTraceEnabled())
      log.trace("contentLength=" + contentLength);

    ServletOutputStream ostream = null;
    PrintWriter writer = null;

    if (content) {
      // Decide whether to write in binary or use a writer.
      try {
        // If the response writer is already in use, getOutputStream throws; text-like types then
        // fall back to the writer, binary types cannot.
        ostream = response.getOutputStream();
      }
      catch (IllegalStateException ex) {
        if (contentType == null || contentType.startsWith("text")
          || contentType.endsWith("xml")) {
          writer = response.getWriter();
        }
        else {
          throw ex;
        }
      }
    }

    if (contentType != null) {
        // The charset is added even for binary types.
        response.setContentType(contentType + "; charset=UTF-8");
    }

    if (contentLength >= 0) {
      // Values up to Integer.MAX_VALUE - 1 fit the int setter; anything larger goes through a
      // string header.
      if (contentLength < Integer.MAX_VALUE) {
        response.setContentLength((int) contentLength);
      }
      else {
        // Set the content-length as String to be able to use a long.
        response.setHeader("content-length", String.valueOf(contentLength));
      }
    }

    if (content) {
      try {
        // Fails once output has been committed, which is harmless here, so the exception is
        // dropped.
        response.setBufferSize(output);
      }
      catch (IllegalStateException ex) {
        // Ignore.
      }
      if (ostream == null) {
        copy(resource, writer);
      }
      else {
        copy(resource, ostream);
      }
    }
  }

  /*
   * Checks if preliminary conditions are satisfied. Checks if the optional
   * headers like if-match, etc.
   */
  private boolean checkIfHeaders(HttpServletRequest request,
      HttpServletResponse response, Resource resource) throws IOException {
    // Order matters: If-Match and If-Modified-Since run before If-None-Match, and the first
    // failure stops the rest, so only one status is sent.
    return checkIfMatch(request, response, resource)
        && checkIfModifiedSince(request, response, resource)
        && checkIfNoneMatch(request, response, resource)
        && checkIfUnmodifiedSince(request, response, resource);
  }

  /**
   * Checks if the condition specified in the optional If-Match header is
   * satisfied.
   * 
   * @return Boolean, condition satisfied or not.
   * @exception IOException
   *              if an input/output error occurs
   */
  private boolean checkIfMatch(HttpServletRequest request,
      HttpServletResponse response, Resource resource) throws IOException {
    String eTag = resource.getETag();
    String headerValue = request.getHeader("If-Match");
    if (headerValue != null) {
      // Any "*" in the header matches every existing resource, so the check passes.
      if (headerValue.indexOf('*') == -1) {
        StringTokenizer commaTokenizer = new StringTokenizer(headerValue, ",");
        boolean conditionSatisfied = false;

        while (!conditionSatisfied && commaTokenizer.hasMoreTokens()) {
          String currentToken = commaTokenizer.nextToken();
          // Compared as exact strings, so the client must echo the weak W/ prefix too.
          if (currentToken.trim().equals(eTag)) {
            conditionSatisfied = true;
          }
        }

        // If none of the given ETags match, 412 Precodition failed is sent
        // back
        if (!conditionSatisfied) {
          response.sendError(HttpServletResponse.SC_PRECONDITION_FAILED);
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Checks if the condition specified in the optional If-Modified-Since
   * header is satisfied.
   * 
   * @return Boolean, condition satisfied or not.
   * @exception IOException
   *              if an input/output error occurs
   */
  private boolean checkIfModifiedSince(HttpServletRequest request,
      HttpServletResponse response, Resource resource) throws IOException {
    try {
      // getDateHeader throws IllegalArgumentException on an unparsable date; the catch treats that
      // as no condition.
      long headerValue = request.getDateHeader("If-Modified-Since");
      long lastModified = resource.getLastWriteTime();
      if (headerValue != -1) {
        // If an If-None-Match header has been specified, if modified since
        // is ignored.
        if ((request.getHeader("If-None-Match") == null)
            && (lastModified < headerValue + 1000)) {
          // The entity has not been modified since the date
          // specified by the client. This is not an error case.
          response.setStatus(HttpServletResponse.SC_NOT_MODIFIED);
          response.setHeader("ETag", resource.getETag());

          return false;
        }
      }
    }
    catch (IllegalArgumentException illegalArgument) {
      return true;
    }
    return true;
  }

  /**
   * Checks if the conditions specified in the optional If-None-Match header
   * are satisfied.
   * 
   * @return Boolean, condition satisfied or not.
   * @exception IOException
   *              if an input/output error occurs
   */
  private boolean checkIfNoneMatch(HttpServletRequest request,
      HttpServletResponse response, Resource resource) throws IOException {
    String eTag = resource.getETag();
    String headerValue = request.getHeader("If-None-Match");
    if (headerValue != null) {
      boolean conditionSatisfied = false;
      if (!headerValue.equals("*")) {
        StringTokenizer commaTokenizer = new StringTokenizer(headerValue, ",");
        while (!conditionSatisfied && commaTokenizer.hasMoreTokens()) {
          String currentToken = commaTokenizer.nextToken();
          if (currentToken.trim().equals(eTag))
            conditionSatisfied = true;
        }
      }
      else {
        conditionSatisfied = true;
      }
      if (conditionSatisfied) {
        // For GET and HEAD, we should respond with 304 Not Modified.
        // For every other method, 412 Precondition Failed is sent
        // back.
        if ("GET".equals(request.getMethod())
            || "HEAD".equals(request.getMethod())) {
          response.setStatus(HttpServletResponse.SC_NOT_MODIFIED);
          response.setHeader("ETag", resource.getETag());
          return false;
        }
        else {
          response.sendError(HttpServletResponse.SC_PRECONDITION_FAILED);
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Checks if the condition specified in the optional If-Unmodified-Since
   * header is satisfied.
   * 
   * @return Boolean, condition satisfied or not.
   * @exception IOException
   *              if an input/output error occurs
   */
  private boolean checkIfUnmodifiedSince(HttpServletRequest request,
      HttpServletResponse response, Resource resource) throws IOException {
    try {
      long lastModified = resource.getLastWriteTime();
      long headerValue = request.getDateHeader("If-Unmodified-Since");
      if (headerValue != -1) {
        // Same one-second tolerance as If-Modified-Since, read the opposite way.
        if (lastModified >= (headerValue + 1000)) {
          // The entity has been modified since the date
          // specified by the client, so the precondition fails.
          response.sendError(HttpServletResponse.SC_PRECONDITION_FAILED);
          return false;
        }
      }
    }
    catch (IllegalArgumentException illegalArgument) {
      return true;
    }
    return true;
  }

  /**
   * Copy pre-loaded content raw bytes to the output stream.
   * @param resource Resource that will be sent back to the client.
   * @param ostream Output stream.
   * @throws IOException if an I/O error occurs.
   */
  private void copy(Resource resource, ServletOutputStream ostream) throws IOException {
    byte[] buffer = resource.getContent();
    ostream.write(buffer, 0, buffer.length);
  }

  private void copy(Resource resource, PrintWriter writer)
      throws IOException {
    InputStream istream = new ByteArrayInputStream(resource.getContent());
    Reader reader = null;
    if (fileEncoding == null) {
      reader = new InputStreamReader(istream);
    }
    else {
      // Decodes the stored bytes with fileEncoding, matching the UTF-8 charset declared in the
      // content type.
      reader = new InputStreamReader(istream, fileEncoding);
    }
    try {
      copy(reader, writer);
    }
    finally {
      reader.close();
    }
  }

  private void copy(Reader reader, PrintWriter writer)
      throws IOException {
    char[] buffer = new char[input];
    int len = buffer.length;
    while (true) {
      len = reader.read(buffer);
      if (len == -1)
        break;
      writer.write(buffer, 0, len);
    }
  }

  private String getResourcePath(HttpServletRequest request) {
    String contextPath = request.getContextPath();
    String requestUri = request.getRequestURI();
    String loaderPath = contextPath + "/resources/";
    // Only URIs under "<context>/resources/" are served; for "/app/resources/js/a.js" with context
    // "/app" the result is "js/a.js".
    String resourcePath = requestUri.startsWith(loaderPath) ? requestUri
        .substring(loaderPath.length()) : null;

    if (log.isTraceEnabled()) {
      log.trace("contextPath=" + contextPath + ", requestUri=" + requestUri
          + ", loaderPath=" + loaderPath + ", resourcePath=" + resourcePath);
    }

    if (resourcePath == null) {
      return null;
    }
    else if ("".equals(resourcePath)) {
      return null;
    }
    else if (hasParentSegment(resourcePath)) {
      return null;
    }
    else {
      // Force the web file prefix.
      return "web/" + resourcePath;
    }
  }

  private boolean hasParentSegment(String resourcePath) {
    // Both slash kinds separate segments so "..\" is caught as well as "../"; trimming also
    // catches segments like " .. ".
    StringTokenizer tokenizer = new StringTokenizer(resourcePath, "/\\");
    while (tokenizer.hasMoreTokens()) {
      if ("..".equals(tokenizer.nextToken().trim())) {
        return true;
      }
    }
    return false;
  }

}
