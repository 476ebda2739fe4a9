package com.alvavia.xplatform.data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 데이터 컨버터 생성을 위한 인터페이스.</br>
 * 각각의 메소드를 통해 어떤 값을 어떤 타입의 값 객체로 변환하는 지에 대한 내용을 담고 있다.<br>
 */
public interface DataSetDataConverter {

	/**
	 * Equal to DataSetEvent.HEADER_ROW, which is -1. ConstantColumnHeader passes this as the row
	 * when converting the value held in its header.
	 */
	public static final int HEADER_ROW = DataSetEvent.HEADER_ROW;
	
	/**
	 * 주어진 <code>value</code>의 String값을 반환한다.
	 * @param ds 주어진 값 <code>value</code>의 <code>row</code>번째 행과 <code>column</code>번째 열(컬럼)이 어느 <code>DataSet</code>인지 결정한다.
	 * @param row 주어진 <code>value</code>의 행
	 * @param column 주어진 <code>value</code>의 열
	 * @param value 변환될 값
	 * @return 주어진 <code>value</code>를 String값으로 반환한다.
	 */
	public String toString(DataSet ds, int row, int column, Object value);
	
	/**
	 * 주어진 <code>value</code>의 String값을 반환한다.
	 * @param ds 주어진 값 <code>value</code>의 <code>row</code>번째 행과 <code>column</code>번째 열(컬럼)이 어느 <code>DataSet</code>인지 결정한다.
	 * @param row 주어진 <code>value</code>의 행
	 * @param column 주어진 <code>value</code>의 열
	 * @param value 변환될 값
	 * @param dataType <code>column</code>컬럼의 데이터 타입
	 * @return 주어진 <code>value</code>를 String값으로 반환한다.
	 */
	public String toString(DataSet ds, int row, int column, Object value, int dataType);
	
	/**
	 * 주어진 <code>value</code>의 String값을 반환한다.
	 * @param ds 주어진 값 <code>value</code>의 <code>row</code>번째 행과 <code>column</code>번째 열(컬럼)이 어느 <code>DataSet</code>인지 결정한다.
	 * @param row 주어진 <code>value</code>의 행
	 * @param column 주어진 <code>value</code>의 열
	 * @param value 변환될 값
	 * @param dataType <code>column</code>컬럼의 데이터 타입
	 * @param charset 문자열 변환 시 사용할 문자셋(character set)
	 * @return 주어진 <code>value</code>를 String값으로 반환한다.
	 */
	public String toString(DataSet ds, int row, int column, Object value, int dataType, String charset);
	
	/**
	 * 주어진 <code>value</code>의 int값을 반환한다.</br>
	 * @param ds 주어진 값 <code>value</code>의 <code>row</code>번째 행과 <code>column</code>번째 열(컬럼)이 어느 <code>DataSet</code>인지 결정한다.
	 * @param row 주어진 <code>value</code>의 행
	 * @param column 주어진 <code>value</code>의 열
	 * @param value 변환될 값
	 * @return 주어진 <code>value</code>를 int값으로 반환한다.
	 */
	public int toInt(DataSet ds, int row, int column, Object value);
	
	/**
	 * 주어진 <code>value</code>의 boolean값을 반환한다.</br>
	 * @param ds 주어진 값 <code>value</code>의 <code>row</code>번째 행과 <code>column</code>번째 열(컬럼)이 어느 <code>DataSet</code>인지 결정한다.
	 * @param row 주어진 <code>value</code>의 행
	 * @param column 주어진 <code>value</code>의 열
	 * @param value 변환될 값
	 * @return 주어진 <code>value</code>를 boolean값으로 반환한다.
	 */
	public boolean toBoolean(DataSet ds, int row, int column, Object value);
	
	/**
	 * 주어진 <code>value</code>의 long값을 반환한다.</br>
	 * @param ds 주어진 값 <code>value</code>의 <code>row</code>번째 행과 <code>column</code>번째 열(컬럼)이 어느 <code>DataSet</code>인지 결정한다.
	 * @param row 주어진 <code>value</code>의 행
	 * @param column 주어진 <code>value</code>의 열
	 * @param value 변환될 값
	 * @return 주어진 <code>value</code>를 long값으로 반환한다.
	 */
	public long toLong(DataSet ds, int row, int column, Object value);
	
	/**
	 * 주어진 <code>value</code>의 float값을 반환한다.</br>
	 * @param ds 주어진 값 <code>value</code>의 <code>row</code>번째 행과 <code>column</code>번째 열(컬럼)이 어느 <code>DataSet</code>인지 결정한다.
	 * @param row 주어진 <code>value</code>의 행
	 * @param column 주어진 <code>value</code>의 열
	 * @param value 변환될 값
	 * @return 주어진 <code>value</code>를 float값으로 반환한다.
	 */
	public float toFloat(DataSet ds, int row, int column, Object value);
	
	/**
	 * 주어진 <code>value</code>의 double값을 반환한다.</br>
	 * @param ds 주어진 값 <code>value</code>의 <code>row</code>번째 행과 <code>column</code>번째 열(컬럼)이 어느 <code>DataSet</code>인지 결정한다.
	 * @param row 주어진 <code>value</code>의 행
	 * @param column 주어진 <code>value</code>의 열
	 * @param value 변환될 값
	 * @return 주어진 <code>value</code>를 double값으로 반환한다.
	 */
	public double toDouble(DataSet ds, int row, int column, Object value);
	
	/**
	 * 주어진 <code>value</code>의 BigDecimal값을 반환한다.</br>
	 * @param ds 주어진 값 <code>value</code>의 <code>row</code>번째 행과 <code>column</code>번째 열(컬럼)이 어느 <code>DataSet</code>인지 결정한다.
	 * @param row 주어진 <code>value</code>의 행
	 * @param column 주어진 <code>value</code>의 열
	 * @param value 변환될 값
	 * @return 주어진 <code>value</code>를 BigDecimal값으로 반환한다.
	 */
	public BigDecimal toBigDecimal(DataSet ds, int row, int column, Object value);
	
	/**
	 * 주어진 <code>value</code>의 Date값을 반환한다.</br>
	 * @param ds 주어진 값 <code>value</code>의 <code>row</code>번째 행과 <code>column</code>번째 열(컬럼)이 어느 <code>DataSet</code>인지 결정한다.
	 * @param row 주어진 <code>value</code>의 행
	 * @param column 주어진 <code>value</code>의 열
	 * @param value 변환될 값
	 * @return 주어진 <code>value</code>를 Date값으로 반환한다.
	 */
	public Date toDateTime(DataSet ds, int row, int column, Object value);
	
	/**
	 * 주어진 <code>value</code>의 byte[]값을 반환한다.</br>
	 * @param ds 주어진 값 <code>value</code>의 <code>row</code>번째 행과 <code>column</code>번째 열(컬럼)이 어느 <code>DataSet</code>인지 결정한다.
	 * @param row 주어진 <code>value</code>의 행
	 * @param column 주어진 <code>value</code>의 열
	 * @param value 변환될 값
	 * @return 주어진 <code>value</code>를 byte[]값으로 반환한다.
	 */
	public byte[] toBlob(DataSet ds, int row, int column, Object value);
	
	/**
	 * 주어진 <code>value</code>의 byte[]값을 반환한다.</br>
	 * @param ds 주어진 값 <code>value</code>의 <code>row</code>번째 행과 <code>column</code>번째 열(컬럼)이 어느 <code>DataSet</code>인지 결정한다.
	 * @param row 주어진 <code>value</code>의 행
	 * @param column 주어진 <code>value</code>의 열
	 * @param value 변환될 값
	 * @param charset 값 변환 시 적용할 문자셋(character set)
	 * @return 주어진 <code>value</code>를 byte[]값으로 반환한다.
	 */
	public byte[] toBlob(DataSet ds, int row, int column, Object value, String charset);
	
	
	/**
	 * 주어진 <code>value</code>를 인자로 넘어온  <code>dataType</code> 타입의 값 객체로 변환한다.
	 * @param ds 주어진 값 <code>value</code>의 <code>row</code>번째 행과 <code>column</code>번째 열(컬럼)이 어느 <code>DataSet</code>인지 결정한다.
	 * @param row 주어진 <code>value</code>의 행
	 * @param column 주어진 <code>value</code>의 열
	 * @param value 변환될 값
	 * @param dataType 변환될 값 객체의 유형 
	 * @return 변환된 값 객체
	 */
	public Object convert(DataSet ds, int row, int column, Object value, int dataType);
	
	/**
	 * 주어진 <code>value</code>를 인자로 넘어온  <code>dataType</code> 타입의 값 객체로 변환한다.
	 * @param ds 주어진 값 <code>value</code>의 <code>row</code>번째 행과 <code>column</code>번째 열(컬럼)이 어느 <code>DataSet</code>인지 결정한다.
	 * @param row 주어진 <code>value</code>의 행
	 * @param column 주어진 <code>value</code>의 열
	 * @param value 변환될 값
	 * @param dataType 변환될 값 객체의 유형
	 * @param charset 값 변환 시 적용할 문자셋(character set)
	 * @return 변환된 값 객체
	 */	
	public Object convert(DataSet ds, int row, int column, Object value, int dataType, String charset);
	
	/**
	 * 주어진 <code>value</code>를 인자로 넘어온  <code>dataType</code> 타입의 값 객체로 변환한다.
	 * @param ds 주어진 값 <code>value</code>의 <code>row</code>번째 행과 <code>column</code>번째 열(컬럼)이 어느 <code>DataSet</code>인지 결정한다.
	 * @param row 주어진 <code>value</code>의 행
	 * @param column 주어진 <code>value</code>의 열
	 * @param value 변환될 값
	 * @param dataType 변환될 값 객체의 유형
	 * @return 변환된 값 객체
	 */
	public Object convert(DataSet ds, int row, int column, String value, int dataType);
	
	/**
	 * 주어진 <code>value</code>를 인자로 넘어온  <code>dataType</code> 타입의 값 객체로 변환한다.
	 * @param ds 주어진 값 <code>value</code>의 <code>row</code>번째 행과 <code>column</code>번째 열(컬럼)이 어느 <code>DataSet</code>인지 결정한다.
	 * @param row 주어진 <code>value</code>의 행
	 * @param column 주어진 <code>value</code>의 열
	 * @param value 변환될 값
 	 * @param dataType 변환될 값 객체의 유형 
	 * @param charset 값 변환 시 적용할 문자셋(character set)
	 * @return 변환된 값 객체
	 */
	public Object convert(DataSet ds, int row, int column, String value, int dataType, String charset);
	
	/**
	 * 주어진 <code>value</code>를 인자로 넘어온  <code>dataType</code> 타입의 값 객체로 변환한다.
	 * @param ds 주어진 값 <code>value</code>의 <code>row</code>번째 행과 <code>column</code>번째 열(컬럼)이 어느 <code>DataSet</code>인지 결정한다.
	 * @param row 주어진 <code>value</code>의 행
	 * @param column 주어진 <code>value</code>의 열
	 * @param value 변환될 값
 	 * @param dataType 변환될 값 객체의 유형 
	 * @return 변환된 값 객체
	 */
	public Object convert(DataSet ds, int row, int column, int value, int dataType);
	
	/**
	 * 주어진 <code>value</code>를 인자로 넘어온  <code>dataType</code> 타입의 값 객체로 변환한다.
	 * @param ds 주어진 값 <code>value</code>의 <code>row</code>번째 행과 <code>column</code>번째 열(컬럼)이 어느 <code>DataSet</code>인지 결정한다.
	 * @param row 주어진 <code>value</code>의 행
	 * @param column 주어진 <code>value</code>의 열
	 * @param value 변환될 값
 	 * @param dataType 변환될 값 객체의 유형 
	 * @return 변환된 값 객체
	 */
	public Object convert(DataSet ds, int row, int column, boolean value, int dataType);
	
	/**
	 * 주어진 <code>value</code>를 인자로 넘어온  <code>dataType</code> 타입의 값 객체로 변환한다.
	 * @param ds 주어진 값 <code>value</code>의 <code>row</code>번째 행과 <code>column</code>번째 열(컬럼)이 어느 <code>DataSet</code>인지 결정한다.
	 * @param row 주어진 <code>value</code>의 행
	 * @param column 주어진 <code>value</code>의 열
	 * @param value 변환될 값
 	 * @param dataType 변환될 값 객체의 유형 
	 * @return 변환된 값 객체
	 */
	public Object convert(DataSet ds, int row, int column, long value, int dataType);
	
	/**
	 * 주어진 <code>value</code>를 인자로 넘어온  <code>dataType</code> 타입의 값 객체로 변환한다.
	 * @param ds 주어진 값 <code>value</code>의 <code>row</code>번째 행과 <code>column</code>번째 열(컬럼)이 어느 <code>DataSet</code>인지 결정한다.
	 * @param row 주어진 <code>value</code>의 행
	 * @param column 주어진 <code>value</code>의 열
	 * @param value 변환될 값
 	 * @param dataType 변환될 값 객체의 유형 
	 * @return 변환된 값 객체
	 */
	public Object convert(DataSet ds, int row, int column, float value, int dataType);
	
	/**
	 * 주어진 <code>value</code>를 인자로 넘어온  <code>dataType</code> 타입의 값 객체로 변환한다.
	 * @param ds 주어진 값 <code>value</code>의 <code>row</code>번째 행과 <code>column</code>번째 열(컬럼)이 어느 <code>DataSet</code>인지 결정한다.
	 * @param row 주어진 <code>value</code>의 행
	 * @param column 주어진 <code>value</code>의 열
	 * @param value 변환될 값
 	 * @param dataType 변환될 값 객체의 유형 
	 * @return 변환된 값 객체
	 */
	public Object convert(DataSet ds, int row, int column, double value, int dataType);
	
	/**
	 * 주어진 <code>value</code>를 인자로 넘어온  <code>dataType</code> 타입의 값 객체로 변환한다.
	 * @param ds 주어진 값 <code>value</code>의 <code>row</code>번째 행과 <code>column</code>번째 열(컬럼)이 어느 <code>DataSet</code>인지 결정한다.
	 * @param row 주어진 <code>value</code>의 행
	 * @param column 주어진 <code>value</code>의 열
	 * @param value 변환될 값
 	 * @param dataType 변환될 값 객체의 유형 
	 * @return 변환된 값 객체
	 */
	public Object convert(DataSet ds, int row, int column, BigDecimal value, int dataType);
	
	/**
	 * 주어진 <code>value</code>를 인자로 넘어온  <code>dataType</code> 타입의 값 객체로 변환한다.
	 * @param ds 주어진 값 <code>value</code>의 <code>row</code>번째 행과 <code>column</code>번째 열(컬럼)이 어느 <code>DataSet</code>인지 결정한다.
	 * @param row 주어진 <code>value</code>의 행
	 * @param column 주어진 <code>value</code>의 열
	 * @param value 변환될 값
 	 * @param dataType 변환될 값 객체의 유형 
	 * @return 변환된 값 객체
	 */
	public Object convert(DataSet ds, int row, int column, Date value, int dataType);
	
	/**
	 * 주어진 <code>value</code>를 인자로 넘어온  <code>dataType</code> 타입의 값 객체로 변환한다.
	 * @param ds 주어진 값 <code>value</code>의 <code>row</code>번째 행과 <code>column</code>번째 열(컬럼)이 어느 <code>DataSet</code>인지 결정한다.
	 * @param row 주어진 <code>value</code>의 행
	 * @param column 주어진 <code>value</code>의 열
	 * @param value 변환될 값
 	 * @param dataType 변환될 값 객체의 유형 
	 * @return 변환된 값 객체
	 */
	public Object convert(DataSet ds, int row, int column, byte[] value, int dataType);
	
	/**
	 * 주어진 <code>value</code>를 인자로 넘어온  <code>dataType</code> 타입의 값 객체로 변환한다.
	 * @param ds 주어진 값 <code>value</code>의 <code>row</code>번째 행과 <code>column</code>번째 열(컬럼)이 어느 <code>DataSet</code>인지 결정한다.
	 * @param row 주어진 <code>value</code>의 행
	 * @param column 주어진 <code>value</code>의 열
	 * @param value 변환될 값
 	 * @param dataType 변환될 값 객체의 유형 
	 * @param charset 값 변환 시 적용할 문자셋(character set)
	 * @return 변환된 값 객체
	 */
	public Object convert(DataSet ds, int row, int column, byte[] value, int dataType, String charset);
}
