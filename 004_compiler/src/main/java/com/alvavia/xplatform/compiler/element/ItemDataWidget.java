/*
 * Abstract data widget that holds one item DataSet in a plain field rather than in the element
 * property map.
 */
package com.alvavia.xplatform.compiler.element;

import com.alvavia.xplatform.data.DataSet;

public abstract class ItemDataWidget extends DataWidget {

	private DataSet itemData;

	public ItemDataWidget() {
	}

	public ItemDataWidget(String id) {
		super(id);
	}

	public DataSet getItemData() {
		return itemData;
	}

	public void setItemData(DataSet itemData) {
		this.itemData = itemData;
	}
}
