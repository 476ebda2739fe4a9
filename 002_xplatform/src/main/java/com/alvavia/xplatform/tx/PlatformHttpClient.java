/*
 * Posts PlatformData to a URL as XML and reads the reply. sendData opens the connection and
 * receiveData reads it and then disconnects, so the two must be called in that order. The body is
 * written by PlatformFileClient.write, and the reply is parsed in whatever format its Content-Type
 * header names.
 */
package com.alvavia.xplatform.tx;

import com.alvavia.xplatform.data.PlatformData;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * PlatformData를 PlatformXml(UTF-8)로 URL에 POST하고 응답을 읽는 클라이언트입니다.
 * 
 */
public class PlatformHttpClient {

    private String url;

    /**
     * Set by sendData and null until then; receiveData refuses to run without it.
     */
    private HttpURLConnection conn;

    public PlatformHttpClient(String url) {
        this.url = url;
    }

    public void sendData(PlatformData data) throws PlatformException {
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // Names the same XML type and default charset that PlatformFileClient.write produces.
            conn.setRequestProperty("Content-Type", PlatformUtils.getHttpContentType(PlatformType.CONTENT_TYPE_XML, PlatformType.DEFAULT_CHAR_SET));
            OutputStream out = conn.getOutputStream();
            try {
                PlatformFileClient.write(out, data);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new PlatformException(new StringBuffer().append("Could not send data: url=").append(url).toString(), e);
        }
    }

    /**
     * Reads the reply of the last sendData in the format its HTTP content type names.
     */
    public PlatformData receiveData() throws PlatformException {
        if (conn == null) {
            throw new PlatformException("No data sent");
        }
        try {
            int status = conn.getResponseCode();
            // Only 2xx codes are accepted; for example, a 404 or 500 raises a PlatformException,
            // and the finally block still disconnects.
            if (status < 200 || status > 299) {
                throw new PlatformException(new StringBuffer().append("HTTP status ").append(status).append(": url=").append(url).toString());
            }
            String httpContentType = conn.getContentType();
            // Built with null and used here only to map the Content-Type header to a platform
            // content type and charset.
            HttpPlatformRequest mapper = new HttpPlatformRequest(null);
            InputStream in = conn.getInputStream();
            try {
                PlatformRequest req = new PlatformRequest(in, mapper.findContentType(httpContentType, null), mapper.findCharset(httpContentType));
                req.receiveData();
                return req.getData();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new PlatformException(new StringBuffer().append("Could not receive data: url=").append(url).toString(), e);
        } finally {
            // Runs on success and on every failure, so the connection is released either way.
            conn.disconnect();
        }
    }
}
