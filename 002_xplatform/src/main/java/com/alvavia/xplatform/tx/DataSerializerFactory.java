/*
 * Keeps one static map from content type to the serializer and deserializer used for it. The map
 * is filled with built-in entries when the class loads and can be extended at run time through the
 * register methods. Each map value is either a shared instance, which is returned as is, or a
 * Class, from which a fresh instance is made on every lookup. Serializers and deserializers share
 * the map and are kept apart by a suffix appended to the type. Lookups never throw: an unknown
 * type or a failed instantiation yields null.
 */
package com.alvavia.xplatform.tx;

import com.alvavia.xplatform.tx.impl.MiBinaryDataDeserializer;
import com.alvavia.xplatform.tx.impl.MiBinaryDataSerializer;
import com.alvavia.xplatform.tx.impl.MiXmlDataDeserializer;
import com.alvavia.xplatform.tx.impl.MiXmlDataSerializer;
import com.alvavia.xplatform.tx.impl.PlatformBinaryDataDeserializer;
import com.alvavia.xplatform.tx.impl.PlatformBinaryDataSerializer;
import com.alvavia.xplatform.tx.impl.PlatformHtmlDataSerializer;
import com.alvavia.xplatform.tx.impl.PlatformXmlDataDeserializer;
import com.alvavia.xplatform.tx.impl.PlatformXmlDataSerializer;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * データのシリアライズ、逆シリアライズを実行するクラスを提供するFactoryです。
 *
 */
public class DataSerializerFactory {
 
    /**
     * Key suffixes let both kinds live in one map: type "foo" maps to "foo.serializer" and
     * "foo.deserializer", so registering one never overwrites the other.
     */
    private static final String SUFFIX_SERIALIZER = ".serializer";
    private static final String SUFFIX_DESERIALIZER = ".deserializer";
    
    /**
     * Values are either DataSerializer/DataDeserializer instances or Class objects; the get
     * methods distinguish them with instanceof.
     */
    private static Map filters = new HashMap();

    static {
        // Runs once at class load, so the built-in types are available before any register call
        // can override them.
        initSerializers(filters);
        initDeserializers(filters);
    }
    
    public static DataSerializer getSerializer(String type) {
        // The type is used exactly as given, without trimming, while registration stores the
        // trimmed type, so " foo " registered is found only as "foo"; a null type becomes the key
        // "null.serializer".
        Object obj = filters.get(new StringBuffer().append(type).append(SUFFIX_SERIALIZER).toString());
    	if (obj instanceof DataSerializer) {
    	    return (DataSerializer) obj;
    	} else if (obj instanceof Class) {
    	    try {
                // A registered Class yields a new instance per call, which needs an accessible
                // no-argument constructor; any failure, including a ClassCastException, is logged
                // and falls through to null.
                return (DataSerializer) ((Class) obj).newInstance();
            } catch (Throwable e) {
                Log log = LogFactory.getLog(DataSerializerFactory.class);
                if (log.isErrorEnabled()) {
                    log.error(new StringBuffer().append("Could not create DataSerializer: type=").append(type).toString(), e);
                }
            }
    	}
    	// Reached for an unregistered type, an unrecognised value, or a failed instantiation;
    	// callers must handle null.
    	return null;
    }

    public static DataDeserializer getDeserializer(String type) {
        // Same lookup as getSerializer with the deserializer suffix; for example, the HTML type
        // has no deserializer entry and yields null.
        Object obj = filters.get(new StringBuffer().append(type).append(SUFFIX_DESERIALIZER).toString());
    	if (obj instanceof DataDeserializer) {
    	    return (DataDeserializer) obj;
    	} else if (obj instanceof Class) {
    	    try {
                return (DataDeserializer) ((Class) obj).newInstance();
            } catch (Throwable e) {
                Log log = LogFactory.getLog(DataSerializerFactory.class);
                if (log.isErrorEnabled()) {
                    log.error(new StringBuffer().append("Could not create DataDeserializer: type=").append(type).toString(), e);
                }
            }
    	}
    	return null;
    }

    /**
     * @param type
     * @param serializer DataSerializer実装クラスまたはそのインスタンスを指定してください。
     */
    public static void registerSerializer(String type, Object serializer) {
    	// Throws IllegalArgumentException for bad types before anything is stored, so an invalid
    	// type never reaches the map.
    	checkType(type);
    	
    	Log log = LogFactory.getLog(DataSerializerFactory.class);
    	
    	// Only the map key uses the trimmed type; the log messages still show the original string.
    	String trimmedType = type.trim();
    	if (serializer instanceof DataSerializer) {
    		filters.put(new StringBuffer().append(trimmedType).append(SUFFIX_SERIALIZER).toString(), serializer);
            if (log.isDebugEnabled()) {
                log.debug(new StringBuffer().append("Register DataSerializer: type=").append(type).append(", serializer=").append(serializer).toString());
            }
    	} else if (serializer instanceof Class) {
    		try {
                // The throwaway instance only proves the class implements the interface; the Class
                // itself is stored, so every later lookup builds its own instance.
                Object obj = ((Class) serializer).newInstance();
                if (obj instanceof DataSerializer) { //クラスがDataSerializer実装か判定するには、このように必ずインスタンス化しなければならない
                    filters.put(new StringBuffer().append(trimmedType).append(SUFFIX_SERIALIZER).toString(), serializer);
                    if (log.isDebugEnabled()) {
                        log.debug(new StringBuffer().append("Register DataSerializer: type=").append(type).append(", serializer=").append(serializer).toString());
                    }
                } else {
                    if (log.isWarnEnabled()) {
                        log.warn(new StringBuffer().append("Could not register DataSerializer: type=").append(type).append(", serializer=").append(serializer).toString());
                    }
                }
            } catch (Throwable e) {
                if (log.isErrorEnabled()) {
                    log.error(new StringBuffer().append("Could not register DataSerializer: type=").append(type).append(", serializer=").append(serializer).toString(), e);
                }
            }
    	} else {
    	    if (log.isWarnEnabled()) {
                log.warn(new StringBuffer().append("Could not register DataSerializer: type=").append(type).append(", serializer=").append(serializer).toString());
            }
        }    	
    }

    /**
     * @param type
     * @param deserializer DataDeserializer実装クラスまたはそのインスタンスを指定してください。
     */
    public static void registerDeserializer(String type, Object deserializer) {
    	// Same validation as registerSerializer; an invalid type throws before the map is touched.
    	checkType(type);
    	
    	Log log = LogFactory.getLog(DataSerializerFactory.class);

        String trimmedType = type.trim();
    	if (deserializer instanceof DataDeserializer) {
    		filters.put(new StringBuffer().append(trimmedType).append(SUFFIX_DESERIALIZER).toString(), deserializer);
            if (log.isDebugEnabled()) {
                log.debug(new StringBuffer().append("Register DataDeserializer: type=").append(type).append(", deserializer=").append(deserializer).toString());
            }
    	} else if (deserializer instanceof Class) {
    		try {
                // As for serializers, the instance is discarded and the Class is what gets stored.
                Object obj = ((Class) deserializer).newInstance();
                if (obj instanceof DataDeserializer) { //クラスがDataDeserializer実装か判定するには、このように必ずインスタンス化しなければならない
                    filters.put(new StringBuffer().append(trimmedType).append(SUFFIX_DESERIALIZER).toString(), deserializer);
                    if (log.isDebugEnabled()) {
                        log.debug(new StringBuffer().append("Register DataDeserializer: type=").append(type).append(", deserializer=").append(deserializer).toString());
                    }
                } else {
                    if (log.isWarnEnabled()) {
                        log.warn(new StringBuffer().append("Could not register DataDeserializer: type=").append(type).append(", deserializer=").append(deserializer).toString());
                    }
                }
            } catch (Throwable e) {
                if (log.isErrorEnabled()) {
                    log.error(new StringBuffer().append("Could not register DataDeserializer: type=").append(type).append(", deserializer=").append(deserializer).toString(), e);
                }
            }
    	} else {
    	    if (log.isWarnEnabled()) {
                log.warn(new StringBuffer().append("Could not register DataDeserializer: type=").append(type).append(", deserializer=").append(deserializer).toString());
            }
    	}
    }

    private static void initSerializers(Map filters) {
    	filters.put(new StringBuffer().append(PlatformType.CONTENT_TYPE_XML).append(SUFFIX_SERIALIZER).toString(), PlatformXmlDataSerializer.class);
    	filters.put(new StringBuffer().append(PlatformType.CONTENT_TYPE_BINARY).append(SUFFIX_SERIALIZER).toString(), PlatformBinaryDataSerializer.class);
        filters.put(new StringBuffer().append(PlatformType.CONTENT_TYPE_MI_XML).append(SUFFIX_SERIALIZER).toString(), MiXmlDataSerializer.class);
        filters.put(new StringBuffer().append(PlatformType.CONTENT_TYPE_MI_BINARY).append(SUFFIX_SERIALIZER).toString(), MiBinaryDataSerializer.class);
    	// HTML is the one built-in entry stored as an instance, so every caller of getSerializer
    	// for HTML shares this object.
    	filters.put(new StringBuffer().append(PlatformType.CONTENT_TYPE_HTML).append(SUFFIX_SERIALIZER).toString(), new PlatformHtmlDataSerializer());
    }

    private static void initDeserializers(Map filters) {
        // No HTML entry is registered here, so deserialization supports only the XML and binary
        // variants by default.
        filters.put(new StringBuffer().append(PlatformType.CONTENT_TYPE_XML).append(SUFFIX_DESERIALIZER).toString(), PlatformXmlDataDeserializer.class);
        filters.put(new StringBuffer().append(PlatformType.CONTENT_TYPE_BINARY).append(SUFFIX_DESERIALIZER).toString(), PlatformBinaryDataDeserializer.class);
        filters.put(new StringBuffer().append(PlatformType.CONTENT_TYPE_MI_XML).append(SUFFIX_DESERIALIZER).toString(), MiXmlDataDeserializer.class);
        filters.put(new StringBuffer().append(PlatformType.CONTENT_TYPE_MI_BINARY).append(SUFFIX_DESERIALIZER).toString(), MiBinaryDataDeserializer.class);
    }

    private static void checkType(String type) {
    	// Rejects null and the empty string.
    	if (type == null || "".equals(type)) {
    		throw new IllegalArgumentException("No type specified");
    	}
    	// Rejects strings that start with a space and trim to nothing, e.g. "  "; a type such as "
    	// foo" passes and is trimmed later.
    	if (type.charAt(0) == ' ' && "".equals(type.trim())) {
    		throw new IllegalArgumentException(new StringBuffer().append("Invalid type: \"").append(type).append("\"").toString());
    	}
    }

    /**
     * Private constructor: the factory is used only through its static methods.
     */
    private DataSerializerFactory() {
        super();
    }

}
