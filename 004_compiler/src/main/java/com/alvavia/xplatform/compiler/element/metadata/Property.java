/*
 * A Member with three constructors that pass the name, and an optional second argument, straight
 * to Member.
 */
package com.alvavia.xplatform.compiler.element.metadata;

public class Property extends Member {

    public Property() {
    }

    public Property(String name) {
        super(name);
    }

    public Property(String name, String type) {
        super(name, type);
    }

}
