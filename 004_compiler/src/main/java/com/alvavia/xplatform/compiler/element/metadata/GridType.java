/*
 * A WidgetType subtype that adds no members; its constructors pass straight through.
 */
package com.alvavia.xplatform.compiler.element.metadata;

public class GridType extends WidgetType {

    public GridType() {
    }

    public GridType(String type) {
        super(type);
    }

}
