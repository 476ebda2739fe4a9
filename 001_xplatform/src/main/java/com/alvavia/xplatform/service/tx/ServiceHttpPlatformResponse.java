/*
 * Service-package subclass of the HTTP platform response that adds no behavior; every constructor
 * passes its arguments unchanged to the superclass constructor of the same shape.
 */
package com.alvavia.xplatform.service.tx;

import com.alvavia.xplatform.tx.HttpPlatformResponse;
import com.alvavia.xplatform.tx.PlatformRequest;

import java.io.Writer;

import javax.servlet.http.HttpServletResponse;

public class ServiceHttpPlatformResponse extends HttpPlatformResponse {

    public ServiceHttpPlatformResponse(HttpServletResponse httpRes) {
        super(httpRes);
    }

    public ServiceHttpPlatformResponse(HttpServletResponse httpRes, String valueType) {
        super(httpRes, valueType);
    }

    public ServiceHttpPlatformResponse(HttpServletResponse httpRes, String valueType, String charSet) {
        super(httpRes, valueType, charSet);
    }

    /**
     * Takes a PlatformRequest in place of the value type and charset strings; how it is used is
     * left to the superclass.
     */
    public ServiceHttpPlatformResponse(HttpServletResponse httpRes, PlatformRequest platformRequest) {
        super(httpRes, platformRequest);
    }

    /**
     * The Writer variants hand the superclass a writer alongside the servlet response, in the same
     * value type, charset and request combinations as the ones above.
     */
    public ServiceHttpPlatformResponse(HttpServletResponse httpRes, Writer writer) {
        super(httpRes, writer);
    }

    public ServiceHttpPlatformResponse(HttpServletResponse httpRes, Writer writer, String valueType) {
        super(httpRes, writer, valueType);
    }

    public ServiceHttpPlatformResponse(HttpServletResponse httpRes, Writer writer, String valueType, String charSet) {
        super(httpRes, writer, valueType, charSet);
    }

    public ServiceHttpPlatformResponse(HttpServletResponse httpRes, Writer writer, PlatformRequest platformRequest) {
        super(httpRes, writer, platformRequest);
    }
}
