package com.alvavia.xplatform.data;

import com.alvavia.xplatform.data.util.TypeConverter;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Variable 데이타를 위한 기본 Data Converter 구현 클래스
 */
public class DefaultVariableDataConverter implements VariableDataConverter, Serializable {
	/**
	 * Changing this id breaks deserialization of instances serialized with the current value.
	 */
	private static final long serialVersionUID = -3804680562705302516L;

    /**
     * Default Constructor.
     */
    public DefaultVariableDataConverter() {
        // do nothing
    }

    /*
     * (non-Javadoc)
     * @see VariableDataConverter#toString(com.alvavia.xplatform.data.Variable, java.lang.Object)
     */
    public String toString(Variable var, Object value) {
        // The Variable argument is ignored in every method here. Conversion depends only on the
        // value, the type and the charset. A subclass can override a method to use the Variable.
        return TypeConverter.toString(value);
    }

    /*
     * (non-Javadoc)
     * @see VariableDataConverter#toString(com.alvavia.xplatform.data.Variable, java.lang.Object, int)
     */
    public String toString(Variable var, Object value, int type) {
        return TypeConverter.toString(value, type);
    }

    /*
     * (non-Javadoc)
     * @see VariableDataConverter#toString(com.alvavia.xplatform.data.Variable, java.lang.Object, int, java.lang.String)
     */
    public String toString(Variable var, Object value, int type, String charset) {
        return TypeConverter.toString(value, type, charset);
    }

    /*
     * (non-Javadoc)
     * @see VariableDataConverter#toInt(com.alvavia.xplatform.data.Variable, java.lang.Object)
     */
    public int toInt(Variable var, Object value) {
        return TypeConverter.toInt(value);
    }

    /*
     * (non-Javadoc)
     * @see VariableDataConverter#toBoolean(com.alvavia.xplatform.data.Variable, java.lang.Object)
     */
    public boolean toBoolean(Variable var, Object value) {
        return TypeConverter.toBoolean(value);
    }

    /*
     * (non-Javadoc)
     * @see VariableDataConverter#toLong(com.alvavia.xplatform.data.Variable, java.lang.Object)
     */
    public long toLong(Variable var, Object value) {
        return TypeConverter.toLong(value);
    }

    /*
     * (non-Javadoc)
     * @see VariableDataConverter#toFloat(com.alvavia.xplatform.data.Variable, java.lang.Object)
     */
    public float toFloat(Variable var, Object value) {
        return TypeConverter.toFloat(value);
    }

    /*
     * (non-Javadoc)
     * @see VariableDataConverter#toDouble(com.alvavia.xplatform.data.Variable, java.lang.Object)
     */
    public double toDouble(Variable var, Object value) {
        return TypeConverter.toDouble(value);
    }

    /*
     * (non-Javadoc)
     * @see VariableDataConverter#toBigDecimal(com.alvavia.xplatform.data.Variable, java.lang.Object)
     */
    public BigDecimal toBigDecimal(Variable var, Object value) {
        return TypeConverter.toBigDecimal(value);
    }

    /*
     * (non-Javadoc)
     * @see VariableDataConverter#toDateTime(com.alvavia.xplatform.data.Variable, java.lang.Object)
     */
    public Date toDateTime(Variable var, Object value) {
        return TypeConverter.toDateTime(value);
    }

    /*
     * (non-Javadoc)
     * @see VariableDataConverter#toBlob(com.alvavia.xplatform.data.Variable, java.lang.Object)
     */
    public byte[] toBlob(Variable var, Object value) {
        return TypeConverter.toBlob(value);
    }

    /*
     * (non-Javadoc)
     * @see VariableDataConverter#toBlob(com.alvavia.xplatform.data.Variable, java.lang.Object, java.lang.String)
     */
    public byte[] toBlob(Variable var, Object value, String charset) {
        return TypeConverter.toBlob(value, charset);
    }

    /*
     * (non-Javadoc)
     * @see VariableDataConverter#convert(com.alvavia.xplatform.data.Variable, java.lang.Object, int)
     */
    public Object convert(Variable var, Object value, int type) {
        return TypeConverter.convert(value, type);
    }

    /*
     * (non-Javadoc)
     * @see VariableDataConverter#convert(com.alvavia.xplatform.data.Variable, java.lang.Object, int, java.lang.String)
     */
    public Object convert(Variable var, Object value, int type, String charset) {
        return TypeConverter.convert(value, type, charset);
    }

    /*
     * (non-Javadoc)
     * @see VariableDataConverter#convert(com.alvavia.xplatform.data.Variable, java.lang.String, int)
     */
    public Object convert(Variable var, String value, int type) {
        return TypeConverter.convert(value, type);
    }

    /*
     * (non-Javadoc)
     * @see VariableDataConverter#convert(com.alvavia.xplatform.data.Variable, java.lang.String, int, java.lang.String)
     */
    public Object convert(Variable var, String value, int type, String charset) {
        return TypeConverter.convert(value, type, charset);
    }

    /*
     * (non-Javadoc)
     * @see VariableDataConverter#convert(com.alvavia.xplatform.data.Variable, int, int)
     */
    public Object convert(Variable var, int value, int type) {
        // Each primitive overload goes to the matching TypeConverter.convert overload, so the
        // value is boxed only inside TypeConverter.
        return TypeConverter.convert(value, type);
    }

    /*
     * (non-Javadoc)
     * @see VariableDataConverter#convert(com.alvavia.xplatform.data.Variable, boolean, int)
     */
    public Object convert(Variable var, boolean value, int type) {
        return TypeConverter.convert(value, type);
    }

    /*
     * (non-Javadoc)
     * @see VariableDataConverter#convert(com.alvavia.xplatform.data.Variable, long, int)
     */
    public Object convert(Variable var, long value, int type) {
        return TypeConverter.convert(value, type);
    }

    /*
     * (non-Javadoc)
     * @see VariableDataConverter#convert(com.alvavia.xplatform.data.Variable, float, int)
     */
    public Object convert(Variable var, float value, int type) {
        return TypeConverter.convert(value, type);
    }

    /*
     * (non-Javadoc)
     * @see VariableDataConverter#convert(com.alvavia.xplatform.data.Variable, double, int)
     */
    public Object convert(Variable var, double value, int type) {
        return TypeConverter.convert(value, type);
    }

    /*
     * (non-Javadoc)
     * @see VariableDataConverter#convert(com.alvavia.xplatform.data.Variable, java.math.BigDecimal, int)
     */
    public Object convert(Variable var, BigDecimal value, int type) {
        return TypeConverter.convert(value, type);
    }

    /*
     * (non-Javadoc)
     * @see VariableDataConverter#convert(com.alvavia.xplatform.data.Variable, java.util.Date, int)
     */
    public Object convert(Variable var, Date value, int type) {
        return TypeConverter.convert(value, type);
    }

    /*
     * (non-Javadoc)
     * @see VariableDataConverter#convert(com.alvavia.xplatform.data.Variable, byte[], int)
     */
    public Object convert(Variable var, byte[] value, int type) {
        return TypeConverter.convert(value, type);
    }

    /*
     * (non-Javadoc)
     * @see VariableDataConverter#convert(com.alvavia.xplatform.data.Variable, byte[], int, java.lang.String)
     */
    public Object convert(Variable var, byte[] value, int type, String charset) {
        return TypeConverter.convert(value, type, charset);
    }

    /**
     * The class has no state, so any instance of this class or a subclass counts as equal.
     * hashCode is not overridden.
     */
    public boolean equals(Object obj) {
        return obj instanceof DefaultVariableDataConverter;
    }
}
