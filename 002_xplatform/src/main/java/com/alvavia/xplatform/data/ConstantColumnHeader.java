package com.alvavia.xplatform.data;

import com.alvavia.xplatform.data.datatype.DataType;
import com.alvavia.xplatform.data.datatype.PlatformDataType;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 고정 값을 갖는 컬럼,읽기 전용 컬럼을 처리하기 위한 클래스.
 * 값을 갖는 컬럼으로 데이터셋 내의 모든 row가 같은 값을 갖는다.
 *
 * @see com.alvavia.xplatform.data.ColumnHeader 
 * @see DataSet
 */
public class ConstantColumnHeader extends ColumnHeader {
	private static final long serialVersionUID = 3342450531147553941L;


	/**
	 * 컬럼의 이름만을 설정할때 사용하는 생성자로 컬럼의 이름을 입력받아 ConstantColumnHeader를 생성한다.
	 * 데이터 유형 2, 데이터 길이 32로 초기화된다.
	 * @param name 컬럼의 이름
	 */
	public ConstantColumnHeader(String name) {
		// Same defaults as ColumnHeader(String), but the header is constant with a null value.
		this(name, DataTypes.STRING, DataTypes.DEFAULT_SIZE_STRING);
	}

	/**
	 * 컬럼의 이름과 데이터 유형을 설정할때 사용하는 생성자로 컬럼의 이름과 데이터 유형을 입력받아 ConstantColumnHeader를 생성한다.<br>
	 * DataTypes.getDefaultSize(dataType)의 값으로 데이터 길이를 초기화함. <br>
	 * @param name 컬럼의 이름
	 * @param dataType 컬럼의 데이터 유형
	 * @see DataTypes#getDefaultSize(int)
	 */ 
	public ConstantColumnHeader(String name, int dataType) {
		this(name, dataType, DataTypes.getDefaultSize(dataType));
	}

	/**
	 * 컬럼의 이름과 데이터 유형, 데이터 길이를 설정할때 사용하는 생성자로서 
	 * 컬럼의 이름과 데이터 유형과 데이터 길이를 입력받아 ConstantColumnHeader를 생성한다.
	 * @param name 컬럼의 이름
	 * @param dataType 컬럼의 데이터 유형
	 * @param dataSize 컬럼의 데이터 길이
	 */ 
	public ConstantColumnHeader(String name, int dataType, int dataSize) {
		// Goes to the value-taking super constructor, so even without a value the type is
		// TYPE_CONSTANT.
		super(name, dataType, dataSize, null);
	}

	/**
	 * 컬럼의 이름과 데이터 유형을 설정할때 사용하는 생성자로서 
	 * 컬럼의 이름과 데이터 유형을 입력받아 ConstantColumnHeader를 생성한다.
	 * 
	 * @param name 컬럼의 이름
	 * @param dataType 컬럼의 데이터 유형. DataType 을 {@link com.alvavia.xplatform.data.datatype.PlatformDataType PlatformDataType} 에 존재하는 표준 데이터 타입으로 설정한다.
	 * @see PlatformDataType#getDefaultSize(DataType)
	 */ 
	public ConstantColumnHeader(String name, DataType dataType) {
		this(name, dataType, PlatformDataType.getDefaultSize(dataType));
	}

	/**
	 * 컬럼의 이름과 데이터 유형, 데이터 길이를 설정할때 사용하는 생성자로서 
	 * 컬럼의 이름과 데이터 유형과 데이터 길이를 입력받아 ConstantColumnHeader를 생성한다.
	 * @param name 컬럼의 이름
	 * @param dataType 컬럼의 데이터 유형
	 * @param dataSize 컬럼의 데이터 길이
	 * 
	 * @see PlatformDataType
	 */ 
	public ConstantColumnHeader(String name, DataType dataType, int dataSize) {
		super(name, dataType, dataSize, null);
	}

	/**
	 * 컬럼의 이름과 컬럼에 저장될 데이터를 입력받아 이름과 값을 설정할때 사용하는 생성자로
	 * value의 타입에 따라 컬럼의 DataType이 설정된다.
	 * 데이터 크기는 DataTypes.getDefaultSize의 값으로 설정한다.
	 * 컬럼의 이름, Value를 입력받아 ConstantColumnHeader를 생성한다. <br>
	 * @param name 컬럼의 이름
	 * @param value 컬럼에 저장되는 값/데이터
	 * 
	 * @see DataTypes
	 */ 
	public ConstantColumnHeader(String name, Object value) {
		// Overload choice: an int literal, as in new ConstantColumnHeader("a", 5), binds to the
		// (String, int) data type constructor, not this one. An Integer object binds here and is
		// stored as the value.
		this(name, value, DataTypes.findType(value));
	}

	/**
	 * 컬럼의 이름과 컬럼에 저장될 데이터를 입력받아 이름과 값을 설정할때 사용하는 생성자로
	 * 데이터 크기는 DataTypes.getDefaultSize(dataType)의 값으로 설정한다.
	 * 컬럼의 이름, Value와 데이터 유형을 입력받아 ConstantColumnHeader를 생성한다. <br>
	 * @param name 컬럼의 이름
	 * @param value 컬럼에 저장되는 값/데이터
	 * @param dataType 컬럼의 데이터 타입
	 * 
	 * @see DataTypes#getDefaultSize(int)
	 */ 
	public ConstantColumnHeader(String name, Object value, int dataType) {
		// Parameter order is (name, value, dataType), unlike ColumnHeader's protected (name,
		// dataType, value).
		this(name, value, dataType, DataTypes.getDefaultSize(dataType));
	}

	/**
	 * 컬럼의 이름과 컬럼에 저장될 데이터를 입력받아 이름과 값을 설정할때 사용하는 생성자로
	 * 컬럼의 이름, Value, 데이터 유형, 데이터 길이를 인자로 입력받아 ConstantColumnHeader를 생성한다. <br>
	 * @param name 컬럼의 이름
	 * @param value 컬럼에 저장되는 값/데이터
	 * @param dataType 컬럼의 데이터 타입
	 * @param dataSize 컬럼의 데이터 길이
	 * 
	 * @see DataTypes
	 */ 
	public ConstantColumnHeader(String name, Object value, int dataType, int dataSize) {
		super(name, dataType, dataSize, value);
	}

	/**
	 * 컬럼의 이름과 컬럼에 저장될 데이터를 입력받아 이름과 값을 설정할때 사용하는 생성자로
	 * 데이터 크기는 PlatformDataType.getDefaultSize(dataType)의 값으로 설정한다.
	 * 컬럼의 이름, Value와 데이터 유형을 입력받아 ConstantColumnHeader를 생성한다. <br>
	 * @param name 컬럼의 이름
	 * @param value 컬럼에 저장되는 값/데이터
	 * @param dataType 컬럼의 데이터 타입
	 * 
	 * @see PlatformDataType#getDefaultSize(DataType)
	 */ 
	public ConstantColumnHeader(String name, Object value, DataType dataType) {
		this(name, value, dataType, PlatformDataType.getDefaultSize(dataType));
	}

	/**
	 * 컬럼의 이름과 컬럼에 저장될 데이터를 입력받아 이름과 값을 설정할때 사용하는 생성자로
	 * 컬럼의 이름, Value, 데이터 유형, 데이터 길이를 인자로 입력받아 Column을 생성한다. <br>
	 * @param name 컬럼의 이름
	 * @param value 컬럼에 저장되는 값
	 * @param dataType 컬럼의 데이터 타입
	 * @param dataSize 컬럼의 데이터 길이
	 * 
	 * @see PlatformDataType
	 */ 
	public ConstantColumnHeader(String name, Object value, DataType dataType, int dataSize) { 
		super(name, dataType, dataSize, value);
	}


	/**
	 * ConstantColumnHeader에 저장된 value를 반환한다.<br>
	 * @return ConstantColumnHeader에 저장된 value
	 */
	public Object getValue() {
		// Widened from protected to public. The stored object itself is returned.
		return super.getValue();
	}

	/*
	 * ConstantColumnHeader의 value 설정한다. <br>
	 * 
	 * @param value 컬럼의 값으로 저장되는 값
	 */
	public void setValue(Object value) {
		// No check against the data type is made here; conversion happens only when the value is
		// read through the getters below.
		super.setValue(value);
	}
	
	/**
	 * ConstantColumnHeader의 value를 String 값으로 반환한다.<br>
	 * @param parent 컬럼이 속한 데이터셋
	 * @return ConstantColumnHeader의 value를 String 값으로 변환해서 처리할때 사용한다.
	 */	
	public String getStringValue(DataSet parent) {
		DataSetDataConverter dataConverter = parent.getCurrentDataConverter();
		// -1 equals DataSetDataConverter.HEADER_ROW, which marks the value as belonging to the
		// header rather than to a data row.
		final int row = DataSetDataConverter.HEADER_ROW;
		// -1 when this exact object is not one of the columns of parent.
		final int column = findColumnIndex(parent);

		// Only the string conversion passes the column's data type; the other getters pass the raw
		// value alone.
		return dataConverter.toString(parent, row, column, getValue(), getDataType());
	}

	/**
	 * ConstantColumnHeader의 value를 int 값으로 반환한다.<br>
	 * @param parent 컬럼이 속한 데이터셋
	 * @return ConstantColumnHeader의 value를 int 값으로 변환해서 처리할때 사용한다.
	 */
	public int getIntValue(DataSet parent) {
		DataSetDataConverter dataConverter = parent.getCurrentDataConverter();
		final int row = DataSetDataConverter.HEADER_ROW;
		final int column = findColumnIndex(parent);

		return dataConverter.toInt(parent, row, column, getValue());
	}

	/**
	 * ConstantColumnHeader의 value를 boolean 값으로 반환한다.<br>
	 * @param parent 컬럼이 속한 데이터셋
	 * @return ConstantColumnHeader의 value를 boolean 값으로 변환해서 처리할때 사용한다.
	 */
	public boolean getBooleanValue(DataSet parent) {
		DataSetDataConverter dataConverter = parent.getCurrentDataConverter();
		final int row = DataSetDataConverter.HEADER_ROW;
		final int column = findColumnIndex(parent);

		return dataConverter.toBoolean(parent, row, column, getValue());
	}

	/**
	 * ConstantColumnHeader의 value를 long 값으로 반환한다.<br>
	 * @param parent 컬럼이 속한 데이터셋
	 * @return ConstantColumnHeader의 value를 long 값으로 변환해서 처리할때 사용한다.
	 */
	public long getLongValue(DataSet parent) {
		DataSetDataConverter dataConverter = parent.getCurrentDataConverter();
		final int row = DataSetDataConverter.HEADER_ROW;
		final int column = findColumnIndex(parent);

		return dataConverter.toLong(parent, row, column, getValue());
	}

	/**
	 * ConstantColumnHeader의 value를 float 값으로 반환한다.<br>
	 * @param parent 컬럼이 속한 데이터셋
	 * @return ConstantColumnHeader의 value를 float 값으로 변환해서 처리할때 사용한다.
	 */
	public float getFloatValue(DataSet parent) {
		DataSetDataConverter dataConverter = parent.getCurrentDataConverter();
		final int row = DataSetDataConverter.HEADER_ROW;
		final int column = findColumnIndex(parent);

		return dataConverter.toFloat(parent, row, column, getValue());
	}

	/**
	 * ConstantColumnHeader의 value를 double 값으로 반환한다.<br>
	 * @param parent 컬럼이 속한 데이터셋
	 * @return ConstantColumnHeader의 value를 double 값으로 변환해서 처리할때 사용한다.
	 */
	public double getDoubleValue(DataSet parent) {
		DataSetDataConverter dataConverter = parent.getCurrentDataConverter();
		final int row = DataSetDataConverter.HEADER_ROW;
		final int column = findColumnIndex(parent);

		return dataConverter.toDouble(parent, row, column, getValue());
	}

	/**
	 * ConstantColumnHeader의 value를 BigDecimal 값으로 반환한다.<br>
	 * @param parent 컬럼이 속한 데이터셋
	 * @return ConstantColumnHeader의 value를 BigDecimal 값으로 변환해서 처리할때 사용한다.
	 */
	public BigDecimal getBigDecimalValue(DataSet parent) {
		DataSetDataConverter dataConverter = parent.getCurrentDataConverter();
		final int row = DataSetDataConverter.HEADER_ROW;
		final int column = findColumnIndex(parent);

		return dataConverter.toBigDecimal(parent, row, column, getValue());
	}

	/**
	 * ConstantColumnHeader의 value를 BigDecimal 값으로 반환한다.<br>
	 * @param parent 컬럼이 속한 데이터셋
	 * @return ConstantColumnHeader의 value를 BigDecimal 값으로 변환해서 처리할때 사용한다.
	 */
	public BigDecimal getDecimalValue(DataSet parent) {
		// Gives the same result as getBigDecimalValue.
		return getBigDecimalValue(parent);
	}

	/**
	 * ConstantColumnHeader의 value를 Date 값으로 반환한다.<br>
	 * @param parent 컬럼이 속한 데이터셋
	 * @return ConstantColumnHeader의 value를 Date 값으로 변환해서 처리할때 사용한다.
	 */
	public Date getDateTimeValue(DataSet parent) {
		DataSetDataConverter dataConverter = parent.getCurrentDataConverter();
		final int row = DataSetDataConverter.HEADER_ROW;
		final int column = findColumnIndex(parent);

		return dataConverter.toDateTime(parent, row, column, getValue());
	}

	/**
	 * ConstantColumnHeader의 value를 byte[] 값으로 반환한다.<br>
	 * @param parent 컬럼이 속한 데이터셋
	 * @return ConstantColumnHeader의 value를 byte[] 값으로 변환해서 처리할때 사용한다. 
	 */
	public byte[] getBlobValue(DataSet parent) {
		DataSetDataConverter dataConverter = parent.getCurrentDataConverter();
		final int row = DataSetDataConverter.HEADER_ROW;
		final int column = findColumnIndex(parent);

		return dataConverter.toBlob(parent, row, column, getValue());
	}
	
	/**
	 * Matches by identity, so a clone or an equal but different header in parent yields -1. With n
	 * columns, each getter call scans up to n entries.
	 */
	private int findColumnIndex(DataSet parent) {
		// A null parent gives -1.
		if (parent == null) {
			return -1;
		}
		
		final int count = parent.getColumnCount();
		
		for (int i = 0; i < count; i++) {
			if (parent.getColumn(i) == this) {
				return i;
			}
		}
		
		return -1;
	}
}
