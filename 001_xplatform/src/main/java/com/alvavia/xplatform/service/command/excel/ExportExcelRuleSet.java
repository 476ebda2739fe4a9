package com.alvavia.xplatform.service.command.excel;

import com.alvavia.xplatform.compiler.parser.platform.rule.ElementRule;
import com.alvavia.xplatform.compiler.parser.platform.rule.GridCellRule;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.Rule;
import org.apache.commons.digester.RuleSetBase;

public class ExportExcelRuleSet extends RuleSetBase {
    
    public void addRuleInstances(Digester digester) {
        addRootRule(digester);
        addGridRule(digester);
        addDataSetRule(digester);
    }
    
    private void addRootRule(Digester digester) {
        digester.addObjectCreate("*/Root", "com.alvavia.xplatform.service.command.excel.ExcelData");
    }
    
    private void addGridRule(Digester digester) {
        String packageName = "com.alvavia.xplatform.compiler.element.basic";
        
        digester.addObjectCreate("*/Root/Grid", packageName + ".Grid");
        digester.addSetProperties("*/Root/Grid");
        digester.addSetNext("*/Root/Grid", "setGrid");
        
        addRule(digester, "*/Root/Grid/Formats/Format", packageName + ".grid.GridFormat", "addFormat", new ElementRule());
        addRule(digester, "*/Root/Grid/Formats/Format/Columns/Column", packageName + ".grid.GridFormatCol", "addFormatColumn", new ElementRule());
        addRule(digester, "*/Root/Grid/Formats/Format/Rows/Row", packageName + ".grid.GridFormatRow", "addFormatRow", new ElementRule());
        addRule(digester, "*/Root/Grid/Formats/Format/Band", packageName + ".grid.GridBand", "addBand", new ElementRule());
        addRule(digester, "*/Root/Grid/Formats/Format/Band/Cell", packageName + ".grid.GridCell", "addCell", new GridCellRule());
    }
    
    /**
     * For example, a Dataset with Column id="A" and one Row holding Col id="A" with text x yields
     * a dataset with column A and one row whose A is x. The three rules create no objects, so each
     * one sees the dataset on top of the stack.
     */
    private void addDataSetRule(Digester digester) {
        String className = "com.alvavia.xplatform.compiler.element.DataSetElement";
        digester.addObjectCreate("*/Root/Dataset", className);
        digester.addSetProperties("*/Root/Dataset");
        digester.addSetNext("*/Root/Dataset", "setDataSet");
        digester.addRule("*/Root/Dataset/ColumnInfo/Column", new DatasetColumnRule());
        digester.addRule("*/Root/Dataset/Rows/Row", new DatasetRowRule());
        digester.addRule("*/Root/Dataset/Rows/Row/Col", new DatasetCellRule());
    }
    
    private void addRule(Digester digester, String pattern, String className, String methodName, Rule bodyRule) {
        digester.addObjectCreate(pattern, className);
        // Registered after the object-create rule, so its begin runs with the newly created object
        // already on top of the stack.
        digester.addRule(pattern, bodyRule);
        digester.addSetNext(pattern, methodName);
    }
}
