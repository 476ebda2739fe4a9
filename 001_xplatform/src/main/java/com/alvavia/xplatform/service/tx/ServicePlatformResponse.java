/*
 * Service-package subclass of PlatformResponse with no added behavior; each constructor forwards
 * its arguments to the superclass constructor of the same shape.
 */
package com.alvavia.xplatform.service.tx;

import com.alvavia.xplatform.tx.PlatformRequest;
import com.alvavia.xplatform.tx.PlatformResponse;

import java.io.OutputStream;
import java.io.Writer;

public class ServicePlatformResponse extends PlatformResponse {

    public ServicePlatformResponse() {
        super();
    }

    public ServicePlatformResponse(String valueType) {
        super(valueType);
    }

    public ServicePlatformResponse(String valueType, String charSet) {
        super(valueType, charSet);
    }

    /**
     * Takes a PlatformRequest without an output target. The OutputStream and Writer groups below
     * repeat this variant and the value type and charset variants, each with a target added.
     */
    public ServicePlatformResponse(PlatformRequest req) {
        super(req);
    }

    public ServicePlatformResponse(OutputStream out) {
        super(out);
    }

    public ServicePlatformResponse(OutputStream out, String valueType) {
        super(out, valueType);
    }

    public ServicePlatformResponse(OutputStream out, String valueType, String charSet) {
        super(out, valueType, charSet);
    }

    public ServicePlatformResponse(OutputStream out, PlatformRequest platformRequest) {
        super(out, platformRequest);
    }

    /**
     * The Writer group mirrors the OutputStream group argument for argument.
     */
    public ServicePlatformResponse(Writer writer) {
        super(writer);
    }

    public ServicePlatformResponse(Writer writer, String valueType) {
        super(writer, valueType);
    }

    public ServicePlatformResponse(Writer writer, String valueType, String charSet) {
        super(writer, valueType, charSet);
    }

    public ServicePlatformResponse(Writer writer, PlatformRequest platformRequest) {
        super(writer, platformRequest);
    }
}
