/*
 * Service-package subclass of PlatformRequest with no added behavior; its constructors forward a
 * value type and an optional charset to the superclass, with no source, an InputStream or a
 * Reader.
 */
package com.alvavia.xplatform.service.tx;

import com.alvavia.xplatform.tx.PlatformRequest;

import java.io.InputStream;
import java.io.Reader;

public class ServicePlatformRequest extends PlatformRequest {

    /**
     * With no explicit super call, the superclass no-argument constructor runs implicitly.
     */
    public ServicePlatformRequest() {
    }

    public ServicePlatformRequest(String valueType) {
        super(valueType);
    }

    public ServicePlatformRequest(String valueType, String charSet) {
        super(valueType, charSet);
    }

    /**
     * The InputStream and Reader groups repeat the same value type and charset combinations, with
     * the source added as the first argument.
     */
    public ServicePlatformRequest(InputStream in) {
        super(in);
    }

    public ServicePlatformRequest(InputStream in, String valueType) {
        super(in, valueType);
    }

    public ServicePlatformRequest(InputStream in, String valueType, String charSet) {
        super(in, valueType, charSet);
    }

    public ServicePlatformRequest(Reader reader) {
        super(reader);
    }

    public ServicePlatformRequest(Reader reader, String valueType) {
        super(reader, valueType);
    }

    public ServicePlatformRequest(Reader reader, String valueType, String charSet) {
        super(reader, valueType, charSet);
    }
}
