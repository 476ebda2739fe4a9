/*
 * Sends a PlatformData as a response. The constructors fix the output (an OutputStream or a
 * Writer), the content type and the charset, and setData supplies the data. sendData looks up a
 * DataSerializer for the content type and writes through it. Content type and charset may stay
 * null until sending, when the PlatformType defaults take their place. Each constructor ends in
 * one of the two three-argument constructors, so construction sets at most one of out and writer.
 */
package com.alvavia.xplatform.tx;

import com.alvavia.xplatform.data.PlatformData;

import java.io.OutputStream;
import java.io.Writer;

/**
 * PlatformData를 OutputStream 또는 Writer에 쓰는 응답입니다.
 * 
 */
public class PlatformResponse {

    private OutputStream out;
    private Writer writer;
    private String contentType;
    private String charset;
    private PlatformData data;

    public PlatformResponse() {
        // The cast picks the OutputStream overload; a bare null would match the Writer overload as
        // well and would not compile.
        this((OutputStream) null, null, null);
    }

    public PlatformResponse(String contentType) {
        this((OutputStream) null, contentType, null);
    }

    public PlatformResponse(String contentType, String charset) {
        this((OutputStream) null, contentType, charset);
    }

    public PlatformResponse(PlatformRequest req) {
        this((OutputStream) null, req);
    }

    public PlatformResponse(OutputStream out) {
        this(out, null, null);
    }

    public PlatformResponse(OutputStream out, String contentType) {
        this(out, contentType, null);
    }

    public PlatformResponse(OutputStream out, String contentType, String charset) {
        this.out = out;
        this.contentType = contentType;
        this.charset = charset;
    }

    /**
     * Answers in the request's content type and charset.
     */
    public PlatformResponse(OutputStream out, PlatformRequest req) {
        // A null req throws NullPointerException here. Null values taken from the request fall
        // back to the defaults in sendData.
        this(out, req.getContentType(), req.getCharset());
    }

    public PlatformResponse(Writer writer) {
        this(writer, null, null);
    }

    public PlatformResponse(Writer writer, String contentType) {
        this(writer, contentType, null);
    }

    public PlatformResponse(Writer writer, String contentType, String charset) {
        this.writer = writer;
        this.contentType = contentType;
        this.charset = charset;
    }

    public PlatformResponse(Writer writer, PlatformRequest req) {
        this(writer, req.getContentType(), req.getCharset());
    }

    /**
     * Writes the data, or an empty PlatformData when none was set, to the Writer if one was given,
     * else to the OutputStream.
     */
    public void sendData() throws PlatformException {
        String type = getCurrentContentType();
        DataSerializer serializer = DataSerializerFactory.getSerializer(type);
        if (serializer == null) {
            throw new PlatformException(new StringBuffer().append("No serializer: contentType=").append(type).toString());
        }
        PlatformData d = (data == null) ? new PlatformData() : data;

        // A Writer set by construction wins, even when setOutputStream was called later.
        if (writer != null) {
            serializer.writeData(writer, d, null, getCurrentCharset());
        } else if (out != null) {
            serializer.writeData(out, d, null, getCurrentCharset());
        } else {
            throw new PlatformException("No output specified");
        }
    }

    public void setData(PlatformData data) {
        this.data = data;
    }

    protected Writer getWriter() {
        return writer;
    }

    /**
     * Lets a subclass supply the stream after construction. sendData reads the field only when it
     * runs, so this call must come before it.
     */
    protected void setOutputStream(OutputStream out) {
        this.out = out;
    }

    String getCurrentContentType() {
        return (contentType == null) ? PlatformType.DEFAULT_CONTENT_TYPE : contentType;
    }

    String getCurrentCharset() {
        return (charset == null) ? PlatformType.DEFAULT_CHAR_SET : charset;
    }
}
