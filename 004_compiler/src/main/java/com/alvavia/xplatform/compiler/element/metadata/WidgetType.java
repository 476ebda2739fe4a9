/*
 * An ElementType subtype that adds no members; GridType extends it.
 */
package com.alvavia.xplatform.compiler.element.metadata;

public class WidgetType extends ElementType {

    public WidgetType() {
    }

    public WidgetType(String type) {
        super(type);
    }

}
