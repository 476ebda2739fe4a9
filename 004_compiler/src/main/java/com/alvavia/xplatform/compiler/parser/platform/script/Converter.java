/*
 * Contract for producing converted script text; the source is supplied to the implementation, not
 * to convert.
 */
package com.alvavia.xplatform.compiler.parser.platform.script;

public interface Converter {

    String convert();

}
