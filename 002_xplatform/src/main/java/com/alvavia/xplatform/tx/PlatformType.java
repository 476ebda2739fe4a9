/*
 * Constant names for platform payload formats, the zlib protocol and HTTP MIME types;
 * PlatformUtils.getHttpContentType maps each format name to a MIME type, and ProtocolFilterFactory
 * keys its filter classes by the protocol name.
 */
package com.alvavia.xplatform.tx;

/**
 * XPlatform 데이터패킷 정의
 *
 */
public interface PlatformType {
// HTTP
	public static final String CONTENT_TYPE_XML = "PlatformXml";
	public static final String CONTENT_TYPE_BINARY = "PlatformBinary";
	public static final String CONTENT_TYPE_HTML = "PlatformHtml";
	public static final String CONTENT_TYPE_CSV = "PlatformCsv";
	public static final String CONTENT_TYPE_MI_XML = "MiXml";
	public static final String CONTENT_TYPE_MI_BINARY = "MiBinary";
	/**
	 * Lookup key stem: with ".byteEncoder" or ".byteDecoder" appended it finds the zlib filter; no
	 * char filters are registered under it, so Reader or Writer requests return null.
	 */
	public static final String PROTOCOL_TYPE_ZLIB = "PlatformZlib";

// HTTPContentType
	public static final String HTTP_CONTENT_TYPE_XML = "text/xml";
	/**
	 * Both binary formats map here, and no charset suffix is ever added.
	 */
	public static final String HTTP_CONTENT_TYPE_BINARY = "application/octet-stream";
	public static final String HTTP_CONTENT_TYPE_HTML = "text/html";

// Platform 기본 설정값.
	public static final String DEFAULT_CONTENT_TYPE = CONTENT_TYPE_XML;
	public static final String DEFAULT_HTTP_CONTENT_TYPE = HTTP_CONTENT_TYPE_XML;		// HTTP 기본이 text/xml
	public static final String DEFAULT_CHAR_SET = "UTF-8";									// Platform 기본이 UTF-8
}
