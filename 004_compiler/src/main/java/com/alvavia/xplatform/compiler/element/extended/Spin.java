package com.alvavia.xplatform.compiler.element.extended;

import com.alvavia.xplatform.compiler.element.DataWidget;

/**
 * <p>
 *
 * Description    : This class implements spin box.
 * 
 */
public class Spin extends DataWidget {

	/**
	 * No-argument form leaves id setup to DataWidget's default constructor.
	 */
	public Spin() {
    }
    
    public Spin(String id) {
        super(id);
    }
    
    /**
     * @see com.alvavia.xplatform.compiler.element.Widget#getType()
     */
    public String getType() {
        // Constant type string identifying the spin widget.
        return "TOBE.widget.extended.Spin";
    }

}
