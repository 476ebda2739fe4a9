package com.alvavia.xplatform.compiler.element.basic.grid;

import com.alvavia.xplatform.compiler.element.Widget;

/**
 * <p>
 *
 * Description    : This class implements grid format column.
 * 
 */
public class GridFormatCol extends Widget {
    /**
     * @see com.alvavia.xplatform.compiler.element.Widget#getType()
     */
    public String getType() {
        // Constant type string; the column holds no state of its own.
        return "TOBE.widget.basic.GridFormatCol";
    }

}
