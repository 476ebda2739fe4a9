package com.alvavia.xplatform.tx;

import com.alvavia.xplatform.util.StringUtils;

/**
 * XPlatform 유틸리티
 *
 */
public class PlatformUtils {

/**
 * 문자열을 구분자를 이용하여 key와 value로 나눈다.
 * 문자열의 시작과 끝의 공백(trim)은 제거한다.
 * 문자열의 길이가 0이거나 구분자가 없으면 null을 반환한다.
 * 예) a=b => key:a, value:b; a= => key:a, value:빈문자열; =b => key:빈문자열, value:b; => null; =>null
 * @param str key와 value로 구분 가능한 문자열.
 * @param separator 구분자.
 * @return key와 value를 포함한 String 배열 {key, value}
 */
	public static String[] splitKeyAndValue(String str, char separator) {
		// Null and empty input both return null, so callers cannot tell them apart from a string
		// with no separator.
		if( StringUtils.isEmpty( str ) )	return null;

		// Only the first separator splits; "a=b=c" gives key "a" and value "b=c".
		int index		= str.indexOf( separator );
		if( index == -1 )	return null;

		// Trimming is applied after the split, so " a = b " gives {"a", "b"}.
		String key		= str.substring( 0, index ).trim();
		String value	= str.substring( index + 1 ).trim();

		return new String[]{ key, value };
	}

	/**
	 * HTTP Content Type을 얻음.
	 *	1. ContentType이 null 경우 기본 PlatformType.HTTP_CONTENT_TYPE_XML
	 *	2. characterSet이 null인 경우 "; charset=UTF-8" 미포함
	 *
	 * @param contentType
	 * @param charSet
	 * @return
	 */
	public static String getHttpContentType(String contentType, String charSet) {

		// XML and MiXml share one mapping; charSet is appended verbatim, e.g. "UTF-8" gives
		// "text/xml; charset=UTF-8".
		if( PlatformType.CONTENT_TYPE_XML.equals(contentType) ||
				PlatformType.CONTENT_TYPE_MI_XML.equals(contentType) ) {

			return (charSet == null ? PlatformType.HTTP_CONTENT_TYPE_XML : new StringBuffer(PlatformType.HTTP_CONTENT_TYPE_XML).append("; charset=").append(charSet).toString());

		} else if( PlatformType.CONTENT_TYPE_HTML.equals(contentType) ) {

			return (charSet == null ? PlatformType.HTTP_CONTENT_TYPE_HTML : new StringBuffer(PlatformType.HTTP_CONTENT_TYPE_HTML).append("; charset=").append(charSet).toString());

		} else if( PlatformType.CONTENT_TYPE_BINARY.equals(contentType) ||
					PlatformType.CONTENT_TYPE_MI_BINARY.equals(contentType) ) {

			// Binary types never carry a charset, whatever charSet holds.
			return PlatformType.HTTP_CONTENT_TYPE_BINARY;

		}

		// Any other content type, null included, is treated as XML.
		return (charSet == null ? PlatformType.HTTP_CONTENT_TYPE_XML : new StringBuffer(PlatformType.HTTP_CONTENT_TYPE_XML).append("; charset=").append(charSet).toString());

	}

// ============================================================
// Constructor
// ============================================================
	private PlatformUtils() { }
}
