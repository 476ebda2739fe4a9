package com.alvavia.xplatform.data;

import com.alvavia.xplatform.data.util.TypeConverter;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * DataSet 데이타를 위한 기본 Data Converter 구현 클래스
 */
public class DefaultDataSetDataConverter implements DataSetDataConverter, Serializable {
    /**
     * The converter is Serializable, presumably so it can be serialized along with the objects
     * that hold it. Changing this id breaks deserialization of streams written with the current
     * value.
     */
    private static final long serialVersionUID = -7274765427150991167L;

    /**
     * Default Constructor.
     */
    public DefaultDataSetDataConverter() {
        // do nothing
    }

    /*
     * (non-Javadoc)
     * @see
     * DataSetDataConverter#toString(com.alvavia.xplatform.data.DataSet, int, int, java.lang.Object)
     */
    public String toString(DataSet ds, int row, int col, Object value) {
        // Each method ignores ds, row and col and delegates to TypeConverter. A subclass can
        // override a method to convert per cell using that context.
        return TypeConverter.toString(value);
    }

    /*
     * (non-Javadoc)
     * @see
     * DataSetDataConverter#toString(com.alvavia.xplatform.data.DataSet, int, int, java.lang.Object, int)
     */
    public String toString(DataSet ds, int row, int col, Object value, int type) {
        return TypeConverter.toString(value, type);
    }

    /*
     * (non-Javadoc)
     * @see
     * DataSetDataConverter#toString(com.alvavia.xplatform.data.DataSet, int, int, java.lang.Object, int, java.lang.String)
     */
    public String toString(DataSet ds, int row, int col, Object value, int type, String charset) {
        return TypeConverter.toString(value, type, charset);
    }

    /*
     * (non-Javadoc)
     * @see
     * DataSetDataConverter#toInt(com.alvavia.xplatform.data.DataSet, int, int, java.lang.Object)
     */
    public int toInt(DataSet ds, int row, int col, Object value) {
        return TypeConverter.toInt(value);
    }

    /*
     * (non-Javadoc)
     * @see
     * DataSetDataConverter#toBoolean(com.alvavia.xplatform.data.DataSet, int, int, java.lang.Object)
     */
    public boolean toBoolean(DataSet ds, int row, int col, Object value) {
        return TypeConverter.toBoolean(value);
    }

    /*
     * (non-Javadoc)
     * @see
     * DataSetDataConverter#toLong(com.alvavia.xplatform.data.DataSet, int, int, java.lang.Object)
     */
    public long toLong(DataSet ds, int row, int col, Object value) {
        return TypeConverter.toLong(value);
    }

    /*
     * (non-Javadoc)
     * @see
     * DataSetDataConverter#toFloat(com.alvavia.xplatform.data.DataSet, int, int, java.lang.Object)
     */
    public float toFloat(DataSet ds, int row, int col, Object value) {
        return TypeConverter.toFloat(value);
    }

    /*
     * (non-Javadoc)
     * @see
     * DataSetDataConverter#toDouble(com.alvavia.xplatform.data.DataSet, int, int, java.lang.Object)
     */
    public double toDouble(DataSet ds, int row, int col, Object value) {
        return TypeConverter.toDouble(value);
    }

    /*
     * (non-Javadoc)
     * @see
     * DataSetDataConverter#toBigDecimal(com.alvavia.xplatform.data.DataSet, int, int, java.lang.Object)
     */
    public BigDecimal toBigDecimal(DataSet ds, int row, int col, Object value) {
        return TypeConverter.toBigDecimal(value);
    }

    /*
     * (non-Javadoc)
     * @see
     * DataSetDataConverter#toDateTime(com.alvavia.xplatform.data.DataSet, int, int, java.lang.Object)
     */
    public Date toDateTime(DataSet ds, int row, int col, Object value) {
        return TypeConverter.toDateTime(value);
    }

    /*
     * (non-Javadoc)
     * @see
     * DataSetDataConverter#toBlob(com.alvavia.xplatform.data.DataSet, int, int, java.lang.Object)
     */
    public byte[] toBlob(DataSet ds, int row, int col, Object value) {
        return TypeConverter.toBlob(value);
    }

    /*
     * (non-Javadoc)
     * @see
     * DataSetDataConverter#toBlob(com.alvavia.xplatform.data.DataSet, int, int, java.lang.Object, java.lang.String)
     */
    public byte[] toBlob(DataSet ds, int row, int col, Object value, String charset) {
        return TypeConverter.toBlob(value, charset);
    }

    /*
     * (non-Javadoc)
     * @see
     * DataSetDataConverter#convert(com.alvavia.xplatform.data.DataSet, int, int, java.lang.Object, int)
     */
    public Object convert(DataSet ds, int row, int col, Object value, int type) {
        return TypeConverter.convert(value, type);
    }

    /*
     * (non-Javadoc)
     * @see
     * DataSetDataConverter#convert(com.alvavia.xplatform.data.DataSet, int, int, java.lang.Object, int, java.lang.String)
     */
    public Object convert(DataSet ds, int row, int col, Object value, int type, String charset) {
        return TypeConverter.convert(value, type, charset);
    }

    /*
     * (non-Javadoc)
     * @see
     * DataSetDataConverter#convert(com.alvavia.xplatform.data.DataSet, int, int, java.lang.String, int)
     */
    public Object convert(DataSet ds, int row, int col, String value, int type) {
        // This calls the String overload of TypeConverter.convert, chosen at compile time from the
        // declared parameter type.
        return TypeConverter.convert(value, type);
    }

    /*
     * (non-Javadoc)
     * @see
     * DataSetDataConverter#convert(com.alvavia.xplatform.data.DataSet, int, int, java.lang.String, int, java.lang.String)
     */
    public Object convert(DataSet ds, int row, int col, String value, int type, String charset) {
        return TypeConverter.convert(value, type, charset);
    }

    /*
     * (non-Javadoc)
     * @see
     * DataSetDataConverter#convert(com.alvavia.xplatform.data.DataSet, int, int, int, int)
     */
    public Object convert(DataSet ds, int row, int col, int value, int type) {
        return TypeConverter.convert(value, type);
    }

    /*
     * (non-Javadoc)
     * @see
     * DataSetDataConverter#convert(com.alvavia.xplatform.data.DataSet, int, int, boolean, int)
     */
    public Object convert(DataSet ds, int row, int col, boolean value, int type) {
        return TypeConverter.convert(value, type);
    }

    /*
     * (non-Javadoc)
     * @see
     * DataSetDataConverter#convert(com.alvavia.xplatform.data.DataSet, int, int, long, int)
     */
    public Object convert(DataSet ds, int row, int col, long value, int type) {
        return TypeConverter.convert(value, type);
    }

    /*
     * (non-Javadoc)
     * @see
     * DataSetDataConverter#convert(com.alvavia.xplatform.data.DataSet, int, int, float, int)
     */
    public Object convert(DataSet ds, int row, int col, float value, int type) {
        return TypeConverter.convert(value, type);
    }

    /*
     * (non-Javadoc)
     * @see
     * DataSetDataConverter#convert(com.alvavia.xplatform.data.DataSet, int, int, double, int)
     */
    public Object convert(DataSet ds, int row, int col, double value, int type) {
        return TypeConverter.convert(value, type);
    }

    /*
     * (non-Javadoc)
     * @see
     * DataSetDataConverter#convert(com.alvavia.xplatform.data.DataSet, int, int, java.math.BigDecimal, int)
     */
    public Object convert(DataSet ds, int row, int col, BigDecimal value, int type) {
        return TypeConverter.convert(value, type);
    }

    /*
     * (non-Javadoc)
     * @see
     * DataSetDataConverter#convert(com.alvavia.xplatform.data.DataSet, int, int, java.util.Date, int)
     */
    public Object convert(DataSet ds, int row, int col, Date value, int type) {
        return TypeConverter.convert(value, type);
    }

    /*
     * (non-Javadoc)
     * @see
     * DataSetDataConverter#convert(com.alvavia.xplatform.data.DataSet, int, int, byte[], int)
     */
    public Object convert(DataSet ds, int row, int col, byte[] value, int type) {
        return TypeConverter.convert(value, type);
    }

    /*
     * (non-Javadoc)
     * @see
     * DataSetDataConverter#convert(com.alvavia.xplatform.data.DataSet, int, int, byte[], int, java.lang.String)
     */
    public Object convert(DataSet ds, int row, int col, byte[] value, int type, String charset) {
        return TypeConverter.convert(value, type, charset);
    }

    /**
     * The class has no state, so every instance of this class or a subclass counts as equal.
     * hashCode is not overridden, so equal instances can still hash differently.
     */
    public boolean equals(Object obj) {
        return obj instanceof DefaultDataSetDataConverter;
    }
}
