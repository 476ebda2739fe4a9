/*
 * Saves PlatformData to the file at path and loads it back, both times in XML with the default
 * charset, so a file written by sendData can be read by receiveData. The static write helper is
 * shared with PlatformHttpClient, which uses it to build its POST body.
 */
package com.alvavia.xplatform.tx;

import com.alvavia.xplatform.data.PlatformData;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * PlatformData를 PlatformXml(UTF-8) 파일로 쓰고 읽는 클라이언트입니다.
 * 
 */
public class PlatformFileClient {

    private String path;

    public PlatformFileClient(String path) {
        this.path = path;
    }

    public void sendData(PlatformData data) throws PlatformException {
        try {
            // FileOutputStream creates the file or truncates any existing content.
            OutputStream out = new FileOutputStream(path);
            try {
                write(out, data);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // Failures in opening, writing or closing are wrapped with the path; a
            // PlatformException from write passes through unchanged.
            throw new PlatformException(new StringBuffer().append("Could not write: path=").append(path).toString(), e);
        }
    }

    public PlatformData receiveData() throws PlatformException {
        try {
            InputStream in = new FileInputStream(path);
            try {
                // The format is fixed rather than detected, so only XML in the default charset
                // reads back correctly.
                PlatformRequest req = new PlatformRequest(in, PlatformType.CONTENT_TYPE_XML, PlatformType.DEFAULT_CHAR_SET);
                req.receiveData();
                return req.getData();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new PlatformException(new StringBuffer().append("Could not read: path=").append(path).toString(), e);
        }
    }

    static void write(OutputStream out, PlatformData data) throws PlatformException {
        PlatformResponse res = new PlatformResponse(out, PlatformType.CONTENT_TYPE_XML, PlatformType.DEFAULT_CHAR_SET);
        res.setData(data);
        res.sendData();
    }
}
