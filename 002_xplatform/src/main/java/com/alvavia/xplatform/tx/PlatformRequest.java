/*
 * Reads PlatformData from a Reader or an InputStream in the format named by the content type,
 * storing it for getData. A null content type or charset falls back to the PlatformType defaults.
 * To capture the raw body, enable the stream log and set its directory before receiveData, then
 * call storeStreamLog afterwards. Per-request settings live in the properties map, which takes
 * precedence over the global platform properties.
 */
package com.alvavia.xplatform.tx;

import com.alvavia.xplatform.data.PlatformData;
import com.alvavia.xplatform.util.PlatformGlobals;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * InputStream 또는 Reader에서 PlatformData를 읽는 요청입니다.
 * 
 */
public class PlatformRequest {

    private Log log = LogFactory.getLog(PlatformRequest.class);

    /**
     * Request property, else platform property, whose value "true" logs each receive at info level.
     */
    private static final String VERBOSE = "platform.tx.verbose";

    /**
     * When both are set, receiveData reads the Reader and ignores the stream.
     */
    private InputStream in;
    private Reader reader;
    private String contentType;
    private String charset;
    private PlatformData data;
    private Map properties = new HashMap();

    /**
     * Must be set before receiveData; when true, the whole body is buffered in memory before
     * parsing.
     */
    private boolean streamLogEnabled;
    private String streamLogDir;
    /** The body exactly as read, kept only while the stream log is on. */
    private byte[] streamLog;

    public PlatformRequest() {
        // With no source given, setInputStream must be called before receiveData, or it fails with
        // "No input specified".
        this((InputStream) null, null, null);
    }

    public PlatformRequest(String contentType) {
        this((InputStream) null, contentType, null);
    }

    public PlatformRequest(String contentType, String charset) {
        this((InputStream) null, contentType, charset);
    }

    public PlatformRequest(InputStream in) {
        this(in, null, null);
    }

    public PlatformRequest(InputStream in, String contentType) {
        this(in, contentType, null);
    }

    public PlatformRequest(InputStream in, String contentType, String charset) {
        this.in = in;
        this.contentType = contentType;
        this.charset = charset;
    }

    public PlatformRequest(Reader reader) {
        this(reader, null, null);
    }

    public PlatformRequest(Reader reader, String contentType) {
        this(reader, contentType, null);
    }

    public PlatformRequest(Reader reader, String contentType, String charset) {
        this.reader = reader;
        this.contentType = contentType;
        this.charset = charset;
    }

    /**
     * Reads the Reader if one was given, else the InputStream; a byte body starting with 0xFF 0xAD
     * is zlib-framed and inflated first. A body without Root gives an empty PlatformData.
     */
    public void receiveData() throws PlatformException {
        String type = getCurrentContentType();
        DataDeserializer deserializer = DataSerializerFactory.getDeserializer(type);
        // An unknown content type fails here, before any input is consumed.
        if (deserializer == null) {
            throw new PlatformException(new StringBuffer().append("No deserializer: contentType=").append(type).toString());
        }

        try {
            PlatformData result;
            if (reader != null) {
                Reader r = reader;
                // A Reader cannot be read twice, so the text is read fully and parsing runs on a
                // StringReader copy of it.
                if (streamLogEnabled) {
                    CharArrayWriter body = new CharArrayWriter();
                    char[] buffer = new char[4096];
                    for (int n; (n = r.read(buffer)) != -1;) {
                        body.write(buffer, 0, n);
                    }
                    // The kept log is the text re-encoded in the current charset.
                    streamLog = body.toString().getBytes(getCurrentCharset());
                    r = new StringReader(body.toString());
                }
                result = deserializer.readData(r, null, getCurrentCharset());
            } else {
                if (in == null) {
                    throw new PlatformException("No input specified");
                }
                InputStream is = in;
                // The log keeps the raw bytes, before any inflation.
                if (streamLogEnabled) {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    copy(is, body);
                    streamLog = body.toByteArray();
                    is = new ByteArrayInputStream(streamLog);
                }
                is = new BufferedInputStream(is);
                // BufferedInputStream makes this peek work even when the source does not support
                // mark. reset rewinds so the decoder or deserializer still sees both bytes. For
                // example, a body starting with '<' fails the first test, so the second byte is
                // never read.
                is.mark(2);
                boolean isZlib = is.read() == 0xFF && is.read() == 0xAD;
                is.reset();
                if (isZlib) {
                    is = ProtocolFilterFactory.getDecoder(PlatformType.PROTOCOL_TYPE_ZLIB, is);
                    if (is == null) {
                        throw new PlatformException("Could not create ZLIB decoder");
                    }
                }
                result = deserializer.readData(is, null, getCurrentCharset());
            }
            // Because a null result becomes an empty PlatformData, getData after a successful
            // receive never returns null.
            setData(result == null ? new PlatformData() : result);
        } catch (PlatformException e) {
            // PlatformExceptions raised above pass through unwrapped and unlogged; any other
            // failure is logged and wrapped with the content type.
            throw e;
        } catch (Exception e) {
            if (log.isErrorEnabled()) {
                log.error("Receiving data failed", e);
            }
            throw new PlatformException(new StringBuffer().append("Receiving data failed: contentType=").append(type).toString(), e);
        }
    }

    /**
     * Writes the body kept by the last receiveData to a new file in the stream log directory; a
     * failure is only logged.
     */
    public void storeStreamLog() {
        // Null when the stream log was off or receiveData has not run, in which case nothing is
        // written.
        if (streamLog == null) {
            return;
        }
        try {
            File dir = new File(streamLogDir);
            dir.mkdirs();
            // Each call gets a unique name with prefix "request" and suffix ".log", so earlier
            // logs are never overwritten.
            File file = File.createTempFile("request", ".log", dir);
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(streamLog);
            } finally {
                out.close();
            }
            if (log.isDebugEnabled()) {
                log.debug(new StringBuffer().append("Stored stream log: file=").append(file).toString());
            }
        } catch (Exception e) {
            if (log.isErrorEnabled()) {
                log.error(new StringBuffer().append("Could not store stream log: dir=").append(streamLogDir).toString(), e);
            }
        }
    }

    /**
     * Copies in 4096-byte chunks until end of stream and closes neither stream.
     */
    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1;) {
            out.write(buffer, 0, n);
        }
    }

    public PlatformData getData() {
        return data;
    }

    public void setData(PlatformData data) {
        this.data = data;
    }

    public void setInputStream(InputStream in) {
        this.in = in;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    /**
     * getContentType returns the raw field, which may be null; this method supplies the default.
     */
    String getCurrentContentType() {
        return (contentType == null) ? PlatformType.DEFAULT_CONTENT_TYPE : contentType;
    }

    public String getCurrentCharset() {
        return (charset == null) ? PlatformType.DEFAULT_CHAR_SET : charset;
    }

    /**
     * The request property wins, and the global one is consulted only when it is absent. Only a
     * value equal to the String "true" enables verbose logging, so Boolean.TRUE or "TRUE" do not.
     */
    public boolean isCurrentVerbose() {
        Object verbose = getProperty(VERBOSE);
        if (verbose == null) {
            verbose = PlatformGlobals.getProperties().getProperty(VERBOSE);
        }
        return "true".equals(verbose);
    }

    public Object getProperty(String key) {
        return properties.get(key);
    }

    public void setProperty(String key, Object value) {
        properties.put(key, value);
    }

    public void setStreamLogEnabled(boolean streamLogEnabled) {
        this.streamLogEnabled = streamLogEnabled;
    }

    public void setStreamLogDir(String streamLogDir) {
        this.streamLogDir = streamLogDir;
    }

    /**
     * Shows the raw fields, printing null for an unset content type or charset rather than the
     * defaults.
     */
    public String toSimpleString() {
        return new StringBuffer().append(getClass().getName()).append("[contentType=").append(contentType).append(", charset=").append(charset).append("]").toString();
    }
}
