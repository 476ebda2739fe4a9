package com.alvavia.xplatform.data;

import java.util.EventListener;

/**
 * DataSet의 변경에 대한 이벤트를 통보받기 위한 인터페이스.<br>
 */
public interface DataSetListener extends EventListener 				{
	/**
	 * 데이터셋이 구조가 변경하였을 때 이 이벤트를 받는다.<br>
	 * @see com.alvavia.xplatform.data.DataSetEvent DataSetEvent
	 */
	void structureChanged(DataSetEvent event);

	/**
	 * 데이터셋의 데이터가 변경된 후 일어난 이벤트를 받는다.<br>
	 * <code>DataSetEvent</code>은 변경된 행과 컬럼을 제공한다. 전체 행에서 변한 경우에 firstRow/lastRow 는 0과 <code>java.lang.Integer.MAX_VALUE</code>이 된다. 또한 전체 컬럼에서 변한 경우에는 컬럼의 정보는 전체 컬럼을 뜻하는 <code>DataSetEvent.ALL_COLUMNS</code>가 된다.
	 * @see com.alvavia.xplatform.data.DataSetEvent DataSetEvent
	 */
	void dataUpdated(DataSetEvent event);

	/**
	 * 데이터셋에 row가 추가 되었을 때 발생하는 이벤트를 받는다.<br>
	 * @see com.alvavia.xplatform.data.DataSetEvent DataSetEvent
	 */
	void rowInserted(DataSetEvent event);

	/**
	 * 데이터셋에 row가 삭제 되었을 때 발생하는 이벤트를 받는다.<br>
	 * @see com.alvavia.xplatform.data.DataSetEvent DataSetEvent
	 */
	void rowRemoved (DataSetEvent event);

}
