package com.alvavia.xplatform.data;

import com.alvavia.xplatform.data.datatype.DataType;
import com.alvavia.xplatform.data.datatype.PlatformDataType;
import com.alvavia.xplatform.util.PlatformGlobals;
import com.alvavia.xplatform.util.StringUtils;

import java.io.ObjectInputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/** 개별변수 정의 및 개별변수에 대한 기능을 정의한  Class.
   개별변수의 이름, 타입, 값, 케릭터 타입을 정의하며, 데이터를 사용자가 요구하는 형태로 변환하는 기능을 지원한다.
   개별변수 객체를 생성할 때 타입이 없이(DataTypes.UNDEFINED로) 생성될 경우, 처음 'set' 계열의 메소드를 수행할 때 
   이 메소드를 수행시 입력된 데이터에 맞춰 타입을 변경한다.
   개별변수 객체를 생성할 때 타입이 있으나 값 입력되지 않은 경우, 값은 'null'로 설정된다.
   DataConverter를 내부에 설정할 수 있으며, DataConverter를 설정하지 않은 경우 'getCurrentDataConverter' 메소드를 통해
   별도의 설정없이 기본으로 사용하는 DataConverter를 받아오게 되며 실제 데이터 변환처리는 DataConverter 객체에서 처리된다.
   DataConverter 기본 설정은 PlatformGlobals 프라퍼티의 "platform.data.Variable.defaultdataconverter" 프라퍼티 값을 사용한다. 값이 
   설정되지 않은 경우에는 com.alvavia.xplatform.data.DefaultVariableDataConverter 클래스를 사용하며, 서버 데이터 처리 방식에
   따라 사용자가 별도로 DataConverter 를 만들어서 처리할 수도 있도록 제공하고 있다.   
*/
public class Variable implements Cloneable, Serializable {
   private static final long serialVersionUID = 4514398994894395517L;

   /**
    * The log is transient and is rebuilt in readObject; without that step a deserialized Variable
    * would throw NullPointerException on its first log call.
    */
   private transient Log log = LogFactory
         .getLog(Variable.class);

   /**
    * TypeDefinition/PlatformData에 사용될 가변 PlatformData에서 사용되는 일정한 구조를 갖지 않는 변수에 대해 기본 변수 이름
    */
   public static final String UNDEFINED_NAME = "UNDEFINED";

   private static final String DEFAULT_DATA_CONVERTER_KEY = "platform.data.Variable.defaultdataconverter";

  /**
   * 개별변수 이름
   */
   private String name;
  /**
   * 개별변수 데이터 타입
   */
   private int type;

  /**
   * 개별변수 CharSet
   */
   private String charset;

  /**
   * 개별변수 값
   */
   private Object value;

  /**
   * 개별변수 DataConverter 사용여부
   */
   private boolean isConvertingToDataType = true;

  /**
   * 개별변수 DataConverter
   */
   private VariableDataConverter dataConverter;

  /**
   * Default DataConverter
   */
   private VariableDataConverter defaultDataConverter;

   /**
    * Each factory fixes the type before setting the value, so the value is converted to that type
    * rather than inferred: 2 string, 3 int, 4 boolean, 5 long, 6 float, 7 double, 8 decimal, 11
    * datetime, 12 blob.
    */
   public static Variable createVariable(String name, String value) {
      Variable var = new Variable(name, DataTypes.STRING);
      var.set(value);
      return var;
   }

   public static Variable createVariable(String name, int value) {
      Variable var = new Variable(name, DataTypes.INT);
      var.set(value);
      return var;
   }

   public static Variable createVariable(String name, boolean value) {
      Variable var = new Variable(name, DataTypes.BOOLEAN);
      var.set(value);
      return var;
   }

   public static Variable createVariable(String name, long value) {
      Variable var = new Variable(name, DataTypes.LONG);
      var.set(value);
      return var;
   }

   public static Variable createVariable(String name, float value) {
      Variable var = new Variable(name, DataTypes.FLOAT);
      var.set(value);
      return var;
   }

   public static Variable createVariable(String name, double value) {
      Variable var = new Variable(name, DataTypes.DOUBLE);
      var.set(value);
      return var;
   }

   public static Variable createVariable(String name, BigDecimal value) {
      Variable var = new Variable(name, DataTypes.BIG_DECIMAL);
      var.set(value);
      return var;
   }

   public static Variable createVariable(String name, Date value) {
      Variable var = new Variable(name, DataTypes.DATE_TIME);
      var.set(value);
      return var;
   }

   public static Variable createVariable(String name, byte[] value) {
      Variable var = new Variable(name, DataTypes.BLOB);
      var.set(value);
      return var;
   }

  /**
   * Variable 생성자
   * @param name Variable에 설정될 이름
   */
   public Variable(String name) {
      // Type 0 means undefined, and the first set call replaces it with a type chosen from the
      // value.
      this(name, DataTypes.UNDEFINED);
   }

  /**
   * Variable 생성자
   * @param name Variable에 설정될 이름
   * @param type Variable에 설정될 타입 
   */
   public Variable(String name, int type) {
      this(name, type, null);
   }

  /**
   * Variable 생성자
   * @param name Variable에 설정될 이름
   * @param type Variable에 설정될 타입
   * @param value Variable에 설정될 값 
   */
   public Variable(String name, int type, Object value) {
      // The name is checked before the type, so an invalid name is reported even when the type is
      // invalid too. setType runs the converter on a null value before set stores the real value.
      setName(name);
      setType(type);
      set(value);
   }

  /**
   * Variable 생성자
   * @param name Variable에 설정될 이름
   * @param type Variable에 설정될 타입 
   */
   public Variable(String name, DataType type) {
      this(name, type, null);
   }

  /**
   * Variable 생성자
   * @param name Variable에 설정될 이름
   * @param type Variable에 설정될 타입 
   * @param value Variable에 설정될 값  
   */
   public Variable(String name, DataType type, Object value) {
      this(name, PlatformDataType.getType(type), value);
   }

  /**
   * Variable에 설정된 이름을 반환한다.
   * @return Variable에 설정된 이름
   */
   public String getName() {
      return name;
   }

  /**
   * Variable에 설정된 이름을 설정한다. (null, "", " " 이외의 값으로 설정해야 한다.)
   * @param name 이름
   */
   public void setName(String name) {
      checkName(name);
      this.name = name;
   }

  /**
   * Variable에 설정된 타입을 반환한다. 
   * @return Variable에 설정된 타입
   */
   public int getType() {
      return type;
   }

  /**
   * Variable에 설정된 타입을 설정한다.
   * 타입의 설정은 다음과 같은 동작을 통해 처리된다. 
   * ① DataTypes에 정의된 값의 범위에 해당하지 않는 값이 입력된 경우, 예외처리된다.(IllegalArgumentException)
   * ② 입력한 값을 타입으로 변경하게 되며, 값은 이미 설정돼 있는 값을 현재 변경된 타입에 맞게 변경을 시도한다. 
   * @param type Variable에 설정할 타입
   */
   public void setType(int type) {
      checkType(type);
      this.type = type;
      // The current value is passed through the converter so that it matches the new type; with
      // isConvertingToDataType false it is still converted here, unlike in set.
      value = getCurrentDataConverter().convert(this, value, type);
   }

   /**
   * Variable에 설정된 CharSet을 반환한다. 
   * @return Variable에 설정된 CharSet
   */
   public String getCharset() {
      return charset;
   }
  /**
   * Variable에 설정된 CharSet을 설정한다.
   * @param charset CharSet
   */
   public void setCharset(String charset) {
      this.charset = charset;
   }

  /**
   * Variable에 설정된 DataConverter 사용여부를 반환한다.
   * @return DataConverter 사용여부 
   */
   public boolean isConvertingToDataType() {
      return isConvertingToDataType;
   }

  /**
   * Variable에 설정된 DataConverter 사용여부를 설정한다.
   * false일 경우 Variable 생성/수행시 데이터 변환처리가 동작하지 않는다. 
   * @param isConvertingToDataType DataConverter 사용여부
   */
   public void setConvertingToDataType(boolean isConvertingToDataType) {
      this.isConvertingToDataType = isConvertingToDataType;
   }

  /**
   * Variable에 설정된 DataConverter를 반환한다.
   * @return Variable에 설정된 DataConverter
   */
   public VariableDataConverter getDataConverter() {
      return dataConverter;
   }

  /**
   * Variable에 설정된 DataConverter를 설정한다.
   * @param dataConverter DataConverter 객체 설정
   */
   public void setDataConverter(VariableDataConverter dataConverter) {
      this.dataConverter = dataConverter;
   }

  /**
   * Variable의 실제 데이터 변환처리를 담당하는 현재 DataConverter를 반환한다.
   * 내부에 DataConverter가 없을 경우에는 'platform.data.Variable.defaultdataconverter' PlatformGlobals 프라퍼티에 설정된 값을 확인하여
   * 해당 클래스 이름의 객체를 생성한다. 값이 없거나 객체 생성에 실패하는 경우 DefaultVariableDataConverter 클래스의 객체를 생성한다.
   * @return Variable의 실제 데이터 변환처리를 담당하는 현재 DataConverter
   */
   public VariableDataConverter getCurrentDataConverter() {
      // An explicitly set converter always wins. Otherwise the default is built once per instance
      // and kept, so the property is read only on the first call.
      if (dataConverter == null) {
         if (defaultDataConverter == null) {
            Properties properties = PlatformGlobals.getProperties();
            String type = properties.getProperty(DEFAULT_DATA_CONVERTER_KEY);
            // If the named class is missing, cannot be instantiated or does not implement the
            // interface, the Throwable is logged and swallowed, and the built-in default is used
            // instead.
            if (StringUtils.isEmpty(type) == false) {
               try {
                  Class clazz = Class.forName(type);
                  defaultDataConverter = (VariableDataConverter) clazz.newInstance();
                  if (log.isDebugEnabled()) {
                     log.debug(new StringBuffer().append("Creating VariableDataConverter: type=").append(type)
                           .append(", defaultDataConverter=").append(defaultDataConverter).toString());
                  }
               } catch (Throwable th) {
                  if (log.isErrorEnabled()) {
                     log.error(new StringBuffer().append("Creating VariableDataConverter failed: type=").append(type)
                           .toString(), th);
                  }
               }
            }

            if (defaultDataConverter == null) {
               defaultDataConverter = new DefaultVariableDataConverter();
            }
         }

         return defaultDataConverter;
      }

      return dataConverter;
   }

   //
   // getter methods
   //
   public Object getObject() {
      return value;
   }

   /**
    * The variable's own type and charset are passed on, so a blob is decoded with the stored
    * charset.
    */
   public String getString() {
      int type = getType();

      String charset = getCharset();
      return getCurrentDataConverter().toString(this, value, type, charset);
   }

   public String getString(String defaultValue) {
      String value = getString();
      // The default is used only when the converter yields null; an empty string is returned as
      // is.
      return (value == null) ? defaultValue : value;
   }

   public int getInt() {
      return getCurrentDataConverter().toInt(this, value);
   }

   public boolean getBoolean() {
      return getCurrentDataConverter().toBoolean(this, value);
   }

   public long getLong() {
      return getCurrentDataConverter().toLong(this, value);
   }

   public float getFloat() {
      return getCurrentDataConverter().toFloat(this, value);
   }

   public double getDouble() {
      return getCurrentDataConverter().toDouble(this, value);
   }

   public BigDecimal getBigDecimal() {
      return getCurrentDataConverter().toBigDecimal(this, value);
   }

   public BigDecimal getDecimal() {
      return getBigDecimal();
   }

   public Date getDateTime() {
      return getCurrentDataConverter().toDateTime(this, value);
   }

   public byte[] getBlob() {
      String charset = getCharset();
      return getCurrentDataConverter().toBlob(this, value, charset);
   }

   //
   // setter methods
   //   
   public void set(Object value) {
      // Only an undefined type (0) is inferred here; DataTypes.findType picks the type from the
      // runtime class of the value, so a null value decides the type too.
      if (this.type == DataTypes.UNDEFINED) {
         this.type = DataTypes.findType(value, false);
         if (log.isDebugEnabled()) {
            log.debug(new StringBuffer().append("Changed type: ").append(DataTypes.toStringType(this.type)).toString());
         }
      }
      // With conversion switched off the value is stored exactly as given, even if it does not
      // match the declared type.
      if (isConvertingToDataType()) {
         this.value = getCurrentDataConverter().convert(this, value, type, charset);
      } else {
         this.value = value;
      }
   }

   public void set(String value) {
      // The type is inferred only while it is still 0; an existing type is kept, and the string is
      // converted to it.
      if (this.type == DataTypes.UNDEFINED) {
         this.type = DataTypes.STRING;
         if (log.isDebugEnabled()) {
            log.debug("Changed type: string");
         }
      }
      if (isConvertingToDataType()) {
         this.value = getCurrentDataConverter().convert(this, value, type, charset);
      } else {
         this.value = value;
      }
   }

   public void set(int value) {
      if (this.type == DataTypes.UNDEFINED) {
         this.type = DataTypes.INT;
         if (log.isDebugEnabled()) {
            log.debug("Changed type: int");
         }
      }
      if (isConvertingToDataType()) {
         this.value = getCurrentDataConverter().convert(this, value, type);
      } else {
         // With conversion off, a primitive is boxed without any check against the declared type.
         this.value = new Integer(value);
      }
   }

   public void set(boolean value) {
      if (this.type == DataTypes.UNDEFINED) {
         this.type = DataTypes.BOOLEAN;
         if (log.isDebugEnabled()) {
            log.debug("Changed type: bool");
         }
      }
      if (isConvertingToDataType()) {
         this.value = getCurrentDataConverter().convert(this, value, type);
      } else {
         this.value = value ? Boolean.TRUE : Boolean.FALSE;
      }
   }

   public void set(long value) {
      if (this.type == DataTypes.UNDEFINED) {
         this.type = DataTypes.LONG;
         if (log.isDebugEnabled()) {
            log.debug("Changed type: long");
         }
      }
      if (isConvertingToDataType()) {
         this.value = getCurrentDataConverter().convert(this, value, type);
      } else {
         this.value = new Long(value);
      }
   }

   public void set(float value) {
      if (this.type == DataTypes.UNDEFINED) {
         this.type = DataTypes.FLOAT;
         if (log.isDebugEnabled()) {
            log.debug("Changed type: float");
         }
      }
      if (isConvertingToDataType()) {
         this.value = getCurrentDataConverter().convert(this, value, type);
      } else {
         this.value = new Float(value);
      }
   }

   public void set(double value) {
      if (this.type == DataTypes.UNDEFINED) {
         this.type = DataTypes.DOUBLE;
         if (log.isDebugEnabled()) {
            log.debug("Changed type: double");
         }
      }
      if (isConvertingToDataType()) {
         this.value = getCurrentDataConverter().convert(this, value, type);
      } else {
         this.value = new Double(value);
      }
   }

   public void set(BigDecimal value) {
      if (this.type == DataTypes.UNDEFINED) {
         this.type = DataTypes.BIG_DECIMAL;
         if (log.isDebugEnabled()) {
            log.debug("Changed type: decimal");
         }
      }
      if (isConvertingToDataType()) {
         this.value = getCurrentDataConverter().convert(this, value, type);
      } else {
         this.value = value;
      }
   }

   public void set(Date value) {
      if (this.type == DataTypes.UNDEFINED) {
         this.type = DataTypes.DATE_TIME;
         if (log.isDebugEnabled()) {
            log.debug("Changed type: datetime");
         }
      }
      if (isConvertingToDataType()) {
         this.value = getCurrentDataConverter().convert(this, value, type);
      } else {
         this.value = value;
      }
   }

   public void set(byte[] value) {
      if (this.type == DataTypes.UNDEFINED) {
         this.type = DataTypes.BLOB;
         if (log.isDebugEnabled()) {
            log.debug("Changed type: blob");
         }
      }
      if (isConvertingToDataType()) {
         this.value = getCurrentDataConverter().convert(this, value, type, charset);
      } else {
         this.value = value;
      }
   }

  /**
   * Variable에 설정된 정보를 복제한다.
   * @return Variable 객체
   */
   public Variable getClone() {
      try {
         return (Variable) clone();
      } catch (CloneNotSupportedException ex) {
         if (log.isErrorEnabled()) {
            log.error("Could not clone", ex);
         }
      }

      return null;
   }

  /**
   * Variable을 clone한다.
   * @return clone된 Variable 객체
   */
   public Object clone() throws CloneNotSupportedException {
      // This is a shallow copy: the value object, for example a byte array or Date, and the
      // converters are shared with the original.
      return super.clone();
   }

  /**
   * Variable 간 비교 
   * @param obj 비교할 Object
   */
   public boolean equals(Object obj) {
      // The name must be non-null, which setName makes sure of. The charset and converters do not
      // take part, and hashCode uses the same fields.
      if (obj instanceof Variable) {
         Variable another = (Variable) obj;

         if (name.equals(another.name) && type == another.type
               && isConvertingToDataType == another.isConvertingToDataType) {
            if (value == null) {
               return another.value == null;
            } else {
               return value.equals(another.value);
            }
         }
      }
      return false;
   }

   public int hashCode() {
      int result = name.hashCode();
      result = 31 * result + type;
      result = 31 * result + (isConvertingToDataType ? 1 : 0);
      result = 31 * result + (value == null ? 0 : value.hashCode());
      return result;
   }

   public String toString() {
      return new StringBuffer().append(super.toString()).append("[name=").append(name).append(", type=").append(type)
            .append(", isConvertingToDataType=").append(isConvertingToDataType).append("]").toString();
   }

   private void checkName(String name) {
      if (name == null || "".equals(name)) {
         throw new IllegalArgumentException("No name specified");
      }

      // A name made only of spaces is rejected, for example "   ". A name with a leading space and
      // other characters, such as " a", is accepted.
      if ((name.charAt(0) == ' ') && ("".equals(name.trim()))) {
         throw new IllegalArgumentException(new StringBuffer().append("Invalid name: \"").append(name).append("\"")
               .toString());
      }
   }

   private void checkType(int type) {
      // Only types 0 to 13 inclusive are accepted; anything else throws IllegalArgumentException.
      if ((type < 0) || (type > DataTypes.FILE)) {
         throw new IllegalArgumentException(new StringBuffer().append("Invalid type: ").append(type).toString());
      }
   }

   private void readObject(ObjectInputStream in) throws Exception {
      in.defaultReadObject();
      log = LogFactory.getLog(Variable.class);
   }
}
