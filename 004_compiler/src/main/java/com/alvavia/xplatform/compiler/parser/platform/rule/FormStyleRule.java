/*
 * For each FDL/Form/Style element, reads its url attribute and appends it to the style URLs of the
 * Form on top of the Digester stack; a missing url attribute or a null peek adds nothing.
 */
package com.alvavia.xplatform.compiler.parser.platform.rule;

import com.alvavia.xplatform.compiler.element.basic.Form;

import org.apache.commons.digester.Rule;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.Attributes;

class FormStyleRule extends Rule {

    private Log log = LogFactory.getLog(FormStyleRule.class);

    public FormStyleRule() {
    }

    public void begin(String namespace, String name, Attributes attributes) throws
            Exception {

        Form form = (Form)digester.peek();

        String url = attributes.getValue("url");

        if(log.isTraceEnabled()) {
            log.trace("FormStyleRule.begin(): url=" + url);
        }

        // value가 있을 때만 사용함
        if(form != null && url != null) {
            form.addStyleUrl(url);
        }
    }
}
