/*
 * Method metadata whose setReturn always throws UnsupportedOperationException, whatever the
 * argument.
 */
package com.alvavia.xplatform.compiler.element.metadata;

public class Constructor extends Method {

    public void setReturn(Parameter returnParameter) {
        throw new UnsupportedOperationException();
    }

}
