package com.alvavia.xplatform.compiler.element.metadata;

/**
 * A parameter or return value of a method.
 */
public class Parameter extends Member {

    /**
     * The return of a method that gives no result.
     */
    public static final Parameter VOID = new Parameter(null, "void");

    /**
     * Name and type stay null until set.
     */
    public Parameter() {
    }

    /**
     * The name may be null, as in VOID.
     */
    public Parameter(String name, String type) {
        super(name, type);
    }

}
