/*
 * A DataWidgetRule with no behaviour of its own; both constructors pass their arguments straight
 * to the matching DataWidgetRule constructors.
 */
package com.alvavia.xplatform.compiler.parser.platform.rule;

import com.alvavia.xplatform.compiler.element.metadata.ElementType;

class ItemDataWidgetRule extends DataWidgetRule {
    public ItemDataWidgetRule(ElementType elementType) {
        super(elementType);
    }

    public ItemDataWidgetRule(String className, ElementType elementType) {
        super(className, elementType);
    }
}
