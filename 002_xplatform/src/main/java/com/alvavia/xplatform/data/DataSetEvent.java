package com.alvavia.xplatform.data;

import java.util.EventObject;

/**
 * {@link DataSetListener DataSetListener} 객체에게 이벤트를 전달하기 위해 사용된다.
 * <P>
 * 다양한 DataSet 변경에 대해 {@link DataSetListener DataSetListener} 객체에게
 * 이벤트를 전달해야 할 필요가 있는데 이것을 위해 존재하는 클래스이다.
 * </P>
 * 
 * @see com.alvavia.xplatform.data.DataSetListener DataSetListener
 */
public class DataSetEvent extends EventObject {
	/**
	 * Changing this value makes previously serialized events unreadable.
	 */
	private static final long serialVersionUID = -2313453009224035681L;

	/**
	 * 헤더 행을 나타내는 행의 위치이다.
	 */
	public static final int HEADER_ROW = -1;

	/**
	 * 열의 위치의 hint로 모든 열에 대한 변경을 나타낸다. {@link #getColumn}
	 */
	public static final int ALL_COLUMNS = -1;

	/**
	 * -1 here means all columns, matching ALL_COLUMNS.
	 */
	private int column;
	private int firstRow;
	private int lastRow;

	/**
	 * {@link com.alvavia.xplatform.data.DataSet DataSet} 객체로부터{@link DataSetEvent DataSetEvent} 객체를 초기화한다.
	 * firstRow는 0, lastRow는 Integer.MAX_VALUE, 열은 모든 열로 설정된다.
	 * 
	 * @param source
	 *            이벤트를 발생시킨 {@link com.alvavia.xplatform.data.DataSet DataSet} 객체이다. 
	 */
	public DataSetEvent(DataSet source) {
		// Covers every row, from 0 to Integer.MAX_VALUE, and with -1 (ALL_COLUMNS) every column.
		this(source, 0, Integer.MAX_VALUE, ALL_COLUMNS);
	}

	/**
	 * {@link DataSet DataSet} 객체로부터{@link DataSetEvent DataSetEvent} 객체를 초기화한다.
	 * 입력 파라메터 row로부터 firstRow와 lastRow가 설정된다.
	 * @param source 		  이벤트를 발생시킨 {@link com.alvavia.xplatform.data.DataSet DataSet} 객체
	 * @param row             이벤트에 대한 행을 나타낸다.
	 */
	public DataSetEvent(DataSet source, int row) {
		// A single-row event has firstRow equal to lastRow.
		this(source, row, row, ALL_COLUMNS);
	}

	/**
	 * {@link DataSet DataSet} 객체로부터{@link DataSetEvent DataSetEvent} 객체를 초기화한다.
	 * @param source         이벤트를 발생시킨 {@link com.alvavia.xplatform.data.DataSet DataSet} 객체
	 * @param firstRow      이벤트에 대한 첫번째 행을 나타낸다.
	 * @param lastRow      이벤트에 대한 마지막 행을 나타낸다.
	 */
	public DataSetEvent(DataSet source, int firstRow, int lastRow) {
		this(source, firstRow, lastRow, ALL_COLUMNS);
	}

	/**
	 * {@link DataSet DataSet} 객체로부터{@link DataSetEvent DataSetEvent} 객체를 초기화한다.
	 * 
	 * @param source         이벤트를 발생시킨 {@link com.alvavia.xplatform.data.DataSet DataSet} 객체이다. 
	 * @param firstRow       이벤트에 대한 첫번째 행을 나타낸다
	 * @param lastRow       이벤트에 대한 마지막 행을 나타낸다.
	 * @param column          이벤트에 대한 열을 나타낸다. 
	 */
	public DataSetEvent(DataSet source, int firstRow, int lastRow, int column) {
		// EventObject rejects a null source with IllegalArgumentException. It also keeps the
		// source in a transient field, so a serialized event loses its source.
		super(source);
		// There is no ordering check: a firstRow greater than lastRow is stored as given.
		this.firstRow = firstRow;
		this.lastRow = lastRow;
		this.column = column;
	}

	/**
	 * 이벤트에 대한 첫번째 행을 얻는다.
	 */
	public int getFirstRow() {
		return firstRow;
	}

	/**
	 * 이벤트에 대한 마지막 행을 얻는다.
	 */
	public int getLastRow() {
		return lastRow;
	}

	/**
	 * 이벤트에 대한 열을 얻는다.
	 */
	public int getColumn() {
		return column;
	}
}
