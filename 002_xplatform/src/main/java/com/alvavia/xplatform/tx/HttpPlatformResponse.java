/*
 * Sends a PlatformResponse over a servlet response. Every constructor ends in one of two
 * superclass constructors and keeps the HttpServletResponse for sendData. If no Writer was given,
 * sendData hands the servlet output stream to the superclass just before it writes, so the body
 * goes straight to the HTTP client.
 */
package com.alvavia.xplatform.tx;

import java.io.IOException;
import java.io.Writer;

import javax.servlet.http.HttpServletResponse;

/**
 * HTTPのレスポンスを扱うPlatformResponseクラスです。
 * 
 */
public class HttpPlatformResponse extends PlatformResponse {

    private HttpServletResponse httpRes;

    public HttpPlatformResponse(HttpServletResponse httpRes) {
        // The (Writer) null cast picks the Writer overload. With no Writer, sendData later writes
        // to the servlet output stream.
        this(httpRes, (Writer) null, null, null);
    }

    public HttpPlatformResponse(HttpServletResponse httpRes, String contentType) {
        this(httpRes, (Writer) null, contentType, null);
    }

    public HttpPlatformResponse(HttpServletResponse httpRes, String contentType, String charset) {
        this(httpRes, (Writer) null, contentType, charset);
    }

    /**
     * Passes the PlatformRequest to the superclass in place of an explicit content type and
     * charset.
     */
    public HttpPlatformResponse(HttpServletResponse httpRes, PlatformRequest req) {
        this(httpRes, (Writer) null, req);
    }

    public HttpPlatformResponse(HttpServletResponse httpRes, Writer writer) {
        this(httpRes, writer, null, null);
    }

    public HttpPlatformResponse(HttpServletResponse httpRes, Writer writer, String contentType) {
        this(httpRes, writer, contentType, null);
    }

    public HttpPlatformResponse(HttpServletResponse httpRes, Writer writer, String contentType, String charset) {
        super(writer, contentType, charset);
        this.httpRes = httpRes;
    }

    public HttpPlatformResponse(HttpServletResponse httpRes, Writer writer, PlatformRequest req) {
        super(writer, req);
        this.httpRes = httpRes;
    }

    /**
     * Sets the HTTP content type for the current type and charset, then writes to the Writer if one
     * was given, else to the servlet output stream.
     */
    public void sendData() throws PlatformException {
        // The content type must be set before the superclass writes any body, because once the
        // response is committed its headers can no longer change.
        httpRes.setContentType(PlatformUtils.getHttpContentType(getCurrentContentType(), getCurrentCharset()));
        if (getWriter() == null) {
            try {
                // Reached only when no Writer was given; a failure to get the stream is wrapped in
                // a PlatformException.
                setOutputStream(httpRes.getOutputStream());
            } catch (IOException e) {
                throw new PlatformException("Could not get HTTP OutputStream", e);
            }
        }
        super.sendData();
    }
}
