/*
 * Holds the rules of one stylesheet as an ordered list of StyleSelector entries, together with the
 * CssFile they belong to.
 */
package com.alvavia.xplatform.compiler.element.metadata;

import com.alvavia.xplatform.compiler.parser.platform.io.CssFile;

import java.util.ArrayList;
import java.util.List;

public class StylePage {

    private CssFile cssFile;
    private List ruleList = new ArrayList();

    /**
     * Unlike ElementType's index getters there is no range check, so a bad index throws
     * IndexOutOfBoundsException.
     */
    public StyleSelector getRule(int index) {
        return (StyleSelector) ruleList.get(index);
    }

    public void addRule(StyleSelector rule) {
        ruleList.add(rule);
    }

    /**
     * An out-of-range index throws here as well, instead of being ignored.
     */
    public void removeRule(int index) {
        ruleList.remove(index);
    }

    public void clearRules() {
        ruleList.clear();
    }

    public int getRuleCount() {
        return ruleList.size();
    }

    public CssFile getCssFile() {
        return cssFile;
    }

    public void setCssFile(CssFile cssFile) {
        this.cssFile = cssFile;
    }

}
