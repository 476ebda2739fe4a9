package com.alvavia.xplatform.data;

import com.alvavia.xplatform.data.datatype.DataType;
import com.alvavia.xplatform.data.datatype.PlatformDataType;
import com.alvavia.xplatform.util.PlatformGlobals;
import com.alvavia.xplatform.util.StringUtils;

import java.io.ObjectInputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.event.EventListenerList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DataSet implements Cloneable, Serializable {
    /**
     * 비고 : 수정 금지, 다른 직렬화된 버전과 호환 가능.
     */
    private static final long serialVersionUID = 6534952471181506930L;

    private transient Log log = LogFactory.getLog(DataSet.class);

    public static final int SAVE_TYPE_NONE = 0;

    public static final int SAVE_TYPE_ALL = 1;

    public static final int SAVE_TYPE_NORMAL = 2;

    public static final int SAVE_TYPE_UPDATED = 3;

    public static final int SAVE_TYPE_DELETED = 4;

    public static final int SAVE_TYPE_CHANGED = 5;

    /**
     * This has the same value as SAVE_TYPE_DELETED.
     */
    public static final int SAVE_TYPE_REMOVED = SAVE_TYPE_DELETED;

    /**
     * 데이터가 변경되지 않음
     */
    public static final int ROW_TYPE_NORMAL = 0;

    /**
     * 데이터가 추가됨
     */
    public static final int ROW_TYPE_INSERTED = 1;

    /**
     * 데이터가 변경됨
     */
    public static final int ROW_TYPE_UPDATED = 2;

    /**
     * 데이터가 삭제됨
     */
    public static final int ROW_TYPE_DELETED = 3;

    /**
     * 데이터가 삭제됨
     */
    public static final int ROW_TYPE_REMOVED = ROW_TYPE_DELETED;

    public static final String ROW_TYPE_NAME_NORMAL = "normal";

    public static final String ROW_TYPE_NAME_INSERTED = "inserted";

    public static final String ROW_TYPE_NAME_UPDATED = "updated";

    public static final String ROW_TYPE_NAME_DELETED = "deleted";

    public static final String ROW_TYPE_NAME_REMOVED = "removed";

    /**
     * This equals SAVE_TYPE_NORMAL, yet the constructor starts with SAVE_TYPE_NONE.
     */
    public static final int DEFAULT_SAVE_TYPE = SAVE_TYPE_NORMAL;

    /**
     * 기본 데이터 변환기 클래스 이름을 담는 속성 키
     */
    private static final String DEFAULT_DATA_CONVERTER_KEY = "platform.data.DataSet.defaultdataconverter";

    /**
     * 이 데이터셋의 칼럼 목록
     */
    protected List columnList;

    /**
     * 이 데이터셋의 모든 행들
     */
    protected List rowList;

    /**
     * 칼럼 이름과 인덱스의 매핑
     */
    private transient Map columnMap;

    /**
     * 이 데이터셋의 이름
     */
    private String name;

    private String alias;

    private String charset;

    /**
     * 이 데이터셋의 세이브 타입
     */
    private int saveType;

    /**
     * 이 데이터셋의 이벤트 리스너 리스트
     */
    private EventListenerList listenerList;

    private boolean isStoreDataChanges = true;

    /**
     * 이 데이터셋의 변경된 데이터의 원본 데이터
     */
    private List savedRowList;

    /**
     * 이 데이터셋에서 삭제된 데이터
     */
    private List removedRowList;

    private boolean isCheckingGetterDataIndex;

    private boolean isCheckingSetterDataIndex = true;

    private boolean changeStructureWithData;

    private boolean isConvertingToDataType = true;

    private DataSetDataConverter dataConverter;

    private DataSetDataConverter defaultDataConverter;

    /**
     * DataSet 객체를 초기화하는 기본 생성자 이름이 지정되지 않았음
     */
    public DataSet() {
        this(null);
    }

    /**
     * DataSet 객체를 초기화하는 기본생성자 이름이 지정됨
     * @param name DataSet 객체의 이름
     */
    public DataSet(String name) {
        this(name, null);
    }

    /**
     * 지정된 이름과 별칭을 가진 DataSet객체를 초기화하는 기본 생성자
     * @param name DataSet 객체의 이름
     * @param alias DataSet 객체의 별칭
     */
    public DataSet(String name, String alias) {
        this.name = name;
        this.alias = alias;

        // The map must exist before setColumnList, which clears it.
        saveType = SAVE_TYPE_NONE;
        columnMap = new HashMap();

        setColumnList(createColumnList());
        setRowList(createRowList());

        // 상태 초기화
        if (isStoreDataChanges()) {
            startStoreDataChanges();
        }
    }

    // *****************************************************************************************************************
    // * methods -> properties
    // *****************************************************************************************************************
    /**
     * 이름을 가져온다.
     * @return 이 데이터셋의 이름
     */
    public String getName() {
        return name;
    }

    /**
     * 이름을 지정한다.
     * @param name 이 데이터셋의 이름
     */
    public void setName(String name) {
        checkName(name);

        this.name = name;
    }

    /**
     * 별칭을 가져온다.<br>
     * 별칭이 지정되지 않으면 이름이 사용된다.
     * @return 이 데이터셋의 별칭
     */
    public String getAlias() {
        // getAlias falls back to the name when no alias is set, but equals compares the raw alias
        // field.
        return (alias == null) ? getName() : alias;
    }

    /**
     * 별칭을 지정한다.
     * @param alias 이 데이터셋의 별칭
     */
    public void setAlias(String alias) {
        checkName(alias);

        this.alias = alias;
    }

    /**
     * @return the charset
     */
    public String getCharset() {
        return charset;
    }

    /**
     * @param charset the charset to set
     */
    public void setCharset(String charset) {
        this.charset = charset;
    }

    /**
     * @return a boolean indicating whether to check data indices in DataSet getter methods
     */
    public boolean isCheckingGetterDataIndex() {
        return isCheckingGetterDataIndex;
    }

    /**
     * @param isChecking a boolean value indicating whether to check data indices in DataSet getter methods
     */
    public void setCheckingGetterDataIndex(boolean isChecking) {
        isCheckingGetterDataIndex = isChecking;
    }

    /**
     * @return a boolean indicating whether to check data indices in DataSet setter methods
     */
    public boolean isCheckingSetterDataIndex() {
        return isCheckingSetterDataIndex;
    }

    /**
     * @param isChecking a boolean value indicating whether to check data indices in DataSet setter methods
     */
    public void setCheckingSetterDataIndex(boolean isChecking) {
        isCheckingSetterDataIndex = isChecking;
    }

    /**
     * @return a boolean value indicating whether to change DataSet structure with existing data
     */
    public boolean canChangeStructureWithData() {
        return changeStructureWithData;
    }

    /**
     * @param changeStructureWithData a boolean value indicating whether to change DataSet structure with existing data
     */
    public void setChangeStructureWithData(boolean changeStructureWithData) {
        this.changeStructureWithData = changeStructureWithData;
    }

    /**
     * @return a boolean indicating whether data will be converted to the column datatypes when changing data in this
     *         DataSet object
     */
    public boolean isConvertingToDataType() {
        return isConvertingToDataType;
    }

    /**
     * @param isConvertingToDataType a boolean value indicating whether data will be converted to the column datatypes
     *        when changing data in this DataSet object
     */
    public void setConvertingToDataType(boolean isConvertingToDataType) {
        this.isConvertingToDataType = isConvertingToDataType;
    }

    /**
     * @return the save type of this DataSet object
     */
    public int getSaveType() {
        return saveType;
    }

    /**
     * @param saveType the save type to be assigned to this DataSet object
     */
    public void setSaveType(int saveType) {
        this.saveType = saveType;
    }

    /**
     * @return the DataSetDataConverter object of this DataSet object
     */
    public DataSetDataConverter getDataConverter() {
        return dataConverter;
    }

    /**
     * @param dataConverter the DataSetDataConverter object to be assigned to this DataSet object
     */
    public void setDataConverter(DataSetDataConverter dataConverter) {
        this.dataConverter = dataConverter;
    }

    /**
     * 지정된 변환기가 없으면 설정된 기본 변환기를 생성해 사용한다.
     * @return the DataSetDataConverter object in use for this DataSet object
     */
    public DataSetDataConverter getCurrentDataConverter() {
        // An explicitly set converter always wins. Otherwise the default is created once per
        // instance and cached.
        if (dataConverter != null) {
            return dataConverter;
        }

        if (defaultDataConverter == null) {
            Properties props = PlatformGlobals.getProperties();
            String type = props.getProperty(DEFAULT_DATA_CONVERTER_KEY);
            if (!StringUtils.isEmpty(type)) {
                try {
                    // The class is named by a platform property and must have a public no-argument
                    // constructor and implement DataSetDataConverter.
                    Class clazz = Class.forName(type);
                    defaultDataConverter = (DataSetDataConverter) clazz.newInstance();

                    if (log.isDebugEnabled()) {
                        StringBuffer buff = new StringBuffer();
                        buff.append("Creating DataSetDataConverter: type=");
                        buff.append(type);
                        buff.append(", defaultDataConverter=");
                        buff.append(defaultDataConverter);
                        log.debug(buff.toString());
                    }
                } catch (Throwable ex) {
                    if (log.isErrorEnabled()) {
                        StringBuffer buff = new StringBuffer();
                        buff.append("Creating DataSetDataConverter failed: type=");
                        buff.append(type);
                        log.error(buff.toString(), ex);
                    }
                }
            } // end if (StringUtils.isEmpty(type) == false)

            // This also covers an empty property and a failed load, so the method never returns
            // null.
            if (defaultDataConverter == null) {
                defaultDataConverter = new DefaultDataSetDataConverter();
            }
        } // end if (defaultDataConverter == null)

        return defaultDataConverter;
    }

    /**
     * 지정된 컬럼의 데이터 유형을 가져온다.
     * @param name 컬럼의 이름
     * @return 컬럼의 데이터 유형. 컬럼이 없으면 0
     */
    public int getColumnDataType(String name) {
        ColumnHeader header = getColumn(name);
        // A missing column returns type 0 instead of throwing.
        return (header == null) ? DataTypes.UNDEFINED : header.getDataType();
    }

    /**
     * 지정된 컬럼의 데이터 유형을 가져온다.
     * @param index 컬럼의 index
     * @return 컬럼의 데이터 유형. 컬럼이 없으면 0
     */
    public int getColumnDataType(int index) {
        ColumnHeader header = getColumn(index);
        return (header == null) ? DataTypes.UNDEFINED : header.getDataType();
    }

    /**
     * 지정된 컬럼의 데이터 유형을 변경한다.
     * @param name 데이터유형을 변경할 컬럼의 이름
     * @param dataType 유형
     */
    public void setColumnDataType(String name, int dataType) {
        // An unknown or empty name throws here, while getColumn(String) returns null for it.
        int index = indexOfColumn(name);
        if (index == -1) {
            StringBuffer buff = new StringBuffer();
            buff.append("Unknown column header name: ");
            buff.append(name);
            throw new IllegalArgumentException(buff.toString());
        }

        setColumnDataType(index, dataType);
    }

    /**
     * 지정된 컬럼의 데이터 유형을 변경한다.
     * @param index 데이터유형을 변경할 Col의 index
     * @param dataType 변경할 데이터 유형
     */
    public void setColumnDataType(int index, int dataType) {
        ColumnHeader header = getColumn(index);
        if (header == null) {
            StringBuffer buff = new StringBuffer();
            buff.append("Unknown column header index: ");
            buff.append(index);
            throw new IllegalArgumentException(buff.toString());
        }

        // Setting the same type returns early and runs no conversion over the rows.
        if (header.getDataType() == dataType) {
            return;
        }

        header.setDataType(dataType);

        // With conversion off, only the header changes, and stored values keep their old Java
        // types.
        if (isConvertingToDataType()) {
            changeColumnDataType(index, dataType);
        }
    }

    /**
     * 해당 인덱스의 Column에 존재하는 모든 행의 값을 지정된 datatype으로 변환한다
     * @param index 컬럼의 index
     * @param dataType 변환할 데이터 유형
     */
    private void changeColumnDataType(int index, int dataType) {
        // Saved originals and removed rows are converted too, so reading them through the new
        // column type gives consistent values.
        changeColumnDataType(rowList, index, dataType, charset);
        changeColumnDataType(savedRowList, index, dataType, charset);
        changeColumnDataType(removedRowList, index, dataType, charset);
    }

    /**
     * @param rowList 행 목록
     * @param index 데이터유형을 변경할 Col의 index
     * @param dataType 변환할 데이터 유형
     * @param charset 변환에 사용할 Charset
     */
    private void changeColumnDataType(List rowList, int index, int dataType, String charset) {
        DataSetDataConverter dataConverter = getCurrentDataConverter();
        // A null list gives a count of -1, so the loop runs zero times.
        int rowCount = (rowList == null) ? -1 : rowList.size();
        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            DataRow row = (DataRow) rowList.get(rowIndex);
            if (row == null) {
                continue;
            }

            // 빈 값도 변환한다.
            Object o = row.get(index);
            Object newObj = dataConverter.convert(this, rowIndex, index, o, dataType, charset);
            row.set(index, newObj);
        }
    }

    /**
     * 이 데이터셋에 포함된 컬럼을 가져온다.
     * @param name 컬럼 이름
     * @return 지정된 이름과 동일한 이름을 갖는 컬럼.
     * <code>indexOfColumn(String)</code>,
     *      <code>getColumn(int)</code>
     */
    public ColumnHeader getColumn(String name) {
        int index = indexOfColumn(name);
        ColumnHeader header = getColumn(index);

        if (header == null) {
            if (log.isDebugEnabled()) {
                StringBuffer buff = new StringBuffer();
                buff.append("getColumn(String): header=");
                buff.append(header);
                buff.append(", name=");
                buff.append(name);
                buff.append(", index=");
                buff.append(index);

                log.debug(buff.toString());
            }
        }
        return header;
    }

    /**
     * 이 DataSet에 포함된 해더를 가져온다.
     * @param index 컬럼이 표시된 위치
     * @return 지정된 인덱스에 포함된 컬럼
     * <code>getColumn(String)</code>
     */
    public ColumnHeader getColumn(int index) {
        boolean contains = containsColumn(index);
        if (contains) {
            return (ColumnHeader) columnList.get(index);
        }

        if (log.isDebugEnabled()) {
            StringBuffer buff = new StringBuffer();
            buff.append("getColumn(int): index=");
            buff.append(index);
            buff.append(", contains=");
            buff.append(contains);

            log.debug(buff.toString());
        }

        return null;
    }

    /**
     * DataSet 마지막에 컬럼을 추가한다.
     * @param header 데이터셋 해더 정보
     */
    public void addColumn(ColumnHeader header) {
        // hasData includes saved and removed rows, so a dataset with no current rows but with
        // change history still counts as holding data here.
        if (hasData()) {
            if (!canChangeStructureWithData()) {
                StringBuffer buff = new StringBuffer();
                buff.append("Unable to add column: hasData=true, changeStructureWithData=false");

                throw new IllegalStateException(buff.toString());
            }
            // Existing rows, saved originals and removed rows all gain an empty trailing slot so
            // their width matches the new column count.
            increaseColumn();
        }

        columnList.add(header);
        // Clearing the name map is enough; it is rebuilt on the next name lookup with the new
        // column's index.
        columnMap.clear();
        fireDataSetStructureChanged();
    }

    /**
     * 새로운 컬럼을 추가한다.
     * @param name 지정된 컬럼의 이름
     * @param dataType 컬럼의 데이터 유형
     */
    public void addColumn(String name, int dataType) {
        addColumn(name, dataType, DataTypes.getDefaultSize(dataType));
    }

    /**
     * 새로운 컬럼을 추가한다.
     * @param name 지정된 컬럼의 이름
     * @param dataType 컬럼의 데이터 유형
     * @param dataSize 컬럼의 데이터 사이즈
     */
    public void addColumn(String name, int dataType, int dataSize) {
        ColumnHeader header = createColumnHeader(name, dataType, dataSize);
        addColumn(header);
    }

    /**
     * @param name 지정된 컬럼의 이름
     * @param dataType 컬럼의 데이터 유형
     */
    public void addColumn(String name, DataType dataType) {
        addColumn(name, dataType, PlatformDataType.getDefaultSize(dataType));
    }

    /**
     * 새로운 컬럼을 추가한다.
     * @param name 지정된 컬럼의 이름
     * @param dataType 컬럼의 데이터 유형
     * @param dataSize 컬럼의 데이터 사이즈
     */
    public void addColumn(String name, DataType dataType, int dataSize) {
        ColumnHeader header = createColumnHeader(name, dataType, dataSize);
        addColumn(header);
    }

    /**
     * DataSet 마지막에 상수를 갖는 컬럼을 추가한다.
     * @param name 컬럼의 이름
     * @param value 컬럼의 값
     * <code>copyColumn(ColumnHeader)</code>,
     *      <code>copyColumn(int, ColumnHeader)</code>
     * 컬럼의 데이터타입은 <code>DataTypes.findType(value)</code> 메소드를 이용해 계산한다.
     */
    public void addConstantColumn(String name, Object value) {
        addConstantColumn(name, DataTypes.findType(value), value);
    }

    /**
     * DataSet 마지막에 상수를 갖는 컬럼을 추가한다.
     * @param name 컬럼의 이름
     * @param dataType 컬럼의 데이터타입
     * @param value 컬럼의 값
     * <code>copyColumn(ColumnHeader)</code>,
     *      <code>copyColumn(int, ColumnHeader)</code>
     */
    public void addConstantColumn(String name, int dataType, Object value) {
        addConstantColumn(name, dataType, DataTypes.getDefaultSize(dataType), value);
    }

    /**
     * DataSet 마지막에 상수를 갖는 컬럼을 추가한다.
     * @param name 컬럼의 이름
     * @param dataType 컬럼의 데이터타입
     * @param dataSize 컬럼의 데이터사이즈
     * @param value 컬럼의 값
     * <code>copyColumn(ColumnHeader)</code>,
     *      <code>copyColumn(int, ColumnHeader)</code>
     */
    public void addConstantColumn(String name, int dataType, int dataSize, Object value) {
        ColumnHeader header = createConstantColumnHeader(name, dataType, dataSize, value);
        addColumn(header);
    }

    /**
     * @param name 컬럼의 이름
     * @param dataType 컬럼의 데이터타입
     * @param value 컬럼의 값
     */
    public void addConstantColumn(String name, DataType dataType, Object value) {
        addConstantColumn(name, dataType, PlatformDataType.getDefaultSize(dataType), value);
    }

    /**
     * @param name 컬럼의 이름
     * @param dataType 컬럼의 데이터타입
     * @param dataSize 컬럼의 데이터사이즈
     * @param value 컬럼의 값
     */
    public void addConstantColumn(String name, DataType dataType, int dataSize, Object value) {
        ColumnHeader header = createConstantColumnHeader(name, dataType, dataSize, value);
        addColumn(header);
    }

    /**
     * DataSet 구조를 재정의 또는 변경하는데 사용된다. 이 메소드는 지정된 인덱스에 이미 존재하는 컬럼을 교체한다. DataSet 구조를 변경하면
     * 기존 데이터가 초기화 될 수 있다.
     * @param index 변경할 컬럼 인덱스
     * @param header 변경할 컬럼해더
     * @exception IllegalStateException 사용 가능한 데이터가 있고 구조를 변경할 수 없는 경우 예외가 발생한다.
     * <code>addColumn(ColumnHeader)</code>,
     *      <code>insertColumn(int, ColumnHeader)</code>
     */
    public void setColumn(int index, ColumnHeader header) {
        ColumnHeader oldHeader = (ColumnHeader) columnList.get(index);
        // Setting the identical header object does nothing and fires no event.
        if (oldHeader == header) {
            if (log.isDebugEnabled()) {
                StringBuffer buff = new StringBuffer();
                buff.append("Same header: ");
                buff.append(header);

                log.debug(buff.toString());
            }

            return;
        }

        if (hasData()) {
            if (!canChangeStructureWithData()) {
                StringBuffer buff = new StringBuffer();
                buff.append("Unable to set column: hasData=true, changeStructureWithData=false, index=");
                buff.append(index);

                throw new IllegalStateException(buff.toString());
            }
            // The replaced column's values are nulled in every row list, because old values may
            // not fit the new header. The width stays the same.
            clearColumn(index);
        }

        columnList.set(index, header);
        columnMap.clear();
        fireDataSetStructureChanged();
    }

    /**
     * DataSet 구조를 재정의 또는 변경하는데 사용된다. 새로운 컬럼이 지정된 인덱스 위치에 삽입된다.
     * @param index 변경할 컬럼 인덱스
     * @param header 변경할 컬럼해더
     * <code>addColumn(ColumnHeader)</code>,
     *      <code>setColumn(int, ColumnHeader)</code>
     */
    public void insertColumn(int index, ColumnHeader header) {
        if (hasData()) {
            if (!canChangeStructureWithData()) {
                StringBuffer buff = new StringBuffer();
                buff.append("Unable to insert column: hasData=true, changeStructureWithData=false, index=");
                buff.append(index);

                throw new IllegalStateException(buff.toString());
            }
            // Empty slots are inserted at index in every row list before the header goes in, so
            // values to the right keep lining up with their headers.
            increaseColumn(index);
        }

        columnList.add(index, header);
        columnMap.clear();
        fireDataSetStructureChanged();
    }

    /**
     * DataSet 구조를 재정의 또는 변경하는데 사용된다. 이 메소드를 사용하여 지정된 이름의 기존 컬럼을 제거한다.
     * @param name 제거할 컬럼의 이름
     * @return 제거된 컬럼. 컬럼이 없으면 null
     * <code>removeColumn(int)</code>,
     *      <code>removeRow(int)</code>
     */
    public ColumnHeader removeColumn(String name) {
        return removeColumn(indexOfColumn(name));
    }

    /**
     * DataSet 구조를 재정의 또는 변경하는데 사용된다. 이 메소드를 사용하여 지정된 인덱스 위치의 기존 컬럼을 제거한다.
     * @param index 제거할 컬럼의 인덱스
     * @return 제거된 컬럼. 컬럼이 없으면 null
     * <code>removeColumn(String)</code>,
     *      <code>removeRow(int)</code>
     */
    public ColumnHeader removeColumn(int index) {
        boolean hasData = hasData();
        boolean changeStructureWithData = canChangeStructureWithData();
        if (hasData && !changeStructureWithData) {
            StringBuffer buff = new StringBuffer();
            buff.append("Unable to remove column: hasData=true, changeStructureWithData=false, index=");
            buff.append(index);

            throw new IllegalStateException(buff.toString());
        }

        // A missing index returns null, and only after the structure check; an out-of-range index
        // can therefore still throw IllegalStateException when rows exist.
        boolean contains = containsColumn(index);
        if (contains) {
            // 데이터가 있는 경우 모든 행에서 해당 컬럼 값을 제거
            if (hasData) {
                // Slots are dropped from every row list before the header is removed, so values
                // and headers stay aligned.
                decreaseColumn(index);
            }

            ColumnHeader removedHeader = (ColumnHeader) columnList.remove(index);
            columnMap.clear();
            fireDataSetStructureChanged();
            return removedHeader;
        }

        if (log.isDebugEnabled()) {
            StringBuffer buff = new StringBuffer();
            buff.append("removeColumn(int): index=");
            buff.append(index);
            buff.append(", contains=");
            buff.append(contains);

            log.debug(buff.toString());
        }

        return null;
    }

    /**
     * 지정된 이름을 갖는 컬럼의 인덱스를 가져온다.
     * @param name 컬럼이름
     * @return 컬럼인덱스. -1은 지정된 컬럼이 존재하지 않음.
     * <code>getColumn(String)</code>
     */
    public int indexOfColumn(String name) {
        if (name == null || "".equals(name)) {
            return -1;
        }

        checkColumnMap();
        Object index = columnMap.get(name);
        return (index == null) ? -1 : ((Integer) index).intValue();
    }

    /**
     * 기존 데이터셋에 지정된 컬럼이 포함돼있는지의 여부
     * @param name 컬럼이름
     * @return 지정된 컬럼이 존재하면 true
     * <code>getColumn(String)</code>
     */
    public boolean containsColumn(String name) {
        if (name == null || "".equals(name)) {
            return false;
        }

        checkColumnMap();
        return (columnMap.get(name) != null);
    }

    /**
     * DataSet 의 컬럼의 전체 개수를 가져온다.
     * @return DataSet 의 컬럼의 전체 개수
     * <code>getRowCount()</code>
     */
    public int getColumnCount() {
        return columnList.size();
    }

    /**
     * DataSet 마지막 컬럼으로 새로운 컬럼을 복사한다.
     * @param source 복사할 소스 컬럼 데이터
     * <code>copyColumn(int, ColumnHeader)</code>,
     *      <code>addConstantColumn(String, Object)</code>
     */
    public void copyColumn(ColumnHeader source) {
        if (hasData() && !canChangeStructureWithData()) {
            StringBuffer buff = new StringBuffer();
            buff.append("Unable to copy column: hasData=true, changeStructureWithData=false");

            throw new IllegalStateException(buff.toString());
        }

        // 원본 컬럼 객체를 공유하지 않도록 새 헤더를 만든다.
        String name = source.getName();
        int dataType = source.getDataType();
        int dataSize = source.getDataSize();
        Object value = source.getValue();
        // A constant source stays constant, so its single value is copied too.
        ColumnHeader header = (source.isConstant()) ? createConstantColumnHeader(name, dataType, dataSize, value)
                : createColumnHeader(name, dataType, dataSize);

        addColumn(header);
    }

    /**
     * 기존 데이터셋 컬럼을 다른 컬럼으로 교체한다. DataSet 구조를 변경하면 기존 데이터가 초기화될 수 있다.
     * @param index 기존 컬럼 인덱스
     * @param source 교체할 컬럼 정보
     * <code>setColumn(int, ColumnHeader)</code>,
     *      <code>removeColumn(int)</code>
     */
    public void copyColumn(int index, ColumnHeader source) {
        if (hasData() && !canChangeStructureWithData()) {
            StringBuffer buff = new StringBuffer();
            buff.append("Unable to copy column: hasData=true, changeStructureWithData=false, index=");
            buff.append(index);

            throw new IllegalStateException(buff.toString());
        }

        // 원본 컬럼 객체를 공유하지 않도록 새 헤더를 만든다.
        String name = source.getName();
        int dataType = source.getDataType();
        int dataSize = source.getDataSize();
        Object value = source.getValue();
        ColumnHeader header = (source.isConstant()) ? createConstantColumnHeader(name, dataType, dataSize, value)
                : createColumnHeader(name, dataType, dataSize);

        setColumn(index, header);
    }

    /**
     * 모든 행의 마지막에 빈 컬럼 값을 추가한다.
     */
    private void increaseColumn() {
        increaseColumn(-1);
    }

    /**
     * 모든 행의 지정된 위치에 빈 컬럼 값을 추가한다. -1이면 마지막에 추가한다.
     * @param index DataSet을 변경할 위치
     */
    private void increaseColumn(int index) {
        // All three row lists are widened, because saved originals and removed rows are read with
        // the same column indices as current rows. Null entries are padding in the saved list and
        // are skipped.
        int rowCount = rowList.size();
        for (int ri = 0; ri < rowCount; ri++) {
            DataRow row = (DataRow) rowList.get(ri);
            if (row == null) {
                continue;
            }

            // An index of -1 means append at the end of each row.
            if (index == -1) {
                row.increase();
            } else {
                row.increase(index);
            }
        }

        int savedRowCount = savedRowList.size();
        for (int ri = 0; ri < savedRowCount; ri++) {
            DataRow row = (DataRow) savedRowList.get(ri);
            if (row == null) {
                continue;
            }

            if (index == -1) {
                row.increase();
            } else {
                row.increase(index);
            }
        }

        int removedRowCount = removedRowList.size();
        for (int ri = 0; ri < removedRowCount; ri++) {
            DataRow row = (DataRow) removedRowList.get(ri);
            if (row == null) {
                continue;
            }

            if (index == -1) {
                row.increase();
            } else {
                row.increase(index);
            }
        }
    }

    /**
     * 모든 행에서 지정된 위치의 컬럼 값을 제거한다.
     * @param index DataSet을 줄일 위치
     */
    private void decreaseColumn(int index) {
        // This mirrors increaseColumn: -1 drops the last slot, and any other index drops that slot
        // from every row list.
        int rowCount = rowList.size();
        for (int ri = 0; ri < rowCount; ri++) {
            DataRow row = (DataRow) rowList.get(ri);
            if (row == null) {
                continue;
            }

            if (index == -1) {
                row.decrease();
            } else {
                row.decrease(index);
            }
        }

        int savedRowCount = savedRowList.size();
        for (int ri = 0; ri < savedRowCount; ri++) {
            DataRow row = (DataRow) savedRowList.get(ri);
            if (row == null) {
                continue;
            }

            if (index == -1) {
                row.decrease();
            } else {
                row.decrease(index);
            }
        }

        int removedRowCount = removedRowList.size();
        for (int ri = 0; ri < removedRowCount; ri++) {
            DataRow row = (DataRow) removedRowList.get(ri);
            if (row == null) {
                continue;
            }

            if (index == -1) {
                row.decrease();
            } else {
                row.decrease(index);
            }
        }
    }

    /**
     * 모든 행에서 지정된 위치의 컬럼 값을 null로 비운다.
     * @param index DataSet을 변경할 위치
     */
    private void clearColumn(int index) {
        // Only values are nulled; the row width is unchanged.
        int rowCount = rowList.size();
        for (int ri = 0; ri < rowCount; ri++) {
            DataRow row = (DataRow) rowList.get(ri);
            if (row == null) {
                continue;
            }

            row.set(index, null);
        }

        int savedRowCount = savedRowList.size();
        for (int ri = 0; ri < savedRowCount; ri++) {
            DataRow row = (DataRow) savedRowList.get(ri);
            if (row == null) {
                continue;
            }

            row.set(index, null);
        }

        int removedRowCount = removedRowList.size();
        for (int ri = 0; ri < removedRowCount; ri++) {
            DataRow row = (DataRow) removedRowList.get(ri);
            if (row == null) {
                continue;
            }

            row.set(index, null);
        }
    }

    /**
     * 이 DataSet에 포함된 행을 가져온다.
     * @param index 행의 list상의 인덱스
     * @return 인덱스에 해당하는 행
     * <code>getRowCount()</code>
     */
    DataRow getRow(int index) {
        boolean contains = containsRow(index);
        if (contains) {
            return (DataRow) rowList.get(index);
        }

        if (log.isDebugEnabled()) {
            StringBuffer buff = new StringBuffer();
            buff.append("getRow(int): index=");
            buff.append(index);
            buff.append(", contains=");
            buff.append(contains);

            log.debug(buff.toString());
        }

        return null;
    }

    /**
     * 지정된 인덱스의 행을 교체한다.
     * @param index 행의 index.
     * @param row 새로운 행 데이터.
     * <code>addRow(DataRow)</code>
     */
    void setRow(int index, DataRow row) {
        // This does not check the range, so an invalid index throws from the list.
        DataRow oldRow = (DataRow) rowList.get(index);
        if (oldRow == row) {
            if (log.isDebugEnabled()) {
                StringBuffer buff = new StringBuffer();
                buff.append("Same row: ");
                buff.append(row);

                log.debug(buff.toString());
            }

            return;
        }

        // When tracking, the replacement row inherits state from the row it replaces. A NORMAL row
        // becomes UPDATED and its old object is kept as the original. An INSERTED row stays
        // INSERTED with no original.
        if (isStoreDataChanges()) {
            int oldRowType = oldRow.getType();
            if (oldRowType == ROW_TYPE_NORMAL) {
                row.setType(ROW_TYPE_UPDATED);
                setSavedRow(index, oldRow);
            } else if (oldRowType == ROW_TYPE_INSERTED) {
                row.setType(ROW_TYPE_INSERTED);
            } else if (oldRowType == ROW_TYPE_UPDATED) {
                // 원본 행은 이미 저장되어 있으므로 UPDATED만 유지한다.
                row.setType(ROW_TYPE_UPDATED);
            } else {
                if (log.isWarnEnabled()) {
                    StringBuffer buff = new StringBuffer();
                    buff.append("Invalid row type: oldRowType=");
                    buff.append(oldRowType);

                    log.warn(buff.toString());
                }
            }
        } else {
            // Without tracking, every replacement is treated as unchanged data.
            row.setType(ROW_TYPE_NORMAL);
        }

        rowList.set(index, row);
        fireDataSetDataUpdated(index, index);
    }

    /**
     * 행을 데이터셋 마지막에 추가한다.
     * @param row 추가할 행
     * <code>insertRow(int, DataRow)</code>,
     *      <code>newRow()</code>
     */
    void addRow(DataRow row) {
        // Appended rows get no saved-list entry. The saved list may stay shorter than rowList, and
        // lookups past its end read as "no original".
        if (isStoreDataChanges()) {
            row.setType(ROW_TYPE_INSERTED);
            rowList.add(row);
        } else {
            row.setType(ROW_TYPE_NORMAL);
            rowList.add(row);
        }

        fireDataSetRowInserted(rowList.size() - 1, rowList.size() - 1);
    }

    /**
     * 행을 지정된 인덱스 앞에 삽입한다.
     * @param index 행의 데이터셋 인덱스
     * @param row 삽입할 행
     * <code>addRow(DataRow)</code>,
     *      <code>newRow(int)</code>
     */
    void insertRow(int index, DataRow row) {
        if (isStoreDataChanges()) {
            row.setType(ROW_TYPE_INSERTED);
            rowList.add(index, row);
            // A null placeholder is inserted so that saved originals after index shift with their
            // rows.
            insertSavedRow(index, null);
        } else {
            row.setType(ROW_TYPE_NORMAL);
            rowList.add(index, row);
            insertSavedRow(index, null);
        }

        fireDataSetRowInserted(index, index);
    }

    /**
     * 이 DataSet에 포함된 행을 제거한다.
     * @param index 삭제할 행의 인덱스
     * <code>removeRow(int, boolean)</code>
     */
    public void removeRow(int index) {
        removeRow(index, false);
    }

    /**
     * @param index 삭제할 행의 인덱스
     * @param save 변경 사항 저장여부
     */
    private void removeRow(int index, boolean save) {
        boolean contains = containsRow(index);
        if (contains) {
            // The row is removed first, so the saved-list entry at the same index is removed next
            // to keep both lists aligned.
            DataRow removedRow = (DataRow) rowList.remove(index);

            // The save flag lets a caller record the removal even while tracking is off;
            // setRowType uses it for DELETED.
            if (isStoreDataChanges() || save) {
                int rowType = removedRow.getType();
                // An unchanged row goes to the removed list as it is, since its current values are
                // the originals.
                if (rowType == ROW_TYPE_NORMAL) {
                    addRemovedRow(removedRow);
                    removeSavedRow(index);
                } else if (rowType == ROW_TYPE_INSERTED) {
                    removeSavedRow(index);
                } else if (rowType == ROW_TYPE_UPDATED) {
                    // For an updated row, the stored original, not the edited row, goes to the
                    // removed list. The original values are the ones that identify the deleted
                    // record.
                    DataRow savedRow = removeSavedRow(index);
                    addRemovedRow(savedRow);
                } else {
                    if (log.isWarnEnabled()) {
                        StringBuffer buff = new StringBuffer();
                        buff.append("Invalid row type: ");
                        buff.append(rowType);

                        log.warn(buff.toString());
                    }
                }
            } else {
                // Kept originals of later rows move up with their rows.
                removeSavedRow(index);
            }

            fireDataSetRowRemoved(index, index);
        } else {
            if (log.isDebugEnabled()) {
                StringBuffer buff = new StringBuffer();
                buff.append("removeRow(int): index=");
                buff.append(index);
                buff.append(", contains=");
                buff.append(contains);

                log.debug(buff.toString());
            }
        }
    }

    /**
     * 행을 데이터셋 마지막에 추가한다.
     * @return 새로운 행의 데이터셋 인덱스
     * <code>addRow(DataRow)</code>,
     * <code>getRowCount()</code>
     */
    public int newRow() {
        DataRow row = createRow();
        addRow(row);

        // The appended row is always last, so its index is count - 1.
        return getRowCount() - 1;
    }

    /**
     * 행을 지정된 인덱스에 추가한다.
     * @param index 행의 데이터셋 인덱스
     * @return 삽입한 행의 데이터셋 인덱스
     * <code>insertRow(int, DataRow)</code>
     */
    public int newRow(int index) {
        DataRow row = createRow();
        insertRow(index, row);

        return index;
    }

    /**
     * @return a new DataRow object for this DataSet object
     */
    DataRow createRow() {
        return new DataRow(getColumnCount());
    }

    /**
     * @return the row count of this DataSet object
     */
    public int getRowCount() {
        return rowList.size();
    }

    /**
     * @param source
     */
    void copyRow(DataRow source) {
        // The copy keeps the source row's type and fires no event, so tracked state carries over
        // unchanged.
        DataRow row = createRow();
        row.copyFrom(source);
        row.setType(source.getType());
        rowList.add(row);
    }

    /**
     * @param index
     * @param source
     */
    void copyRow(int index, DataRow source) {
        DataRow row = createRow();
        row.copyFrom(source);
        row.setType(source.getType());
        // This replaces the slot directly and skips setRow's type handling and events.
        rowList.set(index, row);
    }

    /**
     * @param index index
     * @return int
     */
    public int getRowType(int index) {
        // An invalid index makes getRow return null, and this call then throws
        // NullPointerException.
        return getRow(index).getType();
    }

    /**
     * @param index
     * @param rowType
     */
    public void setRowType(int index, int rowType) {
        // While tracking, the change follows the current type. Moving to UPDATED creates an empty
        // original through newSavedRow. Moving away from UPDATED nulls the stored original.
        // DELETED goes through removeRow.
        DataRow row = getRow(index);
        if (isStoreDataChanges()) {
            int oldRowType = row.getType();
            if (oldRowType == ROW_TYPE_NORMAL) {
                if (rowType == ROW_TYPE_NORMAL) {
                    // Do nothing.
                } else if (rowType == ROW_TYPE_INSERTED) {
                    row.setType(ROW_TYPE_INSERTED);
                } else if (rowType == ROW_TYPE_UPDATED) {
                    row.setType(ROW_TYPE_UPDATED);
                    newSavedRow(index);
                } else if (rowType == ROW_TYPE_DELETED) {
                    removeRow(index);
                }
            } else if (oldRowType == ROW_TYPE_INSERTED) {
                if (rowType == ROW_TYPE_NORMAL) {
                    row.setType(ROW_TYPE_NORMAL);
                } else if (rowType == ROW_TYPE_INSERTED) {
                    // Do nothing.
                } else if (rowType == ROW_TYPE_UPDATED) {
                    row.setType(ROW_TYPE_UPDATED);
                    newSavedRow(index);
                } else if (rowType == ROW_TYPE_DELETED) {
                    removeRow(index);
                }
            } else if (oldRowType == ROW_TYPE_UPDATED) {
                if (rowType == ROW_TYPE_NORMAL) {
                    row.setType(ROW_TYPE_NORMAL);
                    // 변경전 row를 지움
                    clearSavedRow(index);
                } else if (rowType == ROW_TYPE_INSERTED) {
                    row.setType(ROW_TYPE_INSERTED);
                    // 변경전 row를 지움
                    clearSavedRow(index);
                } else if (rowType == ROW_TYPE_UPDATED) {
                    // Do nothing.
                } else if (rowType == ROW_TYPE_DELETED) {
                    removeRow(index);
                }
            }
        } else {
            // Without tracking, the type is only a label and no original is stored.
            if (rowType == ROW_TYPE_NORMAL || rowType == ROW_TYPE_INSERTED || rowType == ROW_TYPE_UPDATED) {
                row.setType(rowType);
            } else if (rowType == ROW_TYPE_DELETED) {
                // The true flag records the deletion in the removed list even though tracking is
                // off.
                removeRow(index, true);
            }
        }
    }

    /**
     * @param index index
     * @return String
     */
    public String getRowTypeName(int index) {
        int rowType = getRowType(index);
        // ROW_TYPE_REMOVED has the same value 3 as ROW_TYPE_DELETED, so a type of 3 matches the
        // DELETED check first.
        if (rowType == ROW_TYPE_NORMAL) {
            return ROW_TYPE_NAME_NORMAL;
        } else if (rowType == ROW_TYPE_INSERTED) {
            return ROW_TYPE_NAME_INSERTED;
        } else if (rowType == ROW_TYPE_UPDATED) {
            return ROW_TYPE_NAME_UPDATED;
        } else if (rowType == ROW_TYPE_DELETED) {
            return ROW_TYPE_NAME_DELETED;
        } else if (rowType == ROW_TYPE_REMOVED) {
            return ROW_TYPE_NAME_REMOVED;
        } else {
            StringBuffer buff = new StringBuffer();
            buff.append("Invalid row type: index=");
            buff.append(index);
            buff.append(", rowType=");
            buff.append(rowType);

            throw new IllegalArgumentException(buff.toString());
        }
    }

    /**
     * @param index
     * @param rowType
     */
    public void setRowTypeName(int index, String rowType) {
        // The removed name maps to code 3, the same as deleted, so both names delete the row.
        if (ROW_TYPE_NAME_NORMAL.equals(rowType)) {
            setRowType(index, ROW_TYPE_NORMAL);
        } else if (ROW_TYPE_NAME_INSERTED.equals(rowType)) {
            setRowType(index, ROW_TYPE_INSERTED);
        } else if (ROW_TYPE_NAME_UPDATED.equals(rowType)) {
            setRowType(index, ROW_TYPE_UPDATED);
        } else if (ROW_TYPE_NAME_DELETED.equals(rowType)) {
            setRowType(index, ROW_TYPE_DELETED);
        } else if (ROW_TYPE_NAME_REMOVED.equals(rowType)) {
            setRowType(index, ROW_TYPE_REMOVED);
        } else {
            StringBuffer buff = new StringBuffer();
            buff.append("Invalid row type: index=");
            buff.append(index);
            buff.append(", rowType=");
            buff.append(rowType);

            throw new IllegalArgumentException(buff.toString());
        }
    }

    // *****************************************************************************************************************
    // * methods -> apis-data
    // *****************************************************************************************************************
    /**
     * @param rowIndex the row index
     * @param name the column name
     * @return the value of the specified row and column
     * <code>getString(int, String, String)</code>,
     *      <code>getInt(int, String)</code>
     */
    public Object getObject(int rowIndex, String name) {
        // Getter checks are off by default, so an unknown name yields index -1 and then a null or
        // converter default value instead of an exception.
        if (isCheckingGetterDataIndex()) {
            checkColumnName(name);
        }
        return getObject(rowIndex, indexOfColumn(name));
    }

    /**
     * @param rowIndex the row index
     * @param name the column name
     * @return the value of the specified row and column
     */
    public String getString(int rowIndex, String name) {
        if (isCheckingGetterDataIndex()) {
            checkColumnName(name);
        }
        return getString(rowIndex, indexOfColumn(name));
    }

    /**
     * @param rowIndex the row index
     * @param name the column name
     * @param nullValue the value to be replaced if the value is null
     * @return the value of the specified row and column
     */
    public String getString(int rowIndex, String name, String nullValue) {
        String value = getString(rowIndex, name);
        return (value == null) ? nullValue : value;
    }

    /**
     * @param rowIndex the row index
     * @param name the column name
     * @return the value of the specified row and column
     */
    public int getInt(int rowIndex, String name) {
        if (isCheckingGetterDataIndex()) {
            checkColumnName(name);
        }
        return getInt(rowIndex, indexOfColumn(name));
    }

    /**
     * @param rowIndex the row index
     * @param name the column name
     * @return the value of the specified row and column
     */
    public boolean getBoolean(int rowIndex, String name) {
        if (isCheckingGetterDataIndex()) {
            checkColumnName(name);
        }
        return getBoolean(rowIndex, indexOfColumn(name));
    }

    /**
     * @param rowIndex the row index
     * @param name the column name
     * @return the value of the specified row and column
     */
    public long getLong(int rowIndex, String name) {
        if (isCheckingGetterDataIndex()) {
            checkColumnName(name);
        }
        return getLong(rowIndex, indexOfColumn(name));
    }

    /**
     * @param rowIndex the row index
     * @param name the column name
     * @return the value of the specified row and column
     */
    public float getFloat(int rowIndex, String name) {
        if (isCheckingGetterDataIndex()) {
            checkColumnName(name);
        }
        return getFloat(rowIndex, indexOfColumn(name));
    }

    /**
     * @param rowIndex the row index
     * @param name the column name
     * @return the value of the specified row and column
     */
    public double getDouble(int rowIndex, String name) {
        if (isCheckingGetterDataIndex()) {
            checkColumnName(name);
        }
        return getDouble(rowIndex, indexOfColumn(name));
    }

    /**
     * @param rowIndex the row index
     * @param name the column name
     * @return the value of the specified row and column
     */
    public BigDecimal getBigDecimal(int rowIndex, String name) {
        if (isCheckingGetterDataIndex()) {
            checkColumnName(name);
        }
        return getBigDecimal(rowIndex, indexOfColumn(name));
    }

    /**
     * @param rowIndex the row index
     * @param name the column name
     * @return the value of the specified row and column
     */
    public BigDecimal getDecimal(int rowIndex, String name) {
        return getBigDecimal(rowIndex, name);
    }

    /**
     * @param rowIndex the row index
     * @param name the column name
     * @return the value of the specified row and column
     */
    public Date getDateTime(int rowIndex, String name) {
        if (isCheckingGetterDataIndex()) {
            checkColumnName(name);
        }
        return getDateTime(rowIndex, indexOfColumn(name));
    }

    /**
     * @param rowIndex the row index
     * @param name the column name
     * @return the value of the specified row and column
     */
    public byte[] getBlob(int rowIndex, String name) {
        if (isCheckingGetterDataIndex()) {
            checkColumnName(name);
        }
        return getBlob(rowIndex, indexOfColumn(name));
    }

    /**
     * @param rowIndex the row index
     * @param colIndex the column index
     * @return the value of the specified row and column
     * <code>getString(int, String, String)</code>,
     *      <code>getInt(int, String)</code>
     */
    public Object getObject(int rowIndex, int colIndex) {
        if (isCheckingGetterDataIndex()) {
            checkColumnIndex(colIndex);
            checkRowIndex(rowIndex);
        }

        ColumnHeader header = getColumn(colIndex);
        if (header == null) {
            return null;
        }

        // A constant column stores one value in its header, and every row, including an
        // out-of-range one, reads that value.
        if (header.isConstant()) {
            return header.getValue();
        }

        DataRow row = getRow(rowIndex);
        return (row == null) ? null : row.get(colIndex);
    }

    /**
     * @param rowIndex the row index
     * @param colIndex the column index
     * @return the value of the specified row and column
     */
    public String getString(int rowIndex, int colIndex) {
        Object obj = getObject(rowIndex, colIndex);
        ColumnHeader header = getColumn(colIndex);
        int dataType = (header == null) ? DataTypes.UNDEFINED : header.getDataType();
        String charset = getCharset();
        return getCurrentDataConverter().toString(this, rowIndex, colIndex, obj, dataType, charset);
    }

    /**
     * @param rowIndex the row index
     * @param colIndex the column index
     * @param nullValue the value to be replaced if the value is null
     * @return the value of the specified row and column
     */
    public String getString(int rowIndex, int colIndex, String nullValue) {
        String value = getString(rowIndex, colIndex);
        return (value == null) ? nullValue : value;
    }

    /**
     * @param rowIndex the row index
     * @param colIndex the column index
     * @return the value of the specified row and column
     */
    public int getInt(int rowIndex, int colIndex) {
        Object obj = getObject(rowIndex, colIndex);
        return getCurrentDataConverter().toInt(this, rowIndex, colIndex, obj);
    }

    /**
     * @param rowIndex the row index
     * @param colIndex the column index
     * @return the value of the specified row and column
     */
    public boolean getBoolean(int rowIndex, int colIndex) {
        Object obj = getObject(rowIndex, colIndex);
        return getCurrentDataConverter().toBoolean(this, rowIndex, colIndex, obj);
    }

    /**
     * @param rowIndex the row index
     * @param colIndex the column index
     * @return the value of the specified row and column
     */
    public long getLong(int rowIndex, int colIndex) {
        Object obj = getObject(rowIndex, colIndex);
        return getCurrentDataConverter().toLong(this, rowIndex, colIndex, obj);
    }

    /**
     * @param rowIndex the row index
     * @param colIndex the column index
     * @return the value of the specified row and column
     */
    public float getFloat(int rowIndex, int colIndex) {
        Object obj = getObject(rowIndex, colIndex);
        return getCurrentDataConverter().toFloat(this, rowIndex, colIndex, obj);
    }

    /**
     * @param rowIndex the row index
     * @param colIndex the column index
     * @return the value of the specified row and column
     */
    public double getDouble(int rowIndex, int colIndex) {
        Object obj = getObject(rowIndex, colIndex);
        return getCurrentDataConverter().toDouble(this, rowIndex, colIndex, obj);
    }

    /**
     * @param rowIndex the row index
     * @param colIndex the column index
     * @return the value of the specified row and column
     */
    public BigDecimal getBigDecimal(int rowIndex, int colIndex) {
        Object obj = getObject(rowIndex, colIndex);
        return getCurrentDataConverter().toBigDecimal(this, rowIndex, colIndex, obj);
    }

    /**
     * @param rowIndex the row index
     * @param colIndex the column index
     * @return the value of the specified row and column
     */
    public BigDecimal getDecimal(int rowIndex, int colIndex) {
        return getBigDecimal(rowIndex, colIndex);
    }

    /**
     * @param rowIndex the row index
     * @param colIndex the column index
     * @return the value of the specified row and column
     */
    public Date getDateTime(int rowIndex, int colIndex) {
        Object obj = getObject(rowIndex, colIndex);
        return getCurrentDataConverter().toDateTime(this, rowIndex, colIndex, obj);
    }

    /**
     * @param rowIndex the row index
     * @param colIndex the column index
     * @return the value of the specified row and column
     */
    public byte[] getBlob(int rowIndex, int colIndex) {
        Object obj = getObject(rowIndex, colIndex);
        return getCurrentDataConverter().toBlob(this, rowIndex, colIndex, obj, getCharset());
    }

    /**
     * @param rowIndex the row index
     * @param name the column name
     * @param value the object value to be assigned
     */
    public void set(int rowIndex, String name, Object value) {
        // Setter checks are on by default, so an unknown name throws IllegalArgumentException
        // before any lookup.
        if (isCheckingSetterDataIndex()) {
            checkColumnName(name);
        }
        set(rowIndex, indexOfColumn(name), value);
    }

    /**
     * @param rowIndex the row index
     * @param name the column name
     * @param value the String value to be assigned
     */
    public void set(int rowIndex, String name, String value) {
        if (isCheckingSetterDataIndex()) {
            checkColumnName(name);
        }
        set(rowIndex, indexOfColumn(name), value);
    }

    /**
     * @param rowIndex the row index
     * @param name the column name
     * @param value the int value to be assigned
     */
    public void set(int rowIndex, String name, int value) {
        if (isCheckingSetterDataIndex()) {
            checkColumnName(name);
        }
        set(rowIndex, indexOfColumn(name), value);
    }

    /**
     * @param rowIndex the row index
     * @param name the column name
     * @param value the boolean value to be assigned
     */
    public void set(int rowIndex, String name, boolean value) {
        if (isCheckingSetterDataIndex()) {
            checkColumnName(name);
        }
        set(rowIndex, indexOfColumn(name), value);
    }

    /**
     * @param rowIndex the row index
     * @param name the column name
     * @param value the long value to be assigned
     */
    public void set(int rowIndex, String name, long value) {
        if (isCheckingSetterDataIndex()) {
            checkColumnName(name);
        }
        set(rowIndex, indexOfColumn(name), value);
    }

    /**
     * @param rowIndex the row index
     * @param name the column name
     * @param value the float value to be assigned
     */
    public void set(int rowIndex, String name, float value) {
        if (isCheckingSetterDataIndex()) {
            checkColumnName(name);
        }
        set(rowIndex, indexOfColumn(name), value);
    }

    /**
     * @param rowIndex the row index
     * @param name the column name
     * @param value the double value to be assigned
     */
    public void set(int rowIndex, String name, double value) {
        if (isCheckingSetterDataIndex()) {
            checkColumnName(name);
        }
        set(rowIndex, indexOfColumn(name), value);
    }

    /**
     * @param rowIndex the row index
     * @param name the column name
     * @param value the BigDecimal value to be assigned
     */
    public void set(int rowIndex, String name, BigDecimal value) {
        if (isCheckingSetterDataIndex()) {
            checkColumnName(name);
        }
        set(rowIndex, indexOfColumn(name), value);
    }

    /**
     * @param rowIndex the row index
     * @param name the column name
     * @param value the Date value to be assigned
     */
    public void set(int rowIndex, String name, Date value) {
        if (isCheckingSetterDataIndex()) {
            checkColumnName(name);
        }
        set(rowIndex, indexOfColumn(name), value);
    }

    /**
     * @param rowIndex the row index
     * @param name the column name
     * @param value the byte array value to be assigned
     */
    public void set(int rowIndex, String name, byte[] value) {
        if (isCheckingSetterDataIndex()) {
            checkColumnName(name);
        }
        set(rowIndex, indexOfColumn(name), value);
    }

    /**
     * @param rowIndex the row index
     * @param colIndex the column index
     * @param value the object value to be assigned
     * <code>set(int, String, Object)</code>
     */
    public void set(int rowIndex, int colIndex, Object value) {
        if (isCheckingSetterDataIndex()) {
            checkColumnIndex(colIndex);
            checkRowIndex(rowIndex);
        }

        ColumnHeader header = getColumn(colIndex);
        DataRow row = getRow(rowIndex);
        // With index checking off, a bad row or column index makes the write a silent no-op.
        if (header == null || row == null) {
            return;
        }

        // The original is kept before the value changes. The row is marked UPDATED even if the new
        // value equals the old one.
        if (isStoreDataChanges()) {
            saveRow(rowIndex);
        }

        Object obj = null;
        // Conversion turns the value into the column's data type before storing. With conversion
        // off, the raw value, or its boxed form for primitives, is stored.
        if (isConvertingToDataType()) {
            DataSetDataConverter dataConverter = getCurrentDataConverter();
            int dataType = header.getDataType();
            String charset = getCharset();
            obj = dataConverter.convert(this, rowIndex, colIndex, value, dataType, charset);
        } else {
            obj = value;
        }

        // Writing to a constant column replaces the shared header value, so the change shows in
        // every row, not only in rowIndex.
        if (header.isConstant()) {
            header.setValue(obj);
        } else {
            row.set(colIndex, obj);
        }

        fireDataSetDataUpdated(rowIndex, rowIndex, colIndex);
    }

    /**
     * @param rowIndex the row index
     * @param colIndex the column index
     * @param value the String value to be assigned
     */
    public void set(int rowIndex, int colIndex, String value) {
        if (isCheckingSetterDataIndex()) {
            checkColumnIndex(colIndex);
            checkRowIndex(rowIndex);
        }

        ColumnHeader header = getColumn(colIndex);
        DataRow row = getRow(rowIndex);
        if (header == null || row == null) {
            return;
        }

        if (isStoreDataChanges()) {
            saveRow(rowIndex);
        }

        Object obj = null;
        if (isConvertingToDataType()) {
            DataSetDataConverter dataConverter = getCurrentDataConverter();
            int dataType = header.getDataType();
            String charset = getCharset();
            obj = dataConverter.convert(this, rowIndex, colIndex, value, dataType, charset);
        } else {
            obj = value;
        }
        if (header.isConstant()) {
            header.setValue(obj);
        } else {
            row.set(colIndex, obj);
        }

        fireDataSetDataUpdated(rowIndex, rowIndex, colIndex);
    }

    /**
     * @param rowIndex the row index
     * @param colIndex the column index
     * @param value the int value to be assigned
     */
    public void set(int rowIndex, int colIndex, int value) {
        if (isCheckingSetterDataIndex()) {
            checkColumnIndex(colIndex);
            checkRowIndex(rowIndex);
        }

        ColumnHeader header = getColumn(colIndex);
        DataRow row = getRow(rowIndex);
        if (header == null || row == null) {
            return;
        }

        if (isStoreDataChanges()) {
            saveRow(rowIndex);
        }

        Object obj = null;
        if (isConvertingToDataType()) {
            DataSetDataConverter dataConverter = getCurrentDataConverter();
            int dataType = header.getDataType();
            // Primitive overloads call convert without a charset, unlike the String, Object and
            // byte[] overloads.
            obj = dataConverter.convert(this, rowIndex, colIndex, value, dataType);
        } else {
            obj = new Integer(value);
        }

        if (header.isConstant()) {
            header.setValue(obj);
        } else {
            row.set(colIndex, obj);
        }

        fireDataSetDataUpdated(rowIndex, rowIndex, colIndex);
    }

    /**
     * @param rowIndex the row index
     * @param colIndex the column index
     * @param value the boolean value to be assigned
     */
    public void set(int rowIndex, int colIndex, boolean value) {
        if (isCheckingSetterDataIndex()) {
            checkColumnIndex(colIndex);
            checkRowIndex(rowIndex);
        }

        ColumnHeader header = getColumn(colIndex);
        DataRow row = getRow(rowIndex);
        if (header == null || row == null) {
            return;
        }

        if (isStoreDataChanges()) {
            saveRow(rowIndex);
        }

        Object obj = null;
        if (isConvertingToDataType()) {
            DataSetDataConverter dataConverter = getCurrentDataConverter();
            int dataType = header.getDataType();
            obj = dataConverter.convert(this, rowIndex, colIndex, value, dataType);
        } else {
            obj = ((value) ? Boolean.TRUE : Boolean.FALSE);
        }

        if (header.isConstant()) {
            header.setValue(obj);
        } else {
            row.set(colIndex, obj);
        }

        fireDataSetDataUpdated(rowIndex, rowIndex, colIndex);
    }

    /**
     * @param rowIndex the row index
     * @param colIndex the column index
     * @param value the long value to be assigned
     */
    public void set(int rowIndex, int colIndex, long value) {
        if (isCheckingSetterDataIndex()) {
            checkColumnIndex(colIndex);
            checkRowIndex(rowIndex);
        }

        ColumnHeader header = getColumn(colIndex);
        DataRow row = getRow(rowIndex);
        if (header == null || row == null) {
            return;
        }

        if (isStoreDataChanges()) {
            saveRow(rowIndex);
        }

        Object obj = null;
        if (isConvertingToDataType()) {
            DataSetDataConverter dataConverter = getCurrentDataConverter();
            int dataType = header.getDataType();
            obj = dataConverter.convert(this, rowIndex, colIndex, value, dataType);
        } else {
            obj = new Long(value);
        }

        if (header.isConstant()) {
            header.setValue(obj);
        } else {
            row.set(colIndex, obj);
        }

        fireDataSetDataUpdated(rowIndex, rowIndex, colIndex);
    }

    /**
     * @param rowIndex the row index
     * @param colIndex the column index
     * @param value the float value to be assigned
     */
    public void set(int rowIndex, int colIndex, float value) {
        if (isCheckingSetterDataIndex()) {
            checkColumnIndex(colIndex);
            checkRowIndex(rowIndex);
        }

        ColumnHeader header = getColumn(colIndex);
        DataRow row = getRow(rowIndex);
        if (header == null || row == null) {
            return;
        }

        if (isStoreDataChanges()) {
            saveRow(rowIndex);
        }

        Object obj = null;
        if (isConvertingToDataType()) {
            DataSetDataConverter dataConverter = getCurrentDataConverter();
            int dataType = header.getDataType();
            obj = dataConverter.convert(this, rowIndex, colIndex, value, dataType);
        } else {
            obj = new Float(value);
        }

        if (header.isConstant()) {
            header.setValue(obj);
        } else {
            row.set(colIndex, obj);
        }

        fireDataSetDataUpdated(rowIndex, rowIndex, colIndex);
    }

    /**
     * @param rowIndex the row index
     * @param colIndex the column index
     * @param value the double value to be assigned
     */
    public void set(int rowIndex, int colIndex, double value) {
        if (isCheckingSetterDataIndex()) {
            checkColumnIndex(colIndex);
            checkRowIndex(rowIndex);
        }

        ColumnHeader header = getColumn(colIndex);
        DataRow row = getRow(rowIndex);
        if (header == null || row == null) {
            return;
        }

        if (isStoreDataChanges()) {
            saveRow(rowIndex);
        }

        Object obj = null;
        if (isConvertingToDataType()) {
            DataSetDataConverter dataConverter = getCurrentDataConverter();
            int dataType = header.getDataType();
            obj = dataConverter.convert(this, rowIndex, colIndex, value, dataType);
        } else {
            obj = new Double(value);
        }

        if (header.isConstant()) {
            header.setValue(obj);
        } else {
            row.set(colIndex, obj);
        }

        fireDataSetDataUpdated(rowIndex, rowIndex, colIndex);
    }

    /**
     * @param rowIndex the row index
     * @param colIndex the column index
     * @param value the BigDecimal value to be assigned
     */
    public void set(int rowIndex, int colIndex, BigDecimal value) {
        if (isCheckingSetterDataIndex()) {
            checkColumnIndex(colIndex);
            checkRowIndex(rowIndex);
        }

        ColumnHeader header = getColumn(colIndex);
        DataRow row = getRow(rowIndex);
        if (header == null || row == null) {
            return;
        }

        if (isStoreDataChanges()) {
            saveRow(rowIndex);
        }

        Object obj = null;
        if (isConvertingToDataType()) {
            DataSetDataConverter dataConverter = getCurrentDataConverter();
            int dataType = header.getDataType();
            obj = dataConverter.convert(this, rowIndex, colIndex, value, dataType);
        } else {
            obj = value;
        }

        if (header.isConstant()) {
            header.setValue(obj);
        } else {
            row.set(colIndex, obj);
        }

        fireDataSetDataUpdated(rowIndex, rowIndex, colIndex);
    }

    /**
     * @param rowIndex the row index
     * @param colIndex the column index
     * @param value the Date value to be assigned
     */
    public void set(int rowIndex, int colIndex, Date value) {
        if (isCheckingSetterDataIndex()) {
            checkColumnIndex(colIndex);
            checkRowIndex(rowIndex);
        }

        ColumnHeader header = getColumn(colIndex);
        DataRow row = getRow(rowIndex);
        if (header == null || row == null) {
            return;
        }

        if (isStoreDataChanges()) {
            saveRow(rowIndex);
        }

        Object obj = null;
        if (isConvertingToDataType()) {
            DataSetDataConverter dataConverter = getCurrentDataConverter();
            int dataType = header.getDataType();
            obj = dataConverter.convert(this, rowIndex, colIndex, value, dataType);
        } else {
            obj = value;
        }

        if (header.isConstant()) {
            header.setValue(obj);
        } else {
            row.set(colIndex, obj);
        }

        fireDataSetDataUpdated(rowIndex, rowIndex, colIndex);
    }

    /**
     * @param rowIndex the row index
     * @param colIndex the column index
     * @param value the byte array value to be assigned
     */
    public void set(int rowIndex, int colIndex, byte[] value) {
        if (isCheckingSetterDataIndex()) {
            checkColumnIndex(colIndex);
            checkRowIndex(rowIndex);
        }

        ColumnHeader header = getColumn(colIndex);
        DataRow row = getRow(rowIndex);
        if (header == null || row == null) {
            return;
        }

        if (isStoreDataChanges()) {
            saveRow(rowIndex);
        }

        Object obj = null;
        if (isConvertingToDataType()) {
            DataSetDataConverter dataConverter = getCurrentDataConverter();
            int dataType = header.getDataType();
            String charset = getCharset();
            obj = dataConverter.convert(this, rowIndex, colIndex, value, dataType, charset);
        } else {
            obj = value;
        }

        if (header.isConstant()) {
            header.setValue(obj);
        } else {
            row.set(colIndex, obj);
        }

        fireDataSetDataUpdated(rowIndex, rowIndex, colIndex);
    }

    /**
     * @return a boolean indicating whether there is data in this DataSet object
     * <code>hasData(boolean)</code>
     */
    public boolean hasData() {
        return hasData(true);
    }

    /**
     * @param includeChangedData a boolean indicating whether to include the changed data as well
     * @return a boolean indicating whether there is data in this DataSet object
     */
    public boolean hasData(boolean includeChangedData) {
        // With includeChangedData, pending saved or removed rows count as data even when no
        // current rows remain.
        boolean hasNormalData = !rowList.isEmpty();
        if (includeChangedData) {
            return hasNormalData || hasDataChanges();
        }
        return hasNormalData;
    }

    /**
     * Clears all rows and the data change information.
     */
    public void clearData() {
        clearData(false);
    }

    /**
     * @param preserveChangedData true to keep the data change information and move the cleared rows to the removed
     *        data while change monitoring is active
     */
    public void clearData(boolean preserveChangedData) {
        // With preserve, rows go to the removed list as removeRow puts them, only while tracking;
        // otherwise they are just dropped. Without preserve, the change history is cleared first.
        if (preserveChangedData) {
            // 모든 row를 removed data로 이동함
            // 1. 일단 각 row를 removed data로 설정 - deleted
            // 2. removed data에 복사
            // 3. data 지움.
            int rowCnt = getRowCount();
            if (rowCnt > 0) {
                if (isStoreDataChanges()) {
                    // An inserted row is dropped, and an updated row leaves its original.
                    Iterator iter = rowList.iterator();
                    for (int i = 0; iter.hasNext(); i++) {
                        DataRow row = (DataRow) iter.next();
                        if (row.getType() == ROW_TYPE_UPDATED) {
                            addRemovedRow(getSavedRow(i));
                        } else if (row.getType() != ROW_TYPE_INSERTED) {
                            addRemovedRow(row);
                        }
                    }
                    savedRowList.clear();
                }
                rowList.clear();
                // One event covers the whole range: 5 rows give rowRemoved(0, 4).
                fireDataSetRowRemoved(0, rowCnt - 1);
            }
        } else {
            // The change history goes first, so clearSavedData resets types on rows that are about
            // to be dropped anyway.
            clearDataChanges();

            int rowCnt = getRowCount();
            if (rowCnt > 0) {
                rowList.clear();
                fireDataSetRowRemoved(0, rowCnt - 1);
            }
        }
    }

    /**
     * Clears all data and columns.
     */
    public void clear() {
        // Data is cleared before the columns, and the structure event fires only if there were
        // columns.
        clearData();

        int size = columnList.size();
        if (size == 0) {
            return;
        }

        columnList.clear();
        columnMap.clear();
        fireDataSetStructureChanged();
    }

    /**
     * Copies this dataset's structure and contents into a specified second dataset.<br>
     * Existing columns and data of the target are cleared before copying.
     * @param target the DataSet object that is the target for the copy operation
     * @see #copyDataFrom(DataSet)
     */
    public void copyTo(DataSet target) {
        copyTo(target, true);
    }

    /**
     * Copies this dataset's structure and (optionally) contents into a specified second dataset.<br>
     * Existing columns and data of the target are cleared before copying.
     * @param target the DataSet object that is the target for the copy operation
     * @param copyData true to copy the data held in this DataSet object as well; false to copy only the structure
     * @see #copyDataTo(DataSet, boolean)
     * @see #copyDataFrom(DataSet, boolean)
     */
    public void copyTo(DataSet target, boolean copyData) {
        copy(this, target, copyData);
    }

    /**
     * Copies the structure and data of a DataSet into this DataSet.<br>
     * Existing columns and data of this DataSet are cleared before copying.
     * @param source the DataSet object that is the source for the copy operation
     * @see #copyDataFrom(DataSet)
     */
    public void copyFrom(DataSet source) {
        copyFrom(source, true);
    }

    /**
     * Copies the structure and (optionally) the data of a specified DataSet into this DataSet.<br>
     * Existing columns and data of this DataSet are cleared before copying.
     * @param source the DataSet object that is the source for the copy operation
     * @param copyData true to copy the data held in source as well; false to copy only the structure
     * @see #copyDataFrom(DataSet, boolean)
     * @see #copyDataTo(DataSet, boolean)
     */
    public void copyFrom(DataSet source, boolean copyData) {
        copy(source, this, copyData);
    }

    /**
     * Copies this DataSet's contents into a specified DataSet, clearing the existing data of the target. This method
     * does not copy the structure.
     * @param target the DataSet object that is the target for the copy operation
     * @see #copyDataFrom(DataSet)
     */
    public void copyDataTo(DataSet target) {
        copyDataTo(target, false);
    }

    /**
     * Copies this DataSet's contents into a specified DataSet (optionally keeping existing data of the target DataSet).
     * This method does not copy the structure.
     * @param target the DataSet object that is the target for the copy operation
     * @param preserveData true to keep the target DataSet's existing data; false to clear it before copying
     * @see #copyDataFrom(DataSet, boolean)
     */
    public void copyDataTo(DataSet target, boolean preserveData) {
        copyData(this, target, preserveData);
    }

    /**
     * Copies the data of a specified DataSet into this DataSet, clearing the existing data of this DataSet. This method
     * does not copy the structure of the specified DataSet.
     * @param source the DataSet object that is the source for the copy operation
     * @see #copyDataTo(DataSet)
     */
    public void copyDataFrom(DataSet source) {
        copyDataFrom(source, false);
    }

    /**
     * Copies the data of a specified DataSet into this DataSet (optionally keeping existing data of this DataSet). This
     * method does not copy the structure of the specified DataSet.
     * @param source the DataSet object that is the source for the copy operation
     * @param preserveData true to keep this DataSet's existing data; false to clear it before copying
     * @see #copyDataTo(DataSet, boolean)
     */
    public void copyDataFrom(DataSet source, boolean preserveData) {
        copyData(source, this, preserveData);
    }

    /**
     * Marks the start of the change monitoring for this DataSet.
     * @see #stopStoreDataChanges()
     * @see #releaseSavepoint()
     */
    public void startStoreDataChanges() {
        startStoreDataChanges(false);
    }

    /**
     * Marks the start of the change monitoring for this DataSet (optionally keeping the existing data change
     * information).
     * @param preserveData true to keep the existing data change information
     * @see #stopStoreDataChanges(boolean)
     * @see #releaseSavepoint(boolean)
     */
    public void startStoreDataChanges(boolean preserveData) {
        // The lists are created only when missing, so restarting with preserveData keeps the
        // recorded changes.
        isStoreDataChanges = true;

        if (savedRowList == null) {
            savedRowList = createRowList();
        }

        if (removedRowList == null) {
            removedRowList = createRowList();
        }

        // A plain start clears saved and removed rows and resets all row types to NORMAL, which
        // makes the current rows the new baseline.
        if (!preserveData) {
            clearDataChanges();
        }
    }

    /**
     * Marks the end of the change monitoring for this DataSet, keeping the existing data change information.
     * @see #startStoreDataChanges()
     * @see #releaseSavepoint()
     */
    public void stopStoreDataChanges() {
        stopStoreDataChanges(true);
    }

    /**
     * Marks the end of the change monitoring for this DataSet (optionally keeping the existing data change
     * information).
     * @param preserveData true to keep the data change information; false to clear it
     * @see #startStoreDataChanges(boolean)
     * @see #releaseSavepoint(boolean)
     */
    public void stopStoreDataChanges(boolean preserveData) {
        // Stopping only turns off recording. The default keeps the collected changes so they can
        // still be read.
        if (isStoreDataChanges) {
            isStoreDataChanges = false;
        }

        if (!preserveData) {
            clearDataChanges();
        }
    }

    /**
     * @return a boolean indicating whether the change monitoring for data changes is active
     */
    public boolean isStoreDataChanges() {
        return isStoreDataChanges;
    }

    /**
     * @return a boolean indicating whether there is any changes for this DataSet
     */
    public boolean hasDataChanges() {
        return (hasSavedData() || hasRemovedData());
    }

    /**
     * Clears the saved and removed data.
     */
    public void clearDataChanges() {
        clearSavedData();
        clearRemovedData();
    }

    /**
     * A savepoint is an alias for starting change recording, so setting one clears earlier
     * changes.
     */
    public void setSavepoint() {
        startStoreDataChanges();
    }

    /**
     * @param hold a boolean indicating whether to keep the existing data change information
     */
    public void setSavepoint(boolean hold) {
        startStoreDataChanges(hold);
    }

    public void releaseSavepoint() {
        stopStoreDataChanges();
    }

    /**
     * @param hold a boolean indicating whether to keep the existing data change information
     */
    public void releaseSavepoint(boolean hold) {
        stopStoreDataChanges(hold);
    }

    /**
     * @return isStoreDataChanges()
     */
    public boolean hasSavepoint() {
        return isStoreDataChanges();
    }

    /**
     * This always throws UnsupportedOperationException.
     */
    void rollback() {
        throw new java.lang.UnsupportedOperationException();
    }

    /**
     * @return a boolean indicating whether there is any changes for this DataSet
     */
    public boolean hasChangedData() {
        return hasDataChanges();
    }

    public void clearChangedData() {
        clearDataChanges();
    }

    /**
     * 이 DataSet에 포함된 행들의 이전 값을 가져온다.
     * @param index 이전 값들을 가져올 행의 index
     * @return 이전 값들을 담고 있는 DataRow 객체
     * <code>getSavedStringData(int, int, String)</code>,
     *      <code>getSavedIntData(int, int)</code>
     */
    DataRow getSavedRow(int index) {
        // A missing or short saved list means "no original" for that index and returns null.
        if (savedRowList != null && index < savedRowList.size()) {
            return (DataRow) savedRowList.get(index);
        }

        if (log.isDebugEnabled()) {
            int rc = (savedRowList == null) ? -1 : savedRowList.size();
            StringBuffer buff = new StringBuffer();
            buff.append("getSavedRow(int): index=");
            buff.append(index);
            buff.append(", savedRowCount=");
            buff.append(rc);

            log.debug(buff.toString());
        }

        return null;
    }

    /**
     * 모자라는 위치는 null로 채운 뒤 원본 행을 저장한다.
     * @param index index
     * @param savedRow savedRow
     */
    void setSavedRow(int index, DataRow savedRow) {
        checkSavedRowList();

        // The saved list runs parallel to rowList by index and may be shorter than it or hold
        // nulls. A negative gap means the slot already exists and is overwritten. A positive gap
        // pads with nulls first: with size 2 and index 5, the gap is 3, so nulls go to slots 2 to
        // 4 and the row goes to slot 5.
        int gap = index - savedRowList.size();
        if (gap < 0) {
            savedRowList.set(index, savedRow);
            return;
        }

        if (gap > 0) {
            for (int i = 0; i < gap; i++) {
                savedRowList.add(null);
            }
            savedRowList.add(savedRow);
            return;
        }

        // A zero gap means index equals size, so a plain append lands exactly at index.
        savedRowList.add(savedRow);
    }

    /**
     * @param index index
     * @param savedRow savedRow
     */
    void insertSavedRow(int index, DataRow savedRow) {
        checkSavedRowList();

        // This is an insert, not a set, so every saved entry at or after index shifts down by one.
        // That keeps the saved list aligned with rowList after a row is inserted there.
        int gap = index - savedRowList.size();
        // A null entry is only needed when it has later entries to push along. If index is at or
        // past the end, the list already reads as "no saved row" for that position.
        if (savedRow == null) {
            if (gap < 0) {
                savedRowList.add(index, null);
            }
            return;
        }

        if (gap < 0) {
            savedRowList.add(index, savedRow);
            return;
        }

        // Past the end, pad with nulls up to index so the row lands on the same index as its
        // current row: index 4 with size 1 adds 3 nulls, then the row.
        for (int i = 0; i < gap; i++) {
            savedRowList.add(null);
        }
        savedRowList.add(savedRow);
    }

    /**
     * @param index index
     * @return DataRow
     */
    DataRow removeSavedRow(int index) {
        // Removing from the saved list shifts later entries up, matching the shift removeRow makes
        // in rowList. An index beyond the saved list only means no original was kept there.
        if (savedRowList != null && index < savedRowList.size()) {
            return (DataRow) savedRowList.remove(index);
        }

        if (log.isDebugEnabled()) {
            int rc = (savedRowList == null) ? -1 : savedRowList.size();
            StringBuffer buff = new StringBuffer();
            buff.append("removeSavedRow(int): index=");
            buff.append(index);
            buff.append(", savedRowCount=");
            buff.append(rc);

            log.debug(buff.toString());
        }

        return null;
    }

    /**
     * @param index index
     * @return DataRow
     */
    DataRow clearSavedRow(int index) {
        // Unlike removeSavedRow, this keeps the slot and nulls it, so the later saved rows stay
        // aligned with their rows.
        if (savedRowList != null && index < savedRowList.size()) {
            return (DataRow) savedRowList.set(index, null);
        }

        if (log.isDebugEnabled()) {
            int rc = (savedRowList == null) ? -1 : savedRowList.size();
            StringBuffer buff = new StringBuffer();
            buff.append("clearSavedRow(int): index=");
            buff.append(index);
            buff.append(", savedRowCount=");
            buff.append(rc);
            log.debug(buff.toString());
        }

        return null;
    }

    /**
     * @param index index
     * @return DataRow
     */
    DataRow newSavedRow(int index) {
        DataRow row = createRow();
        setSavedRow(index, row);

        return row;
    }

    /**
     * @param index index
     * @return boolean
     */
    public boolean hasSavedRow(int index) {
        if (savedRowList != null && index < savedRowList.size()) {
            return (savedRowList.get(index) != null);
        }
        return false;
    }

    /**
     * @return int
     */
    public int getSavedRowCount() {
        // Null slots are padding or cleared originals, so only non-null entries count as saved
        // rows. A list of [null, r, null] counts 1.
        int size = (savedRowList == null) ? 0 : savedRowList.size();
        if (size == 0) {
            return 0;
        }

        int cnt = 0;
        for (int i = 0; i < size; i++) {
            if (savedRowList.get(i) != null) {
                cnt++;
            }
        }

        return cnt;
    }

    /**
     * @param index index
     * @param source source
     */
    void copySavedRow(int index, DataRow source) {
        DataRow row = createRow();
        row.copyFrom(source);
        row.setType(source.getType());
        setSavedRow(index, row);
    }

    /**
     * 저장된 원본 행을 지우고 모든 행의 타입을 NORMAL로 되돌린다.
     */
    public void clearSavedData() {
        // Saved originals are dropped, so each current row's type is reset to NORMAL. That stops
        // an UPDATED row from pointing at an original that no longer exists. Removed rows are not
        // touched here.
        if (savedRowList != null) {
            int rc = getRowCount();
            for (int i = 0; i < rc; i++) {
                getRow(i).setType(ROW_TYPE_NORMAL);
            }

            savedRowList.clear();
        }
    }

    /**
     * @return a boolean indicating whether there is any changed data for this DataSet
     */
    public boolean hasSavedData() {
        return getSavedRowCount() > 0;
    }

    /**
     * @param row the row index
     * @param col the column name
     * @return the saved value of the specified row and column
     */
    public Object getSavedData(int row, String col) {
        if (isCheckingGetterDataIndex()) {
            checkColumnName(col);
        }
        return getSavedData(row, indexOfColumn(col));
    }

    /**
     * @param row the row index
     * @param col the column name
     * @return String
     */
    public String getSavedStringData(int row, String col) {
        if (isCheckingGetterDataIndex()) {
            checkColumnName(col);
        }
        return getSavedStringData(row, indexOfColumn(col));
    }

    /**
     * @param row the row index
     * @param col the column name
     * @param nullValue the value to be replaced if the value is null
     * @return String
     */
    public String getSavedStringData(int row, String col, String nullValue) {
        String value = getSavedStringData(row, col);
        return (value == null) ? nullValue : value;
    }

    /**
     * @param row the row index
     * @param col the column name
     * @return int
     */
    public int getSavedIntData(int row, String col) {
        if (isCheckingGetterDataIndex()) {
            checkColumnName(col);
        }
        return getSavedIntData(row, indexOfColumn(col));
    }

    /**
     * @param row the row index
     * @param col the column name
     * @return boolean
     */
    public boolean getSavedBooleanData(int row, String col) {
        if (isCheckingGetterDataIndex()) {
            checkColumnName(col);
        }
        return getSavedBooleanData(row, indexOfColumn(col));
    }

    /**
     * @param row the row index
     * @param col the column name
     * @return long
     */
    public long getSavedLongData(int row, String col) {
        if (isCheckingGetterDataIndex()) {
            checkColumnName(col);
        }
        return getSavedLongData(row, indexOfColumn(col));
    }

    /**
     * @param row the row index
     * @param col the column name
     * @return float
     */
    public float getSavedFloatData(int row, String col) {
        if (isCheckingGetterDataIndex()) {
            checkColumnName(col);
        }
        return getSavedFloatData(row, indexOfColumn(col));
    }

    /**
     * @param row the row index
     * @param col the column name
     * @return double
     */
    public double getSavedDoubleData(int row, String col) {
        if (isCheckingGetterDataIndex()) {
            checkColumnName(col);
        }
        return getSavedDoubleData(row, indexOfColumn(col));
    }

    /**
     * @param row the row index
     * @param col the column name
     * @return BigDecimal
     */
    public BigDecimal getSavedBigDecimalData(int row, String col) {
        if (isCheckingGetterDataIndex()) {
            checkColumnName(col);
        }
        return getSavedBigDecimalData(row, indexOfColumn(col));
    }

    /**
     * @param row the row index
     * @param col the column name
     * @return BigDecimal
     */
    public BigDecimal getSavedDecimalData(int row, String col) {
        return getSavedBigDecimalData(row, col);
    }

    /**
     * @param row the row index
     * @param col the column name
     * @return Date
     */
    public Date getSavedDateTimeData(int row, String col) {
        if (isCheckingGetterDataIndex()) {
            checkColumnName(col);
        }
        return getSavedDateTimeData(row, indexOfColumn(col));
    }

    /**
     * @param row the row index
     * @param col the column name
     * @return byte[]
     */
    public byte[] getSavedBlobData(int row, String col) {
        if (isCheckingGetterDataIndex()) {
            checkColumnName(col);
        }
        return getSavedBlobData(row, indexOfColumn(col));
    }

    /**
     * @param row the row index
     * @param col the column index
     * @return Object
     */
    public Object getSavedData(int row, int col) {
        if (isCheckingGetterDataIndex()) {
            checkColumnIndex(col);
            checkRowIndex(row);
        }

        ColumnHeader header = getColumn(col);
        if (header == null) {
            return null;
        }

        if (header.isConstant()) {
            return header.getValue();
        }

        DataRow savedRow = getSavedRow(row);
        return (savedRow == null) ? null : savedRow.get(col);
    }

    /**
     * @param row the row index
     * @param col the column index
     * @return String
     */
    public String getSavedStringData(int row, int col) {
        Object obj = getSavedData(row, col);
        ColumnHeader header = getColumn(col);
        int dataType = (header == null) ? DataTypes.UNDEFINED : header.getDataType();
        String charset = getCharset();
        return getCurrentDataConverter().toString(this, row, col, obj, dataType, charset);
    }

    /**
     * @param row the row index
     * @param col the column index
     * @param nullValue the value to be replaced if the value is null
     * @return String
     */
    public String getSavedStringData(int row, int col, String nullValue) {
        String value = getSavedStringData(row, col);
        return (value == null) ? nullValue : value;
    }

    /**
     * @param row the row index
     * @param col the column index
     * @return int
     */
    public int getSavedIntData(int row, int col) {
        Object obj = getSavedData(row, col);
        return getCurrentDataConverter().toInt(this, row, col, obj);
    }

    /**
     * @param row the row index
     * @param col the column index
     * @return boolean
     */
    public boolean getSavedBooleanData(int row, int col) {
        Object obj = getSavedData(row, col);
        return getCurrentDataConverter().toBoolean(this, row, col, obj);
    }

    /**
     * @param row the row index
     * @param col the column index
     * @return long
     */
    public long getSavedLongData(int row, int col) {
        Object obj = getSavedData(row, col);
        return getCurrentDataConverter().toLong(this, row, col, obj);
    }

    /**
     * @param row the row index
     * @param col the column index
     * @return float
     */
    public float getSavedFloatData(int row, int col) {
        Object obj = getSavedData(row, col);
        return getCurrentDataConverter().toFloat(this, row, col, obj);
    }

    /**
     * @param row the row index
     * @param col the column index
     * @return double
     */
    public double getSavedDoubleData(int row, int col) {
        Object obj = getSavedData(row, col);
        return getCurrentDataConverter().toDouble(this, row, col, obj);
    }

    /**
     * @param row the row index
     * @param col the column index
     * @return BigDecimal
     */
    public BigDecimal getSavedBigDecimalData(int row, int col) {
        Object obj = getSavedData(row, col);
        return getCurrentDataConverter().toBigDecimal(this, row, col, obj);
    }

    /**
     * @param row the row index
     * @param col the column index
     * @return BigDecimal
     */
    public BigDecimal getSavedDecimalData(int row, int col) {
        return getSavedBigDecimalData(row, col);
    }

    /**
     * @param row the row index
     * @param col the column index
     * @return Date
     */
    public Date getSavedDateTimeData(int row, int col) {
        Object obj = getSavedData(row, col);
        return getCurrentDataConverter().toDateTime(this, row, col, obj);
    }

    /**
     * @param row the row index
     * @param col the column index
     * @return byte[]
     */
    public byte[] getSavedBlobData(int row, int col) {
        Object obj = getSavedData(row, col);
        return getCurrentDataConverter().toBlob(this, row, col, obj);
    }

    /**
     * @param row the row index
     * @param col the column name
     * @param value the object value to be assigned
     */
    public void setSavedData(int row, String col, Object value) {
        if (isCheckingSetterDataIndex()) {
            checkColumnName(col);
        }
        setSavedData(row, indexOfColumn(col), value);
    }

    /**
     * @param row the row index
     * @param col the column index
     * @param value the object value to be assigned
     */
    public void setSavedData(int row, int col, Object value) {
        if (isCheckingSetterDataIndex()) {
            checkColumnIndex(col);
            checkRowIndex(row);
        }

        // Writing an original for a row with none creates an empty original of the current width
        // first. The row's type is not changed.
        DataRow savedRow = getSavedRow(row);
        if (savedRow == null) {
            savedRow = newSavedRow(row);
        }
        savedRow.set(col, value);
    }

    /**
     * @param index the row index
     * @return DataRow
     */
    DataRow getRemovedRow(int index) {
        if (removedRowList != null && index < removedRowList.size()) {
            return (DataRow) removedRowList.get(index);
        }

        if (log.isDebugEnabled()) {
            int rc = (removedRowList == null) ? -1 : removedRowList.size();
            StringBuffer buff = new StringBuffer();
            buff.append("getRemovedRow(int): index=");
            buff.append(index);
            buff.append(", removedRowCount=");
            buff.append(rc);
            log.debug(buff.toString());
        }

        return null;
    }

    /**
     * @param removedRow removedRow
     */
    void addRemovedRow(DataRow removedRow) {
        checkRemovedRowList();

        // Every row entering the removed list is marked DELETED, whatever type it had before.
        removedRow.setType(ROW_TYPE_DELETED);
        removedRowList.add(removedRow);
    }

    /**
     * @return int
     */
    public int newRemovedRow() {
        // The new removed row keeps the type that createRow gives it, unlike addRemovedRow, which
        // marks rows DELETED.
        checkRemovedRowList();

        DataRow row = createRow();
        removedRowList.add(row);
        return removedRowList.size() - 1;
    }

    /**
     * @return int
     */
    public int getRemovedRowCount() {
        return (removedRowList == null) ? 0 : removedRowList.size();
    }

    /**
     * @param source source
     */
    void copyRemovedRow(DataRow source) {
        // The copied type is overwritten with DELETED by addRemovedRow.
        DataRow row = createRow();
        row.copyFrom(source);
        row.setType(source.getType());
        addRemovedRow(row);
    }

    public void clearRemovedData() {
        if (removedRowList != null) {
            removedRowList.clear();
        }
    }

    /**
     * @return boolean
     */
    public boolean hasRemovedData() {
        return getRemovedRowCount() > 0;
    }

    /**
     * @param row row
     * @param col col
     * @return Object
     */
    public Object getRemovedData(int row, String col) {
        if (isCheckingGetterDataIndex()) {
            checkColumnName(col);
        }
        return getRemovedData(row, indexOfColumn(col));
    }

    /**
     * @param row row
     * @param col col
     * @return String
     */
    public String getRemovedStringData(int row, String col) {
        if (isCheckingGetterDataIndex()) {
            checkColumnName(col);
        }
        return getRemovedStringData(row, indexOfColumn(col));
    }

    /**
     * @param row row
     * @param col col
     * @param nullValue nullValue
     * @return String
     */
    public String getRemovedStringData(int row, String col, String nullValue) {
        String value = getRemovedStringData(row, col);
        return (value == null) ? nullValue : value;
    }

    /**
     * @param row row
     * @param col col
     * @return int
     */
    public int getRemovedIntData(int row, String col) {
        if (isCheckingGetterDataIndex()) {
            checkColumnName(col);
        }
        return getRemovedIntData(row, indexOfColumn(col));
    }

    /**
     * @param row row
     * @param col col
     * @return boolean
     */
    public boolean getRemovedBooleanData(int row, String col) {
        if (isCheckingGetterDataIndex()) {
            checkColumnName(col);
        }
        return getRemovedBooleanData(row, indexOfColumn(col));
    }

    /**
     * @param row row
     * @param col col
     * @return long
     */
    public long getRemovedLongData(int row, String col) {
        if (isCheckingGetterDataIndex()) {
            checkColumnName(col);
        }
        return getRemovedLongData(row, indexOfColumn(col));
    }

    /**
     * @param row row
     * @param col col
     * @return float
     */
    public float getRemovedFloatData(int row, String col) {
        if (isCheckingGetterDataIndex()) {
            checkColumnName(col);
        }
        return getRemovedFloatData(row, indexOfColumn(col));
    }

    /**
     * @param row row
     * @param col col
     * @return double
     */
    public double getRemovedDoubleData(int row, String col) {
        if (isCheckingGetterDataIndex()) {
            checkColumnName(col);
        }
        return getRemovedDoubleData(row, indexOfColumn(col));
    }

    /**
     * @param row row
     * @param col col
     * @return BigDecimal
     */
    public BigDecimal getRemovedBigDecimalData(int row, String col) {
        if (isCheckingGetterDataIndex()) {
            checkColumnName(col);
        }
        return getRemovedBigDecimalData(row, indexOfColumn(col));
    }

    /**
     * @param row row
     * @param col col
     * @return BigDecimal
     */
    public BigDecimal getRemovedDecimalData(int row, String col) {
        return getRemovedBigDecimalData(row, col);
    }

    /**
     * @param row row
     * @param col col
     * @return Date
     */
    public Date getRemovedDateTimeData(int row, String col) {
        if (isCheckingGetterDataIndex()) {
            checkColumnName(col);
        }
        return getRemovedDateTimeData(row, indexOfColumn(col));
    }

    /**
     * @param row row
     * @param col col
     * @return byte[]
     */
    public byte[] getRemovedBlobData(int row, String col) {
        if (isCheckingGetterDataIndex()) {
            checkColumnName(col);
        }
        return getRemovedBlobData(row, indexOfColumn(col));
    }

    /**
     * @param row row
     * @param col col
     * @return Object
     */
    public Object getRemovedData(int row, int col) {
        if (isCheckingGetterDataIndex()) {
            checkColumnIndex(col);
            checkRemovedRowIndex(row);
        }

        ColumnHeader header = getColumn(col);
        if (header == null) {
            return null;
        }

        if (header.isConstant()) {
            return header.getValue();
        }

        DataRow removedRow = getRemovedRow(row);
        return (removedRow == null) ? null : removedRow.get(col);
    }

    /**
     * @param row row
     * @param col col
     * @return String
     */
    public String getRemovedStringData(int row, int col) {
        Object obj = getRemovedData(row, col);
        ColumnHeader header = getColumn(col);
        int dataType = (header == null) ? DataTypes.UNDEFINED : header.getDataType();
        String charset = getCharset();
        return getCurrentDataConverter().toString(this, row, col, obj, dataType, charset);
    }

    /**
     * @param row row
     * @param col col
     * @param nullValue nullValue
     * @return String
     */
    public String getRemovedStringData(int row, int col, String nullValue) {
        String value = getRemovedStringData(row, col);
        return (value == null) ? nullValue : value;
    }

    /**
     * @param row row
     * @param col col
     * @return int
     */
    public int getRemovedIntData(int row, int col) {
        Object obj = getRemovedData(row, col);
        return getCurrentDataConverter().toInt(this, row, col, obj);
    }

    /**
     * @param row row
     * @param col col
     * @return boolean
     */
    public boolean getRemovedBooleanData(int row, int col) {
        Object obj = getRemovedData(row, col);
        return getCurrentDataConverter().toBoolean(this, row, col, obj);
    }

    /**
     * @param row row
     * @param col col
     * @return long
     */
    public long getRemovedLongData(int row, int col) {
        Object obj = getRemovedData(row, col);
        return getCurrentDataConverter().toLong(this, row, col, obj);
    }

    /**
     * @param row row
     * @param col col
     * @return float
     */
    public float getRemovedFloatData(int row, int col) {
        Object obj = getRemovedData(row, col);
        return getCurrentDataConverter().toFloat(this, row, col, obj);
    }

    /**
     * @param row row
     * @param col col
     * @return double
     */
    public double getRemovedDoubleData(int row, int col) {
        Object obj = getRemovedData(row, col);
        return getCurrentDataConverter().toDouble(this, row, col, obj);
    }

    /**
     * @param row row
     * @param col col
     * @return BigDecimal
     */
    public BigDecimal getRemovedBigDecimalData(int row, int col) {
        Object obj = getRemovedData(row, col);
        return getCurrentDataConverter().toBigDecimal(this, row, col, obj);
    }

    /**
     * @param row row
     * @param col col
     * @return BigDecimal
     */
    public BigDecimal getRemovedDecimalData(int row, int col) {
        return getRemovedBigDecimalData(row, col);
    }

    /**
     * @param row row
     * @param col col
     * @return Date
     */
    public Date getRemovedDateTimeData(int row, int col) {
        Object obj = getRemovedData(row, col);
        return getCurrentDataConverter().toDateTime(this, row, col, obj);
    }

    /**
     * @param row row
     * @param col col
     * @return byte[]
     */
    public byte[] getRemovedBlobData(int row, int col) {
        Object obj = getRemovedData(row, col);
        return getCurrentDataConverter().toBlob(this, row, col, obj);
    }

    /**
     * @param row row
     * @param col col
     * @param value value
     */
    public void setRemovedData(int row, String col, Object value) {
        if (isCheckingSetterDataIndex()) {
            checkColumnName(col);
        }
        setRemovedData(row, indexOfColumn(col), value);
    }

    /**
     * @param row row
     * @param col col
     * @param value value
     */
    public void setRemovedData(int row, int col, Object value) {
        if (isCheckingSetterDataIndex()) {
            checkColumnIndex(col);
            checkRemovedRowIndex(row);
        }

        // There is no null guard here, so an out-of-range index with checks off fails inside this
        // call.
        DataRow removedRow = getRemovedRow(row);
        removedRow.set(col, value);
    }

    /**
     * @param l l
     */
    public void addDataSetListener(DataSetListener l) {
        if (listenerList == null) {
            listenerList = new EventListenerList();
        }

        if (log.isDebugEnabled()) {
            StringBuffer buff = new StringBuffer();
            buff.append("addDataSetListener: ");
            buff.append(l);

            log.debug(buff.toString());
        }

        listenerList.add(DataSetListener.class, l);
    }

    /**
     * @param l l
     */
    public void removeDataSetListener(DataSetListener l) {
        if (listenerList == null || listenerList.getListenerCount() == 0) {
            if (log.isDebugEnabled()) {
                int listenerCount = (listenerList == null) ? -1 : listenerList.getListenerCount();
                StringBuffer buff = new StringBuffer();
                buff.append("removeDataSetListener: listenerCount=");
                buff.append(listenerCount);
                buff.append(", listener=");
                buff.append(l);

                log.debug(buff.toString());
            }
            return;
        }

        if (log.isDebugEnabled()) {
            StringBuffer buff = new StringBuffer();
            buff.append("removeDataSetListener=");
            buff.append(l);

            log.debug(buff.toString());
        }

        listenerList.remove(DataSetListener.class, l);
    }

    /**
     * @return a clone of this DataSet, or null if cloning fails
     */
    public DataSet getClone() {
        try {
            return (DataSet) clone();
        } catch (CloneNotSupportedException ex) {
            if (log.isErrorEnabled()) {
                log.error("Could not clone", ex);
            }

            return null;
        }
    }

    /**
     * 컬럼과 행 목록은 복사하고, 목록에 담긴 객체는 공유한다.
     */
    public Object clone() throws CloneNotSupportedException {
        // Column and row lists are new ArrayLists, but the headers and DataRow objects are shared
        // with the original. A value written into a shared row shows in both datasets. The
        // listener list and converters are shared by reference as well.
        DataSet ds = (DataSet) super.clone();

        // The casts assume ArrayList; a subclass with a different createColumnList or
        // createRowList would fail here.
        ds.columnList = (List) ((ArrayList) columnList).clone();
        ds.columnMap = new HashMap();

        ds.rowList = (List) ((ArrayList) rowList).clone();
        ds.savedRowList = (savedRowList == null) ? null : (List) ((ArrayList) savedRowList).clone();
        ds.removedRowList = (removedRowList == null) ? null : (List) ((ArrayList) removedRowList).clone();

        return ds;
    }

    /**
     * @param o
     * @return boolean
     */
    public boolean equals(Object o) {
        if (!(o instanceof DataSet)) {
            return false;
        }

        DataSet other = (DataSet) o;
        // Equality covers the settings, the converters, the structure, and the data including
        // change history.
        return (equalsName(other) && equalsAlias(other) && equalsCharset(other) && saveType == other.saveType
            && isStoreDataChanges == other.isStoreDataChanges
            && isCheckingGetterDataIndex == other.isCheckingGetterDataIndex
            && isCheckingSetterDataIndex == other.isCheckingSetterDataIndex
            && changeStructureWithData == other.changeStructureWithData
            && isConvertingToDataType == other.isConvertingToDataType && equalsDataConverter(other)
            && equalsDefaultDataConverter(other) && equalsStructure(other) && equalsData(other));
    }

    /**
     * @param other
     * @return boolean
     */
    public boolean equalsStructure(DataSet other) {
        if (other == null) {
            return false;
        }

        if (getColumnCount() != other.getColumnCount()) {
            return false;
        }

        int columnCount = getColumnCount();
        for (int i = 0; i < columnCount; i++) {
            // Columns are compared by position through ColumnHeader.equals.
            if (!getColumn(i).equals(other.getColumn(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * @param other
     * @return boolean
     */
    public boolean equalsData(DataSet other) {
        return equalsData(other, true);
    }

    /**
     * @param other
     * @return boolean
     */
    public boolean hasSameSchemaWith(DataSet other) {
        return equalsStructure(other);
    }

    /**
     * 각 값을 문자열로 비교한다.
     * @param other
     * @return boolean
     */
    public boolean hasSameDataWith(DataSet other) {
        if (other == null) {
            return false;
        }

        if (getColumnCount() != other.getColumnCount()) {
            return false;
        }

        if (getRowCount() != other.getRowCount()) {
            return false;
        }

        // Values are compared through toString, so an Integer 1 and a String "1" count as equal.
        // Two nulls are equal; null against non-null is not.
        int rc = getRowCount();
        int cc = getColumnCount();
        for (int ri = 0; ri < rc; ri++) {
            for (int ci = 0; ci < cc; ci++) {
                Object srcObj = getObject(ri, ci);
                Object targetObj = other.getObject(ri, ci);

                if (srcObj == null || targetObj == null) {
                    if (srcObj != targetObj) {
                        return false;
                    }
                } else {
                    if (!srcObj.toString().equals(targetObj.toString())) {
                        return false;
                    }
                }
            }
        } // end for ri

        return true;
    }

    protected void fireDataSetStructureChanged() {
        if (listenerList == null || listenerList.getListenerCount() == 0) {
            return;
        }

        DataSetEvent e = new DataSetEvent(this);

        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();

        // Process the listeners last to first, notifying those that are interested in this
        // event
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            // Listeners are notified in reverse order of registration.
            if (listeners[i] == DataSetListener.class) {
                ((DataSetListener) listeners[i + 1]).structureChanged(e);
            }
        }
    }

    /**
     * @param firstRow an int specifying the index in model of the first row of the change
     * @param lastRow an int specifying the index in model of the last row of the change
     */
    protected void fireDataSetDataUpdated(int firstRow, int lastRow) {
        // With no listeners, no event object is built.
        if (listenerList == null || listenerList.getListenerCount() == 0) {
            return;
        }

        // -1: 모든 컬럼
        fireDataSetDataUpdated(firstRow, lastRow, DataSetEvent.ALL_COLUMNS);
    }

    /**
     * @param firstRow an int specifying the index in model of the first row of the change
     * @param lastRow an int specifying the index in model of the last row of the change
     * @param column an int specifying the index in model of the column of the change
     */
    protected void fireDataSetDataUpdated(int firstRow, int lastRow, int column) {
        if (listenerList == null || listenerList.getListenerCount() == 0) {
            return;
        }

        DataSetEvent e = new DataSetEvent(this, firstRow, lastRow, column);

        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();

        // Process the listeners last to first, notifying those that are interested in this
        // event
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == DataSetListener.class) {
                ((DataSetListener) listeners[i + 1]).dataUpdated(e);
            }
        }
    }

    /**
     * @param firstRow an int specifying the index in model of the first row of the change
     * @param lastRow an int specifying the index in model of the last row of the change
     */
    protected void fireDataSetRowInserted(int firstRow, int lastRow) {
        if (listenerList == null || listenerList.getListenerCount() == 0) {
            return;
        }

        DataSetEvent e = new DataSetEvent(this, firstRow, lastRow);

        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();

        // Process the listeners last to first, notifying those that are interested in this
        // event
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == DataSetListener.class) {
                ((DataSetListener) listeners[i + 1]).rowInserted(e);
            }
        }
    }

    /**
     * @param firstRow an int specifying the index in model of the first row of the change
     * @param lastRow an int specifying the index in model of the last row of the change
     */
    protected void fireDataSetRowRemoved(int firstRow, int lastRow) {
        if (listenerList == null || listenerList.getListenerCount() == 0) {
            return;
        }

        DataSetEvent e = new DataSetEvent(this, firstRow, lastRow);

        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();

        // Process the listeners last to first, notifying those that are interested in this
        // event
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == DataSetListener.class) {
                ((DataSetListener) listeners[i + 1]).rowRemoved(e);
            }
        }
    }

    /**
     * @return List
     */
    protected List getColumnList() {
        return columnList;
    }

    /**
     * @param columnList columnList
     */
    protected void setColumnList(List columnList) {
        // Clearing the map forces it to be rebuilt from the new list on the next lookup.
        this.columnList = columnList;
        columnMap.clear();
    }

    /**
     * @return List
     */
    List getRowList() {
        return rowList;
    }

    /**
     * @param rowList rowList
     */
    void setRowList(List rowList) {
        this.rowList = rowList;
    }

    /**
     * @return List
     */
    protected List createColumnList() {
        return new ArrayList();
    }

    /**
     * @return List
     */
    List createRowList() {
        return new ArrayList();
    }

    /**
     * @param name name
     * @param dataType dataType
     * @param dataSize dataSize
     * @return ColumnHeader
     */
    protected ColumnHeader createColumnHeader(String name, int dataType, int dataSize) {
        return new ColumnHeader(name, dataType, dataSize);
    }

    /**
     * @param name name
     * @param dataType dataType
     * @param dataSize dataSize
     * @return ColumnHeader
     */
    protected ColumnHeader createColumnHeader(String name, DataType dataType, int dataSize) {
        return new ColumnHeader(name, dataType, dataSize);
    }

    /**
     * @param name name
     * @param dataType dataType
     * @param dataSize dataSize
     * @param value value
     * @return ConstantColumnHeader
     */
    protected ConstantColumnHeader createConstantColumnHeader(String name, int dataType, int dataSize, Object value) {
        return new ConstantColumnHeader(name, value, dataType, dataSize);
    }

    /**
     * @param name name
     * @param dataType dataType
     * @param dataSize dataSize
     * @param value value
     * @return ConstantColumnHeader
     */
    protected ConstantColumnHeader createConstantColumnHeader(String name, DataType dataType, int dataSize, Object value) {
        return new ConstantColumnHeader(name, value, dataType, dataSize);
    }

    /**
     * 변경되지 않은 행이면 원본을 저장하고 UPDATED로 표시한다.
     * @param rowIndex
     */
    private void saveRow(int rowIndex) {
        // Only the first change to a NORMAL row keeps a copy of the original. Later edits, and
        // edits to INSERTED rows, leave the saved list as it is. The copy is taken before the
        // caller writes the new value.
        DataRow row = getRow(rowIndex);
        int rowType = row.getType();
        if (rowType == ROW_TYPE_NORMAL) {
            try {
                DataRow oldRow = (DataRow) row.clone();

                // setSavedRow 하기 전에 먼저 set
                row.setType(ROW_TYPE_UPDATED);
                setSavedRow(rowIndex, oldRow);
            } catch (CloneNotSupportedException ex) {
                if (log.isErrorEnabled()) {
                    StringBuffer buff = new StringBuffer();
                    buff.append("Could not clone: row=");
                    buff.append(row);

                    log.error(buff.toString(), ex);
                }

                // soft copy
                DataRow oldRow = new DataRow(row.size());
                row.copyTo(oldRow);

                // setSavedRow 하기 전에 먼저 set
                row.setType(ROW_TYPE_UPDATED);
                setSavedRow(rowIndex, oldRow);
            }
        } else if (rowType == ROW_TYPE_INSERTED || rowType == ROW_TYPE_UPDATED) {
            // ## savedRowList 유지
        } else {
            if (log.isWarnEnabled()) {
                StringBuffer buff = new StringBuffer();
                buff.append("saveRow(int): rowIndex=");
                buff.append(rowIndex);
                buff.append(", rowType=");
                buff.append(rowType);

                log.warn(buff.toString());
            }
        }
    }

    /**
     * @param source source
     * @param target target
     * @param copyData copyData
     */
    private void copy(DataSet source, DataSet target, boolean copyData) {
        // clear 는 change structure 가 아니니까 굳이 판단하지 않아도 괜찮다.
        target.clear();

        int columnCount = source.getColumnCount();
        for (int ci = 0; ci < columnCount; ci++) {
            // copyColumn builds new headers, so the target does not share column objects with the
            // source.
            target.copyColumn(source.getColumn(ci));
        }

        if (copyData) {
            // The target was just cleared, so preserving target data here only skips a second
            // clear.
            copyData(source, target, true);
        }
    }

    /**
     * @param source source
     * @param target target
     * @param preserveData preserveData
     */
    private void copyData(DataSet source, DataSet target, boolean preserveData) {
        if (!preserveData) {
            target.clearData();
        }

        int rowCount = source.getRowCount();
        for (int ri = 0; ri < rowCount; ri++) {
            // Rows are copied in order with their types, and each original goes to the row just
            // copied, after any rows the target kept.
            target.copyRow(source.getRow(ri));
            DataRow savedRow = source.getSavedRow(ri);
            if (savedRow != null) {
                target.copySavedRow(target.getRowCount() - 1, savedRow);
            }
        }

        int removedRowCount = source.getRemovedRowCount();
        for (int ri = 0; ri < removedRowCount; ri++) {
            // Removed rows are re-marked DELETED as they are added.
            target.copyRemovedRow(source.getRemovedRow(ri));
        }
    }

    /**
     * @param other other
     * @return boolean
     */
    private boolean equalsName(DataSet other) {
        if (name == null) {
            return (other.name == null);
        }

        return name.equals(other.name);
    }

    /**
     * @param other other
     * @return boolean
     */
    private boolean equalsAlias(DataSet other) {
        if (alias == null) {
            return (other.alias == null);
        }

        return alias.equals(other.alias);
    }

    /**
     * @param other other
     * @return boolean
     */
    private boolean equalsCharset(DataSet other) {
        if (charset == null) {
            return (other.charset == null);
        }

        return charset.equals(other.charset);
    }

    /**
     * @param other other
     * @return boolean
     */
    private boolean equalsDataConverter(DataSet other) {
        if (dataConverter == null) {
            return (other.dataConverter == null);
        }

        return dataConverter.equals(other.dataConverter);
    }

    /**
     * @param other other
     * @return boolean
     */
    private boolean equalsDefaultDataConverter(DataSet other) {
        // The default is made on first use from the same property, so one not made yet is the same.
        if (defaultDataConverter == null || other.defaultDataConverter == null) {
            return true;
        }

        return defaultDataConverter.getClass() == other.defaultDataConverter.getClass();
    }

    /**
     * @param other other
     * @param compareSavedData compareSavedData
     * @return boolean
     */
    private boolean equalsData(DataSet other, boolean compareSavedData) {
        if (other == null) {
            return false;
        }

        if (getColumnCount() != other.getColumnCount()) {
            return false;
        }

        if (getRowCount() != other.getRowCount()) {
            return false;
        }

        // Change history must also match: the same removed count, and originals for rows that are
        // UPDATED.
        if (compareSavedData) {
            if (getRemovedRowCount() != other.getRemovedRowCount()) {
                return false;
            }
        }

        int rowCount = getRowCount();
        for (int i = 0; i < rowCount; i++) {
            if (!getRow(i).equals(other.getRow(i))) {
                return false;
            }

            // An original is compared only for UPDATED rows, since other rows have no meaningful
            // original. A row marked UPDATED while not tracking has none.
            DataRow savedRow = getSavedRow(i);
            if (compareSavedData && getRow(i).getType() == ROW_TYPE_UPDATED
                && !(savedRow == null ? other.getSavedRow(i) == null : savedRow.equals(other.getSavedRow(i)))) {
                return false;
            }
        }

        if (compareSavedData) {
            int removedRowCount = getRemovedRowCount();
            for (int i = 0; i < removedRowCount; i++) {
                if (!getRemovedRow(i).equals(other.getRemovedRow(i))) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * @param name name
     */
    private void checkName(String name) {
        // A null or empty name is rejected.
        if (name == null || "".equals(name)) {
            throw new IllegalArgumentException("No name specified");
        }
        // 공백으로만 이루어진 이름은 허용하지 않는다.
        else if (name.charAt(0) == ' ' && "".equals(name.trim())) {
            StringBuffer buff = new StringBuffer();
            buff.append("Invalid name: ");
            buff.append("\"");
            buff.append(name);
            buff.append("\"");
            throw new IllegalArgumentException(buff.toString());
        }
    }

    private void checkSavedRowList() {
        if (savedRowList == null) {
            savedRowList = createRowList();
        }
    }

    private void checkRemovedRowList() {
        if (removedRowList == null) {
            removedRowList = createRowList();
        }
    }

    /**
     * 컬럼 맵이 비어 있으면 컬럼 목록으로 다시 만든다.
     */
    private void checkColumnMap() {
        // The map is a lazy cache. Every structural change clears it, and the first name lookup
        // rebuilds it from columnList. If two columns share a name, the later index overwrites the
        // earlier one in the map.
        if (!columnList.isEmpty() && columnMap.isEmpty()) {
            int index = 0;
            Iterator iter = columnList.iterator();
            while (iter.hasNext()) {
                ColumnHeader header = (ColumnHeader) iter.next();

                String name = header.getName();
                // The stored value is the column's position, so the map goes stale after any
                // insert, remove or reorder unless it is cleared.
                columnMap.put(name, new Integer(index));
                index++;
            }
        }
    }

    /**
     * @param index index
     * @return boolean
     */
    private boolean containsColumn(int index) {
        return containsColumn(index, false);
    }

    /**
     * @param index index
     * @param allowAppend allowAppend
     * @return boolean
     */
    private boolean containsColumn(int index, boolean allowAppend) {
        // With allowAppend, index == size is valid, which is the position of a new trailing
        // column.
        int max = (allowAppend) ? columnList.size() : columnList.size() - 1;
        return (index >= 0 && index <= max);
    }

    /**
     * @param index index
     * @return boolean
     */
    private boolean containsRow(int index) {
        return (index >= 0 && index < rowList.size());
    }

    /**
     * @param index index
     * @return boolean
     */
    private boolean containsRemovedRow(int index) {
        // Removed-row indices are checked against the removed list, not rowList.
        return (index >= 0 && index < getRemovedRowCount());
    }

    /**
     * @param name name
     */
    private void checkColumnName(String name) {
        if (!containsColumn(name)) {
            StringBuffer buff = new StringBuffer();
            buff.append("Invalid column name: ");
            buff.append(name);
            throw new IllegalArgumentException(buff.toString());
        }
    }

    /**
     * @param index index
     */
    private void checkColumnIndex(int index) {
        if (!containsColumn(index)) {
            StringBuffer buff = new StringBuffer();
            buff.append("Invalid column index value: columnIndex=");
            buff.append(index);
            buff.append(", columnCount=");
            buff.append(getColumnCount());

            throw new IndexOutOfBoundsException(buff.toString());
        }
    }

    /**
     * @param index index
     */
    private void checkRowIndex(int index) {
        if (!containsRow(index)) {
            StringBuffer buff = new StringBuffer();
            buff.append("Invalid row index value: rowIndex=");
            buff.append(index);
            buff.append(", rowCount=");
            buff.append(getRowCount());

            throw new IndexOutOfBoundsException(buff.toString());
        }
    }

    /**
     * @param index index
     */
    private void checkRemovedRowIndex(int index) {
        if (!containsRemovedRow(index)) {
            StringBuffer buff = new StringBuffer();
            buff.append("Invalid removed row index value: removedRowIndex=");
            buff.append(index);
            buff.append(", removedRowCount=");
            buff.append(getRemovedRowCount());

            throw new IndexOutOfBoundsException(buff.toString());
        }
    }

    /**
     * 직렬화되지 않는 로거와 컬럼 맵을 다시 만든다.
     * @param in in
     */
    private void readObject(ObjectInputStream in) throws Exception {
        // The logger and column map are transient, so they are rebuilt here. The empty map is
        // refilled on the first name lookup.
        in.defaultReadObject();
        log = LogFactory.getLog(DataSet.class);
        columnMap = new HashMap();
    }
}
