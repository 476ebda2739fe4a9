package com.alvavia.xplatform.compiler.element.basic.grid;

import com.alvavia.xplatform.compiler.element.Widget;

/**
 * <p>
 *
 * Description    : This class implements grid format row.
 * 
 */
public class GridFormatRow extends Widget {
    /**
     * @see com.alvavia.xplatform.compiler.element.Widget#getType()
     */
    public String getType() {
        // Constant type string; the row holds no state of its own.
        return "TOBE.widget.basic.GridFormatRow";
    }

}
