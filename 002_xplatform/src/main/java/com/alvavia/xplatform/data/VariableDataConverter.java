/*
 * Declares the conversions that Variable hands off. The to*() methods turn a stored value into the
 * type a getter asks for. The convert overloads turn an incoming value into the stored form for
 * the Variable's type, and are called from each set overload and from setType. A class named in
 * the default-converter property is built with Class.newInstance, so it needs a public no-argument
 * constructor.
 */
package com.alvavia.xplatform.data;

import java.math.BigDecimal;
import java.util.Date;

/** 개별변수의 데이터를 설정/반환하는 DataConverter Interface
   개별변수의 데이터 설정, 반환에 사용하는 데이터 변환처리를 사용자가 변경하려면 이 Interface를 구현한다.
   기본으로는 com.alvavia.xplatform.data.DefaultVariableDataConverter 클래스를 사용한다.
*/
public interface VariableDataConverter {

   public String toString(Variable var, Object value);

   public String toString(Variable var, Object value, int type);

   /**
    * Variable.getString calls this form, passing the Variable's own type and charset.
    */
   public String toString(Variable var, Object value, int type, String charset);

   public int toInt(Variable var, Object value);

   public boolean toBoolean(Variable var, Object value);

   public long toLong(Variable var, Object value);

   public float toFloat(Variable var, Object value);

   public double toDouble(Variable var, Object value);

   public BigDecimal toBigDecimal(Variable var, Object value);

   public Date toDateTime(Variable var, Object value);

   public byte[] toBlob(Variable var, Object value);

   public byte[] toBlob(Variable var, Object value, String charset);

   /**
    * Variable.setType calls this to recast the stored value, including from its constructor while
    * the value is still null, so null must be accepted.
    */
   public Object convert(Variable var, Object value, int type);

   /**
    * Used by Variable.set(Object) after an UNDEFINED type has been resolved. The charset is null
    * unless setCharset was called.
    */
   public Object convert(Variable var, Object value, int type, String charset);

   public Object convert(Variable var, String value, int type);

   public Object convert(Variable var, String value, int type, String charset);

   public Object convert(Variable var, int value, int type);

   public Object convert(Variable var, boolean value, int type);

   public Object convert(Variable var, long value, int type);

   public Object convert(Variable var, float value, int type);

   public Object convert(Variable var, double value, int type);

   public Object convert(Variable var, BigDecimal value, int type);

   public Object convert(Variable var, Date value, int type);

   public Object convert(Variable var, byte[] value, int type);

   public Object convert(Variable var, byte[] value, int type, String charset);
}
