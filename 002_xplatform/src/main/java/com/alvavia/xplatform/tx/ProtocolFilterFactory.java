package com.alvavia.xplatform.tx;

import com.alvavia.xplatform.tx.impl.PlatformZlibByteDecoder;
import com.alvavia.xplatform.tx.impl.PlatformZlibByteEncoder;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 적합한 입출력 필터를 생성한다.
 * 입력 필터는 ProtocolDecoder와 java.io.InputStream 또는 java.io.Reader를 상속한 클래스이고,
 * 출력 필터는 ProtocolEncoder와 java.io.OutputStream 또는 java.io.Writer를 상속한 클래스이다.
 * 입출력 필터는 protocolType에 따라서 ProtocolFilterFactory의 getEncoder, getDecoder 메소드를
 * 이용해 적합한 필터를 얻을 수 있다.
 *
 */
public class ProtocolFilterFactory {
	/**
	 * Registry keys are the protocol type plus one of these suffixes, e.g.
	 * "PlatformZlib.byteEncoder", so one type can map to four filter kinds.
	 */
	private static final String SUFFIX_BYTE_ENCODER = ".byteEncoder";
	private static final String SUFFIX_CHAR_ENCODER = ".charEncoder";
	private static final String SUFFIX_BYTE_DECODER = ".byteDecoder";
	private static final String SUFFIX_CHAR_DECODER = ".charDecoder";

	/**
	 * Filled once in the static initializer and only read afterwards; a plain HashMap is used, so
	 * registering after class load would need synchronization.
	 */
	private static Map filters = new HashMap();
	static {
		// If an implementation class cannot be loaded, NoClassDefFoundError is thrown here and this
		// factory class itself fails to initialize.
		initEncoders(filters);
		initDecoders(filters);
	}

// ============================================================
// 입력 필터, 출력 필터 인터페이스과 상속 받은 클래스에 따라서 생성자 호출시 적합한
// 클래스를 얻을수 있다.
// ============================================================
	
	/**
	 * ProtocolEncoder와 java.io.OutputStream을 상속한 클래스를 얻는다.
	 * @param type ProtocolEncoder의 타입, 오류시 null 반환
	 * @param os OutputStream을 인수로 받는 필터생성자 호출시 인수
	 * @return ProtocolEncoder와 java.io.OutputStream을 상속한 클래스
	 */
	public static OutputStream getEncoder(String type, OutputStream os) {
		// An unknown or null type finds no entry, so clazz is null and getConstructor throws a
		// NullPointerException, which the catch below logs as an error before returning null.
		Class clazz = (Class)filters.get(type+SUFFIX_BYTE_ENCODER);

		try {
			// The filter class must have a public constructor taking exactly OutputStream; a
			// constructor taking a subclass is not found.
			Constructor constructor = clazz.getConstructor(new Class[]{OutputStream.class});
			Object obj = constructor.newInstance(new Object[]{os});

			// A class that builds but does not implement both ProtocolEncoder and OutputStream is
			// rejected with a warning, and null is returned.
			if( obj instanceof ProtocolEncoder && obj instanceof OutputStream )	return (OutputStream)obj;
			Log log = LogFactory.getLog(ProtocolFilterFactory.class);
			if( log.isWarnEnabled() ) log.warn(new StringBuffer().append("Could not create ProtocolEncoder: type=").append(type).append(", obj=").append(obj).toString());
		} catch( Throwable t ) {
			Log log = LogFactory.getLog(ProtocolFilterFactory.class);
			if( log.isErrorEnabled() ) log.error(new StringBuffer().append("Could not create ProtocolEncoder: type=").append(type).toString(), t);
		}

		return null;
	}

	/**
	 * ProtocolEncoder와 java.io.Writer를 상속한 클래스를 얻는다.
	 * @param type ProtocolEncoder의 타입, 오류시 null 반환.
	 * @param writer Writer를 인수로 받는 필터생성자 호출시 인수
	 * @return ProtocolEncoder와 java.io.Writer를 상속한 클래스
	 */
	public static Writer getEncoder(String type, Writer writer) {
		// No char encoder is registered, so this lookup currently always misses and the method
		// returns null.
		Class clazz = (Class)filters.get(type+SUFFIX_CHAR_ENCODER);

		try {
			Constructor constructor = clazz.getConstructor(new Class[]{Writer.class});
			Object obj = constructor.newInstance(new Object[]{writer});

			if( obj instanceof ProtocolEncoder && obj instanceof Writer )	return (Writer)obj;
			Log log = LogFactory.getLog(ProtocolFilterFactory.class);
			if( log.isWarnEnabled() ) log.warn(new StringBuffer().append("Could not create ProtocolEncoder: type=").append(type).append(", obj=").append(obj).toString());
		} catch( Throwable t ) {
			Log log = LogFactory.getLog(ProtocolFilterFactory.class);
			if( log.isErrorEnabled() ) log.error(new StringBuffer().append("Could not create ProtocolEncoder: type=").append(type).toString(), t);
		}

		return null;
	}

	/**
	 * ProtocolDecoder와 java.io.InputStream을 상속한 클래스를 얻는다.
	 * @param type ProtocolDecoder의 타입, 오류시 null 반환
	 * @param is InputStream을 인수로 받는 필터생성자 호출시 인수
	 * @return ProtocolDecoder와 java.io.InputStream을 상속한 클래스
	 */
	public static InputStream getDecoder(String type, InputStream is) {
		// Callers must handle null, both for an unregistered type and for any construction
		// failure.
		Class clazz = (Class)filters.get(type+SUFFIX_BYTE_DECODER);

		try {
			// Same constructor rule as the encoders: exactly one InputStream parameter.
			Constructor constructor = clazz.getConstructor(new Class[]{InputStream.class});
			Object obj = constructor.newInstance(new Object[]{is});

			if( obj instanceof ProtocolDecoder && obj instanceof InputStream )	return (InputStream)obj;
			Log log = LogFactory.getLog(ProtocolFilterFactory.class);
			if( log.isWarnEnabled() ) log.warn(new StringBuffer().append("Could not create ProtocolDecoder: type=").append(type).append(", obj=").append(obj).toString());
		} catch( Throwable t ) {
			Log log = LogFactory.getLog(ProtocolFilterFactory.class);
			if( log.isErrorEnabled() ) log.error(new StringBuffer().append("Could not create ProtocolDecoder: type=").append(type).toString(), t);
		}

		return null;
	}

	/**
	 * ProtocolDecoder와 java.io.Reader를 상속한 클래스를 얻는다.
	 * @param type Filter의 타입, 오류시 null 반환
	 * @param reader Reader를 인수로 받는 필터생성자 호출시 인수
	 * @return ProtocolDecoder와 java.io.Reader를 상속한 클래스
	 */
	public static Reader getDecoder(String type, Reader reader) {
		// No char decoder is registered, so this lookup currently always misses and the method
		// returns null.
		Class clazz = (Class)filters.get(type+SUFFIX_CHAR_DECODER);

		try {
			Constructor constructor = clazz.getConstructor(new Class[]{Reader.class});
			Object obj = constructor.newInstance(new Object[]{reader});

			if( obj instanceof ProtocolDecoder && obj instanceof Reader )	return (Reader)obj;
			Log log = LogFactory.getLog(ProtocolFilterFactory.class);
			if( log.isWarnEnabled() ) log.warn(new StringBuffer().append("Could not create ProtocolDecoder: type=").append(type).append(", obj=").append(obj).toString());
		} catch( Throwable t ) {
			Log log = LogFactory.getLog(ProtocolFilterFactory.class);
			if( log.isErrorEnabled() ) log.error(new StringBuffer().append("Could not create ProtocolDecoder: type=").append(type).toString(), t);
		}

		return null;
	}

// ============================================================
// ProtocolFilterFactory 관리
// ============================================================
	private static void initEncoders(Map filters) {

		// Adding a protocol means registering its class here under the matching suffix.
		filters.put(PlatformType.PROTOCOL_TYPE_ZLIB		+SUFFIX_BYTE_ENCODER, PlatformZlibByteEncoder.class);
		
	}

	private static void initDecoders(Map filters) {

		filters.put(PlatformType.PROTOCOL_TYPE_ZLIB		+SUFFIX_BYTE_DECODER, PlatformZlibByteDecoder.class);
		
	}

// ============================================================
// Constructor
// ============================================================
	private ProtocolFilterFactory() { }
}
