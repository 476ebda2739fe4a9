/*
 * Fills a PlatformRequest from a servlet request. receiveData first settles the content type and
 * charset, keeping any given to the constructor and deriving the rest from the Content-Type and
 * User-Agent headers. Form-urlencoded bodies are read only through the servlet parameters, into
 * two datasets. Other bodies with a positive length go to the superclass deserializer as an input
 * stream, and empty ones get an empty PlatformData. For non-form requests two properties can then
 * add the request parameters as datasets or as variables.
 */
package com.alvavia.xplatform.tx;

import com.alvavia.xplatform.data.DataSet;
import com.alvavia.xplatform.data.DataTypes;
import com.alvavia.xplatform.data.PlatformData;
import com.alvavia.xplatform.data.VariableList;
import com.alvavia.xplatform.util.StringUtils;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * HTTPのリクエストを扱うPlatformRequestクラスです。
 * 
 */
public class HttpPlatformRequest extends PlatformRequest {
    
    private Log log = LogFactory.getLog(HttpPlatformRequest.class);

    /**
     * Property keys; each switch is on only when its property is exactly the string "true".
     */
    private static final String REGISTER_GET_PARAMETER = "http.getparameter.register";
    private static final String GET_PARAMETER_AS_VARIABLE = "http.getparameter.asvariable";
    
    private HttpServletRequest httpReq;

    public HttpPlatformRequest(HttpServletRequest httpReq) {
        this(httpReq, null, null);
    }

    public HttpPlatformRequest(HttpServletRequest httpReq, String contentType) {
        this(httpReq, contentType, null);
    }

    public HttpPlatformRequest(HttpServletRequest httpReq, String contentType, String charset) {
        super(contentType, charset);
        this.httpReq = httpReq;
    }

    public Object getProperty(String key) {
        return super.getProperty(key);
    }

    public void setProperty(String key, Object value) {
        super.setProperty(key, value);
    }

    public void receiveData() throws PlatformException {
        
        if (isCurrentVerbose()) {
            if (log.isInfoEnabled()) {
                log.info(new StringBuffer().append("Receiving data from HTTP: ").append(this.toSimpleString()).toString());
            }
        } else {
            if (log.isDebugEnabled()) {
                log.debug(new StringBuffer().append("Receiving data from HTTP: ").append(this.toSimpleString()).toString());
            }
        }
        
        // getContentLength returns -1 when the length is unknown, so both -1 and 0 take the
        // empty-data branch below.
        int contentLength = httpReq == null ? 0 : httpReq.getContentLength();
        if (log.isDebugEnabled()) {
            log.debug(new StringBuffer().append("Receiving data: contentLength=").append(contentLength).toString());
        }
        
        try {
        	// Content type and charset must be set on this request before readFrom hands the body
        	// to the superclass.
        	findContentTypeAndCharset(httpReq);
            getCurrentCharset();
        	
            // Exact string match, so "application/x-www-form-urlencoded; charset=UTF-8" is not
            // treated as a form and goes to the stream branch.
            boolean isFormUrlEncoded = isFormUrlEncoded(httpReq);
            if (log.isDebugEnabled()) {
                log.debug(new StringBuffer().append("Checking HTTP POST: isHttpPost=").append(isFormUrlEncoded).toString());
            }

            if (isFormUrlEncoded) {
            	// Form data replaces any existing data; the body is not read as a stream because
            	// the servlet container supplies its parameters.
            	setData(createEmptyData());
            	
            	parseHttpParametersToDataSet(httpReq);
            } else {
                if (contentLength > 0) {
                	readFrom(httpReq);
                } else {
                	setData(createEmptyData());
                }

                // Parameters are added after the body is read, so they join the deserialized data;
                // the second property chooses variables over datasets.
                if (isRegisterGetParameter()) {
                    if (isRegisterGetParameterAsVariable()) {
                    	parseHttpParametersToVariables(httpReq);                        
                    } else {
                    	parseHttpParametersToDataSet(httpReq);
                    }
                }                
            }

        } catch (PlatformException e) {
            // Rethrown unchanged so it is not wrapped a second time by the catch below.
            throw e;
        } catch (Throwable e) {
            if (log.isErrorEnabled()) {
                log.error("Receiving data failed", e);
            }
            throw new PlatformException("Receiving data failed", e);
        }
    }

    void readFrom(HttpServletRequest httpReq) throws PlatformException {
        
        try {
            // The servlet input stream is handed to the superclass, whose receiveData performs the
            // deserialization.
            setInputStream(httpReq.getInputStream());
        } catch (IOException e) {
            if (log.isErrorEnabled()) {
                log.error("Could not get HTTP InputStream", e);
            }
            throw new PlatformException("Could not get HTTP InputStream", e);
        }
        
        super.receiveData();
    }

    /**
     * Builds "httpData", with one STRING column (size 256) per parameter and one row per value
     * index, and "httpDataCount", with one INT column per parameter and a single row of value
     * counts. For a=1&a=2&b=3, httpData gets rows {a=1,b=3} and {a=2}, and httpDataCount gets
     * {a=2,b=1}.
     */
    void parseHttpParametersToDataSet(HttpServletRequest httpReq) {
        if (log.isDebugEnabled()) {
            log.debug(new StringBuffer().append("Parsing HTTP Parameters: ").append(this).toString());
        }

        // Needed when called after readFrom, which may leave no data set.
        if (getData() == null) {
            setData(createEmptyData());
        }

        Enumeration names = httpReq.getParameterNames();
        // With no parameters, neither dataset is added.
        if (names.hasMoreElements()) {
            DataSet httpData = new DataSet("httpData");
            DataSet httpDataCount = new DataSet("httpDataCount");

            while (names.hasMoreElements()) {
                String name = (String) names.nextElement();
                httpData.addColumn(name, DataTypes.STRING, 256);
                httpDataCount.addColumn(name, DataTypes.INT, DataTypes.DEFAULT_SIZE_INT);
            }
            // The single count row must exist before set(0, ...) is called in the loop.
            httpDataCount.newRow();
            
            int columnCount = httpData.getColumnCount();
            for (int i = 0; i < columnCount; i++) {
                String name = httpData.getColumn(i).getName();
                
                String[] values = httpReq.getParameterValues(name);
                if (values == null || values.length == 0) {
                    // A parameter with no values still gets its count column, set to 0.
                    httpDataCount.set(0, name, 0);
                } else {
                    int count = values.length;
                    httpDataCount.set(0, name, count);
                    
                    // Rows are only ever added, so httpData ends with as many rows as the largest
                    // value count; shorter parameters leave their later rows unset.
                    int n = count - httpData.getRowCount();
                    if (n > 0) {
                        for (int j = 0; j < n; j++) {
                            httpData.newRow();
                        }
                    }
    
                    for (int j = 0; j < count; j++) {
                        httpData.set(j, name, values[j]);
                    }
                }
            }
            
            getData().addDataSet(httpData);
            getData().addDataSet(httpDataCount);
        }
    }

    /**
     * Adds each parameter as a variable holding only its first value, since getParameter returns
     * the first of several values.
     */
    void parseHttpParametersToVariables(HttpServletRequest httpReq) {
        if (log.isDebugEnabled()) {
            log.debug(new StringBuffer().append("Parsing HTTP Parameters: ").append(this).toString());
        }
        
        if (getData() == null) {
            setData(createEmptyData());
        }

        VariableList vl = getData().getVariableList();
        
        Enumeration names = httpReq.getParameterNames();
        if (names.hasMoreElements()) {
            while (names.hasMoreElements()) {
                String name = (String) names.nextElement();
                String value = httpReq.getParameter(name);
                
                vl.add(name, value);
            }
        }
    }

    private void findContentTypeAndCharset(HttpServletRequest httpReq) {
        String httpContentType = httpReq.getContentType();
        String httpContentEncoding = httpReq.getHeader("Content-Encoding");
        String userAgent = httpReq.getHeader("User-Agent");
        
        if (log.isDebugEnabled()) {
            log.debug(new StringBuffer().append("Reading data: httpContentType=").append(httpContentType).append(", httpContentEncoding=").append(httpContentEncoding).append(", userAgent=").append(userAgent).toString());
        }
        
        //HTTP Request
        String contentType = this.getContentType();
        // A content type passed to the constructor wins; the header is consulted only when none
        // was given.
        if (contentType == null) {
            contentType = findContentType(httpContentType, userAgent);
        }

        String charset = this.getCharset();
        if (charset == null) {
            charset = findCharset(httpContentType);
        }

        this.setContentType(contentType);
        this.setCharset(charset);
    }
    
    /**
     * Maps the HTTP media type, with any ";" parameters stripped (e.g. "a/b;x=y" becomes "a/b"),
     * to a platform content type. Matching is exact and case-sensitive, and an unknown or empty
     * type yields null.
     */
    String findContentType(String httpContentType, String userAgent) {
        if (StringUtils.isEmpty(httpContentType)) {
            return null;
        }

        int index = httpContentType.indexOf(';');
        String contentType = (index == -1) ? httpContentType : httpContentType.substring(0, index);
        
        if (PlatformType.HTTP_CONTENT_TYPE_XML.equals(contentType)) {
            // A User-Agent starting with "MiPlatform" selects the MI variant for XML and binary;
            // HTML has no such variant.
            if (isMiPlatform(userAgent)) {
                return PlatformType.CONTENT_TYPE_MI_XML;
            }
            return PlatformType.CONTENT_TYPE_XML;
        }

        if (PlatformType.HTTP_CONTENT_TYPE_BINARY.equals(contentType)) {
            if (isMiPlatform(userAgent)) {
                return PlatformType.CONTENT_TYPE_MI_BINARY;
            }
            return PlatformType.CONTENT_TYPE_BINARY;
        }

        if (PlatformType.HTTP_CONTENT_TYPE_HTML.equals(contentType)) {
            return PlatformType.CONTENT_TYPE_HTML;
        }

        return null;
    }

    /**
     * Takes the part after ";" and then splits it at "="; it returns the value only when the key
     * is exactly "charset" and the value is non-empty, and otherwise null.
     */
    String findCharset(String httpContentType) {
        String[] split = PlatformUtils.splitKeyAndValue(httpContentType, ';');
        if (split == null) {
            return null;
        }
        split = PlatformUtils.splitKeyAndValue(split[1], '=');
        if (split == null) {
            return null;
        }
        if ("charset".equals(split[0]) && !(StringUtils.isEmpty(split[1]))) {
            return split[1];
        }
        return null;
    }

    private boolean isMiPlatform(String userAgent) {
        if (userAgent == null) {
            return false;
        }

        // Case-sensitive prefix test on the User-Agent header.
        return userAgent.startsWith("MiPlatform");
    }

    private boolean isFormUrlEncoded(HttpServletRequest httpReq) {
        return "application/x-www-form-urlencoded".equals(httpReq.getContentType());
    }

    private boolean isRegisterGetParameter() {
        return "true".equals(this.getProperty(REGISTER_GET_PARAMETER));
    }

    private boolean isRegisterGetParameterAsVariable() {
        return "true".equals(this.getProperty(GET_PARAMETER_AS_VARIABLE));
    }

    /**
     * A fresh PlatformData on each call, so callers never share an instance.
     */
    private PlatformData createEmptyData() {
        return new PlatformData();
    }

}
