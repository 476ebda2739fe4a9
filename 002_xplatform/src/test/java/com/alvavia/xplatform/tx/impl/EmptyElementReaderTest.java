/*
 * Checks that EmptyElementReader adds empty="true" only to self-closing start tags that have no
 * empty attribute. Comments, CDATA, DOCTYPE, processing instructions, end tags and a "/>" inside a
 * quoted value are left as they are.
 */
package com.alvavia.xplatform.tx.impl;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.io.StringWriter;

import org.junit.Test;

public class EmptyElementReaderTest {

    @Test
    public void marksOnlySelfClosingStartTagsWithoutEmpty() throws Exception {
        String xml = "<a x=\"/>\"/><!-- <b/> --><![CDATA[<c/>]]><!DOCTYPE r><?p <q/>?><d empty=\"false\"/><e f='1'/></g>";
        EmptyElementReader reader = new EmptyElementReader(new StringReader(xml));
        StringWriter out = new StringWriter();
        // A seven-char buffer makes tags span several read calls.
        char[] buffer = new char[7];
        for (int n; (n = reader.read(buffer)) != -1;) {
            out.write(buffer, 0, n);
        }
        assertEquals("<a x=\"/>\" empty=\"true\"/><!-- <b/> --><![CDATA[<c/>]]><!DOCTYPE r><?p <q/>?><d empty=\"false\"/><e f='1' empty=\"true\"/></g>",
                out.toString());
    }
}
