/*
 * One preprocessor step: it may consume context words and append converted output.
 */
package com.alvavia.xplatform.compiler.parser.platform.script.converter.preprocessor;

public interface CheckReservedword {

	void convert(CheckContext checkContext, StringBuffer convertedString);

}
