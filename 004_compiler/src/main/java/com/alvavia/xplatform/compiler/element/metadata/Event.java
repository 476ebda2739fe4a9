/*
 * A Property created with "event" as its second constructor argument.
 */
package com.alvavia.xplatform.compiler.element.metadata;

public class Event extends Property {

    public Event() {
        this(null);
    }

    public Event(String name) {
        super(name, "event");
    }

}
