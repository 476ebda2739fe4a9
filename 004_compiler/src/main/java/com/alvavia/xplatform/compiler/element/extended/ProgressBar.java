/*
 * Reports the fixed type string TOBE.widget.extended.ProgressBar for a DataWidget subclass, with a
 * no-argument constructor and one passing an id to DataWidget.
 */
package com.alvavia.xplatform.compiler.element.extended;

import com.alvavia.xplatform.compiler.element.DataWidget;

/**
 * <p>
 *
 * Description    : This class implements progress bar.
 * 
 */
public class ProgressBar extends DataWidget {

	public ProgressBar() {
    }
    
    public ProgressBar(String id) {
        super(id);
    }
    
    /**
     * @see com.alvavia.xplatform.compiler.element.Widget#getType()
     */
    public String getType() {
        return "TOBE.widget.extended.ProgressBar";
    }
}
