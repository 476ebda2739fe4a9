/*
 * Helpers that register the common object-create, optional custom rule and set-next sequence for
 * one Digester pattern.
 */
package com.alvavia.xplatform.compiler.parser.platform.rule;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.Rule;

/**
 * Digester 관련 유틸리티 클래스. 
 */
class DigesterUtils {
	
	public static void addRule(Digester p_digester, String p_pattern, String p_className, String p_methodName, Rule p_rule) {
		// Order matters: the object is created first so the custom rule's begin sees it on top,
		// and set-next hands it to the parent through p_methodName when the element ends.
		p_digester.addObjectCreate(p_pattern, p_className);
		p_digester.addRule(p_pattern, p_rule);
		p_digester.addSetNext(p_pattern, p_methodName);
	}

	public static void addRule(Digester p_digester, String p_pattern, String p_className, String p_methodName) {
		p_digester.addObjectCreate(p_pattern, p_className);
		p_digester.addSetNext(p_pattern, p_methodName);
	}

	/**
	 * Private constructor, so the class is used only through its static helpers.
	 */
	private DigesterUtils() {}
}
