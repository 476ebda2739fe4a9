/*
 * Service-package subclass of the HTTP platform request that adds no behavior; each constructor
 * hands the servlet request and any value type and charset straight to the superclass.
 */
package com.alvavia.xplatform.service.tx;

import com.alvavia.xplatform.tx.HttpPlatformRequest;

import javax.servlet.http.HttpServletRequest;

public class ServiceHttpPlatformRequest extends HttpPlatformRequest {

    public ServiceHttpPlatformRequest(HttpServletRequest httpReq) {
        super(httpReq);
    }

    public ServiceHttpPlatformRequest(HttpServletRequest httpReq, String valueType) {
        super(httpReq, valueType);
    }

    public ServiceHttpPlatformRequest(HttpServletRequest httpReq, String valueType, String charSet) {
        super(httpReq, valueType, charSet);
    }
}
