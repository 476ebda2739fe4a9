package com.alvavia.xplatform.data;

import com.alvavia.xplatform.data.datatype.DataType;
import com.alvavia.xplatform.data.datatype.DataTypeFactory;
import com.alvavia.xplatform.data.datatype.PlatformDataType;

import java.io.Serializable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>
 * Dataset의 컬럼을 처리하기 위한 클래스
 *   Dataset에 추가되는 각 Column의 컬럼의 속성과 정보 등을 처리한다.
 * </p>
 */
public class ColumnHeader implements Cloneable, Serializable {
	/**
	 * Serialized headers are matched against this value, so changing it makes previously
	 * serialized headers unreadable.
	 */
	private static final long serialVersionUID = 8469749920381404050L;

	/**
	 * ColumnHeader의 property 중에서 type을 정의하는 변수로 일반적인 컬럼 타입의 형식임을 설정한다. 
	 */
	public static final int TYPE_NORMAL = 0;
	
	/**
	 * ColumnHeader의 property 중에서 type을 정의하는 변수로 한번 컬럼에 값이 설정되고 나면 해당 컬럼에 속한 모든 row의 값이 같은 상수 타입의 형식임을 설정한다. 
	 */
	public static final int TYPE_CONSTANT = 1; 
	
	/**
	 * Never null or empty once constructed, because every constructor goes through setName and its
	 * check.
	 */
	private String name;
	private int type;
	/**
	 * Stored as an int code in 0..13. The DataType constructors convert through
	 * PlatformDataType.getType before storing it.
	 */
	private int dataType;
	private int dataSize;
	/**
	 * Shared, not copied, by clone. The public constructors always leave it null.
	 */
	private Object value;
	
	/**
	 * Column 이름만을 설정할때 사용하는 생성자로
	 * 데이터 유형 2, 데이터 길이 32로 초기화된 ColumnHeader를 생성한다.
	 * @param name 컬럼의 이름
	 */ 
	public ColumnHeader(String name) {
		// These defaults are fixed constants, not looked up through DataTypes.getDefaultSize as in
		// the two-argument constructor.
		this(name, DataTypes.STRING, DataTypes.DEFAULT_SIZE_STRING);
	}
	
	/**
	 * Column 타입을 설정할때 사용하는 생성자로 컬럼의 이름과 데이터 유형을 입력받아 ColumnHeader를 생성한다.<br>
	 * DataTypes.getDefaultSize(dataType)의 값으로 데이터 길이를 초기화함. <br>
	 * @param name 컬럼의 이름
	 * @param dataType 컬럼의 데이터 유형
	 * @see DataTypes#getDefaultSize(int)
	 */ 
	public ColumnHeader(String name, int dataType) {
		this(name, dataType, DataTypes.getDefaultSize(dataType));
	}
	
	/**
	 * 컬럼의 이름과 데이터 유형, 데이터 길이를 설정할때 사용하는 생성자로서 
	 * 컬럼의 이름과 데이터 유형과 데이터 길이를 입력받아 ColumnHeader를 생성한다.
	 * @param name 컬럼의 이름
	 * @param dataType 컬럼의 데이터 유형
	 * @param dataSize 컬럼의 데이터 길이
	 */ 
	public ColumnHeader(String name, int dataType, int dataSize) {
		// Public constructors always produce TYPE_NORMAL headers with a null value.
		this(name, TYPE_NORMAL, dataType, dataSize, null);
	}
	
	/**
	 * 컬럼의 이름과 데이터 유형을 설정할때 사용하는 생성자로서
	 * 컬럼의 이름과 데이터 유형을 입력받아 ColumnHeader를 생성한다.
	 * @param name 컬럼의 이름
	 * @param dataType 컬럼의 데이터 유형
	 * 
	 * @see com.alvavia.xplatform.data.datatype.PlatformDataType#getDefaultSize(DataType)
	 */ 
	public ColumnHeader(String name, DataType dataType) {
		this(name, dataType, PlatformDataType.getDefaultSize(dataType));
	}
	
	/**
	 * 컬럼의 이름과 데이터 유형, 데이터 길이를 설정할때 사용하는 생성자로서
	 * 컬럼의 이름과 데이터 유형과 데이터 길이를 입력받아 ColumnHeader를 생성한다.
	 * @param name 컬럼의 이름
	 * @param dataType 컬럼의 데이터 유형
	 * @param dataSize 컬럼의 데이터 길이
	 */ 
	public ColumnHeader(String name, DataType dataType, int dataSize) {
		this(name, TYPE_NORMAL, PlatformDataType.getType(dataType), dataSize, null);
	}
	
	/**
	 * 컬럼의 이름과 컬럼에 저장될 데이터를 입력받아 이름과 값을 설정할때 사용하는 생성자로
	 * 컬럼의 이름, Value를 입력받아 컬럼의 데이터 유형을 설정하고,
	 * 컬럼의 데이터 크기를 DataTypes.getDefaultSize의 값으로 설정한다.
	 * 타입이 TYPE_CONSTANT로 되며 value의 유형에 따라 데이터 유형이 설정된다. <br>
	 * @param name 컬럼의 이름
	 * @param value 컬럼의 값
	 */ 
	protected ColumnHeader(String name, Object value) {
		// The data type is derived from the value first, and the size is then looked up for that
		// type.
		this(name, DataTypes.findType(value), value);
	}
	
	/**
	 * 컬럼의 이름, 데이터 유형과 컬럼에 저장될 데이터를 입력받아 이름과 값을 설정할때 사용하는 생성자로
	 * 컬럼의 이름, 데이터 유형과 Value를 입력받아 Column을 생성한다.
	 * 타입이 TYPE_CONSTANT로 되며 value의 유형은 설정한 데이터 유형의 따른다. <br>
	 * @param name 컬럼의 이름
	 * @param dataType 컬럼의 데이터 유형
	 * @param value 컬럼의 값
	 */ 	
	protected ColumnHeader(String name, int dataType, Object value) {
		this(name, dataType, DataTypes.getDefaultSize(dataType), value);
	}
	
	/**
	 * 컬럼의 이름, 데이터 유형, 데이터크기와 컬럼에 저장될 데이터를 입력받아 이름과 값을 설정할때 사용하는 생성자로
	 * 컬럼의 이름, 데이터 유형, 데이터 크기와 Value를 입력받아 Column을 생성한다.
	 * 타입이 TYPE_CONSTANT로 되며 value의 유형은 설정한 데이터 유형의 따른다. <br>
	 * @param name 컬럼의 이름
	 * @param dataType 컬럼의 데이터 유형
	 * @param dataSize 컬럼의 데이터 크기
	 * @param value 컬럼의 값
	 */ 	
	protected ColumnHeader(String name, int dataType, int dataSize, Object value) {
		// Every constructor that takes a value, even a null one, produces a TYPE_CONSTANT header.
		this(name, TYPE_CONSTANT, dataType, dataSize, value);
	}	
	
	/**
	 * 컬럼의 이름, 데이터 유형과 컬럼에 저장될 데이터를 입력받아 이름과 값을 설정할때 사용하는 생성자로
	 * 컬럼의 이름, 데이터 유형과 Value를 입력받아 Column을 생성한다.
	 * 타입이 TYPE_CONSTANT로 되며 value의 유형은 설정한 데이터 유형의 따른다. <br>
	 * @param name 컬럼의 이름
	 * @param dataType 컬럼의 데이터 유형
	 * @param value 컬럼의 값
	 */ 
	protected ColumnHeader(String name, DataType dataType, Object value) {
		this(name, dataType, PlatformDataType.getDefaultSize(dataType), value);
	}
	
	/**
	 * 컬럼의 이름, 데이터 유형, 데이터크기와 컬럼에 저장될 데이터를 입력받아 이름과 값을 설정할때 사용하는 생성자로
	 * 컬럼의 이름, 데이터 유형, 데이터 크기와 Value를 입력받아 Column을 생성한다.
	 * 타입이 TYPE_CONSTANT로 되며 value의 유형은 설정한 데이터 유형의 따른다. <br>
	 * @param name 컬럼의 이름
	 * @param dataType 컬럼의 데이터 유형
	 * @param dataSize 컬럼의 데이터 크기
	 * @param value 컬럼의 값
	 */ 	
	protected ColumnHeader(String name, DataType dataType, int dataSize, Object value) {
		this(name, TYPE_CONSTANT, PlatformDataType.getType(dataType), dataSize, value);
	}	
	
	/**
	 * Name, data type and size are checked in this order, so an invalid name is reported before an
	 * invalid type or size. The type and the value are stored unchecked.
	 */
	private ColumnHeader(String name, int type, int dataType, int dataSize, Object value) {
		setName(name);
		setType(type);
		setDataType(dataType);
		setDataSize(dataSize);
		setValue(value);		
	}
	
	/**
	 * 컬럼 이름을 반환한다.
	 * @return 컬럼 이름
	 */
	public String getName() {
		return name;
	}

	void setName(String name) {
		checkName(name);
		this.name = name;
	}

	/**
	 * ColumnHeader 의 타입을 반환한다.
	 * 일반적인 컬럼 타입은 0, 한번 값이 설정되고 나면 같은 값을 가지는 컬럼 타입은 1이다.
	 * @return ColumnHeader 의 타입 
	 */
	public int getType() {
		return type;
	}

	void setType(int type) {
		this.type = type;
	}

	/**
	 * True for any header built through a value-taking constructor, whatever its class.
	 */
	public boolean isConstant() {
		return getType() == TYPE_CONSTANT;
	}
	
	/**
	 * ColumnHeader의 데이터 타입을 반환한다.<br>
	 * @return ColumnHeader 의 데이터 타입
	 */
	public int getDataType() {
		return dataType;
	}

	void setDataType(int dataType) {
		checkDataType(dataType);
		this.dataType = dataType;
	}
	
	public DataType getPlatformDataType() {
		return DataTypeFactory.getPlatformDataType(dataType);
	}
	
	/**
	 * Stores the code from PlatformDataType.getType directly; checkDataType is not applied on this
	 * path.
	 */
	void setPlatformDataType(DataType dataType) {
		this.dataType = PlatformDataType.getType(dataType);
	}

	/**
	 * ColumnHeader의 데이터 크기를 반환한다.<br>
	 * @return ColumnHeader의 데이터 크기
	 * @see #getDataType()
	 * @see com.alvavia.xplatform.data.datatype.DataType
	 */
	public int getDataSize() {
		return dataSize;
	}

	void setDataSize(int dataSize) {
		checkDataSize(dataSize);
		this.dataSize = dataSize;
	}

	protected Object getValue() {
		return value;
	}

	protected void setValue(Object value) {
		this.value = value;
	}

	/**
	 * 컬럼헤더 객체의 복제본을 반환한다.
	 * @return 컬럼헤더 객체의 복제본
	 */
	public ColumnHeader getClone() {
		// Returns null instead of throwing when clone fails, after logging at error level.
		try {
			return (ColumnHeader) clone();
		} 
		catch (CloneNotSupportedException ex) {
			Log log = LogFactory.getLog(ColumnHeader.class);
			if (log.isErrorEnabled()) {
				log.error("Could not clone", ex);
			}
			return null;
		}
	}
	
	/**
	 * ColumnHeader 객체의 복제본을 생성하여 반환한다.
	 * @return ColumnHeader 객체의 복제본을 생성하여 반환한다.
	 */
	public Object clone() throws CloneNotSupportedException {
		// Shallow copy: the clone shares the value object with this header.
		return super.clone();
	}
	
	/**
	 * Only instanceof is tested, so a ConstantColumnHeader and a ColumnHeader with the same name,
	 * type, data type, size and value are equal.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof ColumnHeader) {
			ColumnHeader another = (ColumnHeader) obj;
			// name cannot be null here because checkName rejects null at construction.
			return name.equals(another.name) &&
					type == another.type &&
					dataType == another.dataType &&
					dataSize == another.dataSize &&
					equalsValue(another);
		}
		else {
			return false;
		}
	}
	
	public int hashCode() {
		int result = name.hashCode();
		result = 31 * result + type;
		result = 31 * result + dataType;
		result = 31 * result + dataSize;
		result = 31 * result + (value == null ? 0 : value.hashCode());
		return result;
	}
	
	/**
	 * Two null values count as equal; otherwise the value's own equals decides.
	 */
	private boolean equalsValue(ColumnHeader another) {
		if (value == null) {
			return another.value == null;
		}
		else {
			return value.equals(another.value);
		}
	}
	
	private void checkName(String name) {
		if (name == null || "".equals(name)) {
			throw new IllegalArgumentException("No name specified");
		}
		else if (name.charAt(0) == ' ' && "".equals(name.trim())) {
			throw new IllegalArgumentException("Invalid name: \"" + name + "\"");
		}
	}
	
	private void checkDataType(int dataType) {
		// Accepts 0 through 13 inclusive; any negative code or 14 and above throws.
		if (dataType < 0 || dataType > DataTypes.FILE) {
			throw new IllegalArgumentException("Invalid data type: " + dataType);
		}
	}
	
	private void checkDataSize(int dataSize) {
		// A size of zero is accepted.
		if (dataSize < 0) {
			throw new IllegalArgumentException("Invalid data size: " + dataSize);
		}
	}
}
