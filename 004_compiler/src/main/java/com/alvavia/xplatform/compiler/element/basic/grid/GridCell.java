package com.alvavia.xplatform.compiler.element.basic.grid;

import com.alvavia.xplatform.compiler.element.Widget;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>
 *
 * Description    : This class implements grid entry.
 * 
 */
public class GridCell extends Widget {
    private Log log = LogFactory.getLog(GridCell.class);		
		

    /**
     * @see com.alvavia.xplatform.compiler.element.Widget#getType()
     */
    public String getType() {
		// Fixed type string, independent of any band or property.
		return "TOBE.widget.basic.GridFormatCell";
	}
       
    /**
	 * <p>
	 * 현재 워젯의 속성값을 넘겨준다.<br/>
	 * 
	 * </p>
	 *  
     *  @param name 속성 이름
     *  @return the value of this property
	 */
	public Object getProperty(String name) {
		// A property set on the cell itself takes precedence over the style.
		Object obj = super.getProperty(name);
		if (obj == null) {
			// Falls back to the style only when the direct value is null, so an explicitly stored
			// null also defers to the style.
			obj = getPropertyFromStyle(name);
		}
		return obj;
	}

}
