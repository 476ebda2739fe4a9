package com.alvavia.xplatform.compiler.element.extended;

import com.alvavia.xplatform.compiler.element.DataWidget;

/**
 * <p>
 *
 * Description    : This class implements ActiveX.
 * 
 */
public class ActiveX extends DataWidget {
    /**
     * The type can be changed, as for a known progid that stands for another widget.
     */
    private String type = "TOBE.widget.extended.ActiveX";

    /**
     * @see com.alvavia.xplatform.compiler.element.Widget#getType()
     */
    public String getType() {
        // Returns the value setType last stored; a null passed there replaces the default.
        return type;
    }

    public void setType(String type) {
        // No check is made on the name given.
        this.type = type;
    }

}
