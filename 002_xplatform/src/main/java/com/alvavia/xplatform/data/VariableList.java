package com.alvavia.xplatform.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * Variable의 리스트 처리를 위해 사용한다. 적재된 Variable의 순서와 이름을 통해서 각각의 Variable에 접근 할 수 있도록 지원한다.
 * </p>
 * <p/>
 * 이름은 리스트 안에서 유일하며, 이미 있는 이름의 Variable을 추가하면 같은 위치의 Variable을 바꾼다.
 * </p>
 *
 * @see DataSetList
 */
public class VariableList implements Cloneable, Serializable {
	private static final long serialVersionUID = -2318265024427417373L;

	/**
	 * Holds Variables in the order they were first added. Names are unique, so every lookup by
	 * name is a linear scan.
	 */
	private List values = new ArrayList();

	/**
	 * 이름이 일치하는 Variable을 반환한다.
	 *
	 * @param name 찾을 이름
	 * @return 해당명칭의 Variable, 없다면 null
	 */
	public Variable get(String name) {
		// An unknown name gives index -1, which get(int) turns into null.
		return get(indexOf(name));
	}

	/**
	 * 리스트내에서 해당 인덱스에 위치하는 Variable을 반환한다.
	 *
	 * @param index Variable의 인덱스
	 * @return index 위치에 있는 Variable, 범위를 벗어나면 null
	 */
	public Variable get(int index) {
		if (index >= 0 && index < values.size()) {
			return (Variable) values.get(index);
		}
		return null;
	}

	/**
	 * 이름이 일치하는 Variable의 값을 문자열로 반환한다.
	 *
	 * @param name 찾을 이름
	 * @return Variable의 문자열 값, 해당명칭의 Variable이 없다면 null
	 */
	public String getString(String name) {
		Variable var = get(name);
		return (var == null) ? null : var.getString();
	}

	/**
	 * Variable을 리스트 마지막에 추가한다. 같은 이름의 Variable이 있으면 그 위치의 Variable을 바꾼다.
	 *
	 * @param var 추가할 Variable
	 */
	public void add(Variable var) {
		// A replaced Variable keeps the old position, so the indices of the other Variables do not
		// shift.
		int index = indexOf(var.getName());
		if (index == -1) {
			values.add(var);
		}
		else {
			values.set(index, var);
		}
	}

	public void add(String name, String value) {
		add(Variable.createVariable(name, value));
	}

	public void add(String name, int value) {
		add(Variable.createVariable(name, value));
	}

	/**
	 * 값의 타입에 따라 Variable의 타입이 정해진다.
	 */
	public void add(String name, Object value) {
		Variable var = new Variable(name);
		var.set(value);
		add(var);
	}

	/**
	 * 리스트내의 현재 Variable의 개수를 반환한다.
	 * @return Variable의 개수
	 */
	public int size() {
		return values.size();
	}

	/**
	 * VariableList의 복사본을 생성하여 반환한다. 포함된 각 Variable도 복제된다.
	 *
	 * @return VariableList의 복사본
	 * @exception CloneNotSupportedException 복제할 수 없는 경우
	 */
	public Object clone() throws CloneNotSupportedException {
		VariableList vl = (VariableList) super.clone();
		// The list is copied first and then each element is replaced by its clone, so the copy
		// never shares its list with this one.
		vl.values = (List) ((ArrayList) values).clone();
		int count = vl.values.size();
		for (int i = 0; i < count; i++) {
			vl.values.set(i, ((Variable) vl.values.get(i)).clone());
		}
		return vl;
	}

	private int indexOf(String name) {
		int count = values.size();
		for (int i = 0; i < count; i++) {
			// A null name argument matches no Variable, since equals(null) is false.
			if (((Variable) values.get(i)).getName().equals(name)) {
				return i;
			}
		}
		return -1;
	}
}
