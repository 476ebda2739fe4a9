/*
 * A DataWidget subclass whose getType always returns TOBE.widget.extended.Menu; one constructor
 * takes no arguments, the other hands an id to DataWidget.
 */
package com.alvavia.xplatform.compiler.element.extended;

import com.alvavia.xplatform.compiler.element.DataWidget;

/**
 * <p>
 *
 * Description    : This class implements menu.
 * 
 */
public class Menu extends DataWidget {

	public Menu() {
    }
    
    public Menu(String id) {
        super(id);
    }
    
    /**
     * @see com.alvavia.xplatform.compiler.element.Widget#getType()
     */
    public String getType() {
        return "TOBE.widget.extended.Menu";
    }
}
