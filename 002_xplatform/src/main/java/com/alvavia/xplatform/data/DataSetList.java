package com.alvavia.xplatform.data;

import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p/>
 * DataSet의 리스트 처리를 위해 사용한다. AbstractList나 LinkedHashMap 등을 계승
 * 하지 않았기때문에 위의 클래스의 대체제로 사용은 제한적일수있다.<br>
 * 즉 적재된 DataSet의 순서와 이름을 통해서 각각의 DataSet에 접근 할 수 있도록 지원한다.
 * </p>
 * <p/>
 * 리스트와 비슷한 접근 방법을 위해 add get 등의 함수들이 제공되며 get, remove는 인덱스나 이름으로 접근할 수 있도록 오버로딩해서 제공하고 있다.
 * </p>
 */
public class DataSetList implements Cloneable, Serializable { 
	private static final long serialVersionUID = 9146369671625180745L;
	
	/**
	 * Transient, so the logger is not serialized and is rebuilt in readObject.
	 */
	private transient Log log = LogFactory.getLog(DataSetList.class);
	
	/**
	 * Names in this list stay unique, because add, insert and set all reject a duplicate.
	 */
	private List values = new ArrayList();

	/**
	 * 이름이 일치하는 DataSet을 반환한다.
	 * <p/>
	 * 해당명칭의 DataSet이 존재하지 않다면 null을 반환한다.
	 *
	 * @param name values 리스트에서 찾을 이름
	 * @return 해당명칭의 DataSet, 없다면 null
	 */
	public DataSet get(String name) {
		// An unknown or null name gives index -1, which get(int) turns into null.
		return get(indexOf(name));
	}

	/**
	 * 리스트내에서 해당 인덱스에 위치하는 DataSet를 반환한다. 해당 파리메터의 index가 리스트 범위내에 포함될 수 없는 범위 라면 null을 반환한다.
	 *
	 * @param index values 리스트에 DataSet을 포함하고 있는 인덱스
	 * @return index 위치에 있는 DataSet, 범위를 벗어나면 null
	 */
	public DataSet get(int index) {
		boolean contains = contains(index);
		if (contains) {
			return (DataSet) values.get(index);
		}
		else {
			if (log.isDebugEnabled()) {
				log.debug("Getting:index=" + index + ", contains=" + contains + ", values.size()=" + values.size());
			}
			return null;
		}
	}

	/**
	 * 해당 인덱스에 위치한 DataSet를 변경한다.
	 * <br/>
	 *
	 * @param index values 리스트에서 변경될 DataSet의 인덱스
	 * @param ds    values 리스트에 설정될 DataSet
	 */
	public void set(int index, DataSet ds) {
		// The entry being replaced is left out of the duplicate check, so a DataSet may replace
		// one with the same name at the same index. An out-of-range index throws
		// IndexOutOfBoundsException from the list, after the name check.
		checkNameExcludeIndex(ds.getName(), index);
		values.set(index, ds);
	}

	/**
	 * 새로운 DataSet를 values 리스트 가장 마지막 index에 추가한다.
	 * <p/>
	 *
	 * @param ds 추가될 DataSet를 포함하고 있는 변수
	 */
	public void add(DataSet ds) {
		// A null ds throws NullPointerException before anything is added.
		checkName(ds.getName());
		values.add(ds);
	}

	/**
	 * 새로운 DataSet를 values 리스트의 해당 인덱스에 삽입한다.
	 *
	 * @param index DataSet을 추가할 values 리스트 내에 인덱스
	 * @param ds    추가될 DataSet을 포함하고 있는 변수
	 */
	public void insert(int index, DataSet ds) {
		checkName(ds.getName());
		// index may range from 0 to size(); outside that range the list throws
		// IndexOutOfBoundsException after the name check.
		values.add(index, ds);
	}

	/**
	 * 해당 이름과 일치하는 DataSet를 DataSetList에서 제거한다. 해당명칭의 DataSet를 찾을 수 없다면 null을 반환한다.
	 *
	 * @param name values 리스트에서 제거할 DataSet의 이름
	 * @return DataSetList에서 제거된 DataSet를 반환한다. 해당명칭의 DataSet를 찾을수 없다면 null을 반환 한다.
	 */
	public DataSet remove(String name) {
		// An unknown name returns null and leaves the list unchanged.
		return remove(indexOf(name));
	}

	/**
	 * 해당 인덱스에 위치한 DataSet를 values 리스트에서 제거한다.
	 * 해당 파라메터의 index가 DataSet 리스트 범위내에 있지 않다면 null을 리턴한다.
	 *
	 * @param index values 리스트에서 제거할 DataSet의 인덱스
	 * @return values 리스트내에 제거된 DataSet을 반환한다.
	 * 해당 파라메터의 index가 DataSet 리스트 범위내에 있지 않다면 null을 리턴한다.
	 */
	public DataSet remove(int index) {
		boolean contains = contains(index);
		if (contains) {
			return (DataSet) values.remove(index);
		}
		else {
			if (log.isDebugEnabled()) {
				log.debug("Removing: index=" + index + ", contains=" + contains + ", values.size()=" + values.size());
			}
			return null;
		}
	}

	/**
	 * 현재 values 리스트의 모든 항목들을 제거한다.
	 */
	public void clear() {
		values.clear();
	}

	/**
	 * values 리스트내의 현재 DataSet의 개수를 반환한다.
	 * @return values 리스트내의 현재 DataSet의 개수
	 */
	public int size() {
		return values.size();
	}

	/**
	 * 해당 이름과 일치하는 DataSet의 인덱스를 반환한다.
	 * @param name 이름에 일치하는 DataSet를 찾기 위한 이름
	 *
	 * @return 이름에 일치하는 DataSet의 인덱스, 찾을수 없다면 -1
	 */
	public int indexOf(String name) {
		int count = values.size();
		for (int i = 0; i < count; i++) {
			DataSet ds = (DataSet) values.get(i);
			// The comparison is case-sensitive. The first match wins, and with unique names there
			// is only one.
			if (ds.getName().equals(name)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * values 리스트내에 이름이 일치하는 DataSet의 존재 여부를 반환한다.
	 *
	 * @param name 이름에 해당하는 DataSet를 찾기 위한 이름
	 * @return 이름에 해당하는 DataSet의 소유 여부
	 */
	public boolean contains(String name) {
		int count = values.size();
		for (int i = 0; i < count; i++) {
			DataSet ds = (DataSet) values.get(i);
			if (ds.getName().equals(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * DataSetList의 복사본을 반환한다. 
	 * @return DataSetList의 복사본, 복제에 실패하면 null
	 */
	public DataSetList getClone() {
		try {
			return (DataSetList) clone();
		}
		catch (CloneNotSupportedException ex) {
			if (log.isErrorEnabled()) {
				log.error("Could not clone", ex);
			}
			return null;
		}
	}

	/**
	 * DataSetList의 복사본을 생성하여 반환한다.
	 * 포함된 각 DataSet도 복제된다.
	 *
	 * @return DataSetList의 복사본
	 * @exception CloneNotSupportedException 복제할 수 없는 경우
	 */
	public Object clone() throws CloneNotSupportedException {
		DataSetList copy = (DataSetList) super.clone();
		// The list copy is shallow at first. The loop below replaces each entry with its own
		// clone, so the two lists share no DataSet.
		copy.values = (List) ((ArrayList) values).clone();
		int count = copy.values.size();
		for (int i = 0; i < count; i++) {
			copy.values.set(i, ((DataSet) copy.values.get(i)).clone());
		}
		return copy;
	}
	
	/**
	 * values 리스트에 해당하는 인덱스 번호가 유효한지를 검증하여 반환한다.
	 * @param index  values 리스트에 해당하는 인덱스 번호
	 * @return values 리스트에 해당하는 인덱스가 유효한지를 반환한다.
	 */
	private boolean contains(int index) {
		return contains(index, false);
	}
	
	private boolean contains(int index, boolean increase) {
		// Example with size 3: indexes 0..2 are valid, or 0..3 when increase is true, which counts
		// the append position.
		int max = increase ? values.size() : values.size() - 1;
		return (index >= 0 && index <= max);
	}
	
	/**
	 * DataSet 이름의 유효성에 대한 검증처리
	 * 인자로 넘어오는 name 값이 유효하지 않다면 예외를 발생시킨다.
	 * @param name 해당 DataSet를 지칭하는 이름
	 */
	private void checkName(String name) {
		checkNameExcludeIndex(name, -1);
	}
	
	/**
	 * DataSet 이름의 유효성을 검증한다. 중복 검사에서 해당 인덱스의 항목은 제외한다.
	 * @param name 검증할 이름
	 * @param index 중복 검사에서 제외할 인덱스
	 */
	private void checkNameExcludeIndex(String name, int index) {
		if (name == null || "".equals(name)) {
			throw new IllegalArgumentException("No name specified");
		}
		else if (name.charAt(0) == ' ' && "".equals(name.trim())) {
			throw new IllegalArgumentException("Invalid name: \""+name+"\"");
		}
		else {
			int count = values.size();
			for (int i = 0; i < count; i++) {
				// The index -1 passed by checkName excludes nothing, so every entry is checked.
				if (i != index) {
					DataSet ds = (DataSet) values.get(i);
					if (ds.getName().equals(name)) {
						throw new IllegalArgumentException("Duplicate name: " + name);
					}
				}
			}
		}
	}
	
	private void readObject(ObjectInputStream in) throws Exception {
		in.defaultReadObject();
		// log is transient, so it must be recreated after deserialization or it would be null.
		log = LogFactory.getLog(DataSetList.class);
	}
}
