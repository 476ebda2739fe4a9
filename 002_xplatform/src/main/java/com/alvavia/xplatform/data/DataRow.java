/*
 * Holds one row of a DataSet as a list of cell values plus an int row type, which defaults to
 * DataSet.ROW_TYPE_NORMAL. Every cell starts as null. remove and clear null out cells but keep the
 * list length, while increase and decrease add or drop a slot so the row follows column inserts
 * and deletes. Copy, clone and equality all work cell by cell.
 */
package com.alvavia.xplatform.data;

import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

class DataRow implements Cloneable, Serializable {
	private static final long serialVersionUID = -3549819208790286520L;
	private transient Log log = LogFactory.getLog(DataRow.class);
	private static final boolean CHECK_INDEX = false;
	
	private int type;
	private List values;
	
	public DataRow(int count) {
		this(count, DataSet.ROW_TYPE_NORMAL);
	}

	public DataRow(int count, int type) {
		this.type = type;
		values = createEmptyValues(count);		
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Object get(int index) {
		return values.get(index);
	}

	public void set(int index, Object value) {
		values.set(index, value);
	}

	/**
	 * Sets the cell to null instead of shrinking the list, so later cell indexes keep their
	 * positions. It returns the value that was there before.
	 */
	public Object remove(int index) {
		return values.set(index, null);
	}

	public void clear() {
		if (values == null) {
			return;
		}
		final int count = values.size();
		
		for (int i = 0; i < count; i++) {
			values.set(i, null);
		}
	}
	
	public int size() {
		return values.size();
	}

	public void copyTo(DataRow target) {
		copy(this, target);
	}
	
	public void copyFrom(DataRow source) {
		copy(source, this);
	}
	
	public DataRow getClone() {
		try {
			return (DataRow) clone();
		} 
		catch (CloneNotSupportedException ex) {
			if (log.isErrorEnabled()) {
				log.error("Could not clone", ex);
			}
			return null;
		}
	}	
	
	public Object clone() throws CloneNotSupportedException {
		DataRow row = (DataRow) super.clone();
		// 값 목록은 새 리스트로 복사되지만 값 객체 자체는 공유된다.
		row.values = (List) ((ArrayList) values).clone();
		return row;
	}
	
	public boolean equals(Object obj) {
		if (obj instanceof DataRow) {
			DataRow another = (DataRow) obj;
			// Rows are equal only when their types match and every cell is equal, with null
			// matching only null.
			return type == another.type &&
					equalsValues(another);
		}
		else {
			return false;
		}
	}
	
	void increase() {
		values.add(null);
	}
	
	void increase(int index) {
		values.add(index, null);
	}
	
	/**
	 * Drops the last slot. On an empty row, remove(-1) throws an index exception.
	 */
	void decrease() {	
		values.remove(values.size()-1);
	}
	
	void decrease(int index) {
		values.remove(index);
	}
	
	private boolean equalsValues(DataRow another) {
		if (values.size() != another.values.size()) {
			return false;
		}
		final int count = values.size();
		for (int i = 0; i < count; i++) {
			Object obj = values.get(i);
			Object anotherObj = another.values.get(i);
			if (!equalsValue(obj, anotherObj)) {
				return false;
			}
		}
		return true;
	}
	
	private boolean equalsValue(Object obj, Object anotherObj) {
		if (obj == null) {
			return anotherObj == null;
		}
		else {
			return obj.equals(anotherObj);
		}
	}
	
	/**
	 * Cells are copied by reference. For example, a 3-cell source copied into a 5-cell target sets
	 * target cells 0 to 2 and leaves cells 3 and 4 as they were.
	 */
	private void copy(DataRow source, DataRow target) {
		final int sourceCount = source.size();
		final int targetCount = target.size();
		if (sourceCount == 0 || targetCount == 0) return;

		// 두 row 중 짧은 쪽의 길이만큼만 복사한다.
		final int count = Math.min(sourceCount, targetCount);
		for (int i = 0; i < count; i++) {
			target.set(i, source.get(i));
		}
	}

	private boolean contains(int index) {
		return contains(index, false);
	}
	
	private boolean contains(int index, boolean increase) {
		final int max = increase ? values.size() : values.size() - 1;
		return index >= 0 && index <= max;
	}
	
	private List createEmptyValues(int count) {
		// A negative count is rejected. A count of zero gives an empty row.
		if (count < 0) {
			throw new IllegalArgumentException("Invalid count: " + count);
		}
		List values = new ArrayList(count);
		for (int i = 0; i < count; i++) {
			values.add(null);
		}
		return values;
	}
	
	private void readObject(ObjectInputStream in) throws Exception {
		in.defaultReadObject();
		// log is transient, so it is null after deserialization until it is set again here.
		log = LogFactory.getLog(DataRow.class);
	}
}
