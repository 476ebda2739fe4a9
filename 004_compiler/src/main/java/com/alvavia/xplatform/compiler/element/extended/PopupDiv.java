/*
 * Reports the fixed type string TOBE.widget.extended.PopupDiv for a Container subclass, with a
 * no-argument constructor and one passing an id to Container.
 */
package com.alvavia.xplatform.compiler.element.extended;

import com.alvavia.xplatform.compiler.element.basic.Container;

/**
 * <p>
 *
 * Description    : This class implements popup div.
 * 
 */
public class PopupDiv extends Container {

	public PopupDiv() {
    }
    
    public PopupDiv(String id) {
        super(id);
    }
    
    /**
     * @see com.alvavia.xplatform.compiler.element.Widget#getType()
     */
    public String getType() {
        return "TOBE.widget.extended.PopupDiv";
    }
    
}
