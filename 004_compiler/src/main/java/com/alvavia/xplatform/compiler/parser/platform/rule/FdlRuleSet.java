package com.alvavia.xplatform.compiler.parser.platform.rule;

import com.alvavia.xplatform.compiler.CompileLogger;
import com.alvavia.xplatform.compiler.element.metadata.ElementTypeList;
import com.alvavia.xplatform.compiler.parser.platform.io.FormFile;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.Rule;
import org.apache.commons.digester.RuleSetBase;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FdlRuleSet extends RuleSetBase {

    private Log				log				= LogFactory.getLog(FdlRuleSet.class);
    
    /**
     * Source form whose directories, filename and paths feed the rules; it must be set before
     * addRuleInstances runs, because that method dereferences it at once.
     */
    private FormFile		file			= null;							        // 폼 파일
    /**
     * Looked up by class name to give the Form rule and each widget rule its ElementType.
     */
    private ElementTypeList	elementTypeList	= null;						            // 엘리먼트 타입 리스트
    private CompileLogger	logger			= null;									// 로깅


    public FdlRuleSet(FormFile file, ElementTypeList list, CompileLogger logger) {
        this.file = file;
        this.elementTypeList = list;
        this.logger = logger;
    }

    /**
     * FDL2에 따라 사용될 Rule을 추가한다.
     * @see org.apache.commons.digester.RuleSetBase#addRuleInstances(org.apache.commons.digester.Digester)
     */
    public void addRuleInstances(Digester digester) {
        
        // baseDir is passed to every widget and dataset rule, while dir reaches only
        // TypeDefinitionRule.
        String baseDir = this.file.getBaseDir();
        String dir = this.file.getDir();
        if(log.isTraceEnabled()) {
            log.trace("FdlRuleSet.addRuleInstances(): baseDir=" + baseDir + ", dir=" + dir);
        }

        // 최상위 엘리먼트
        addFormRule(elementTypeList, digester, baseDir, dir, file);
        // FormStyleRule gets no arguments and finds its Form by peeking at the Digester stack
        // while FDL/Form/Style is open.
        addFormStyleRule(elementTypeList, digester, baseDir, dir, file);

        // Extended widget
        addActiveXRule(elementTypeList, digester, baseDir, dir);
        addAnimationRule(elementTypeList, digester, baseDir, dir);
        
        // Data Set
        addDataSetRule(elementTypeList, digester, baseDir, dir);
        
        // Data Widget
        addDataWidgetRule(elementTypeList, digester, baseDir, dir);
        addItemDataWidgetRule(elementTypeList, digester, baseDir, dir);
        addItemDataSetRule(elementTypeList, digester, baseDir, dir);

        // Container Widget
        addContainerWidgetRule(elementTypeList, digester, baseDir, dir);
        
        // Grid
        addGridRule(elementTypeList, digester, baseDir, dir);
        
        // Extended Data Widget 
        addExtendedDataWidgetRule(elementTypeList, digester, baseDir, dir);
    }
    
    private void addFormRule(ElementTypeList list, Digester digester, String baseDir, String dir, FormFile file) {
        String packageName = "com.alvavia.xplatform.compiler.element.basic";
        String className = packageName + ".Form";
        // addObjectCreate pushes a new Form when the FDL root opens and pops it when the root
        // closes, so the Form stays under every object created for the document's children.
        digester.addObjectCreate("FDL", className);
        // TypeDefinitionRule is the only rule here that receives both baseDir and dir.
        digester.addRule("FDL/TypeDefinition", new TypeDefinitionRule(baseDir, dir));
        
        // FormRule gets the same class name as the created object, plus the ElementType the list
        // holds for that class.
        digester.addRule("FDL/Form", new FormRule(className, list.getByClass(className), file));
    }
    
    private void addFormStyleRule(ElementTypeList list, Digester digester, String baseDir, String dir, FormFile file) {
        digester.addRule("FDL/Form/Style", new FormStyleRule());
    }
    
    private void addActiveXRule(ElementTypeList list, Digester digester, String baseDir, String dir) {
        String className = "com.alvavia.xplatform.compiler.element.extended.ActiveX";
        // ActiveX comes from the extended package but is registered like any layout widget,
        // through addWidget with a DataWidgetRule.
        addRule(list, digester, "*/Layout/ActiveX", className, baseDir);
    }
    
    private void addAnimationRule(ElementTypeList list, Digester digester, String baseDir, String dir) {
        String packageName = "com.alvavia.xplatform.compiler.element.object";
        String className = packageName + ".ShowAnimation"; 
        // Animation objects match under any Objects element, not only the form's, and are attached
        // to the parent through addWidget like widgets.
        addRule(list, digester, "*/Objects/ShowAnimation", className, baseDir);
        
        className = packageName + ".HideAnimation"; 
        addRule(list, digester, "*/Objects/HideAnimation", className, baseDir);
        
        className = packageName + ".TransAnimation"; 
        addRule(list, digester, "*/Objects/TransAnimation", className, baseDir);
    }

    private void addDataSetRule(ElementTypeList list, Digester digester, String baseDir, String dir) {
        addRule(digester, "FDL/Form/Objects/Dataset", "com.alvavia.xplatform.compiler.element.DataSetElement", "addDataSet", new DatasetRule(baseDir));
        digester.addRule("FDL/Form/Objects/Dataset/ColumnInfo/Column", new DatasetColumnRule());
        digester.addRule("FDL/Form/Objects/Dataset/ColumnInfo/ConstColumn", new DatasetConstantColumnRule());
        digester.addRule("FDL/Form/Objects/Dataset/Rows/Row", new DatasetRowRule());
        digester.addRule("FDL/Form/Objects/Dataset/Rows/Row/Col", new DatasetCellRule());

        String className = "com.alvavia.xplatform.compiler.element.BindItem";
        // Bind items are built with the generic ElementRule and handed to the parent through
        // addBindItem.
        addRule(digester, "FDL/Form/Bind/BindItem", className, "addBindItem", new ElementRule());
        
        // FDL2 Spec Allow Case
        digester.addRule("FDL/Form/Objects/Dataset/Columninfo/Column", new DatasetColumnRule());
        digester.addRule("FDL/Form/Objects/Dataset/Columninfo/ConstColumn", new DatasetConstantColumnRule());
        
        // Input Spec Allow Case
        digester.addRule("FDL/Form/Objects/Dataset/Contents/ColumnInfo/Column", new DatasetColumnRule());
        digester.addRule("FDL/Form/Objects/Dataset/Contents/ColumnInfo/ConstColumn", new DatasetConstantColumnRule());
        digester.addRule("FDL/Form/Objects/Dataset/Contents/Rows/Row", new DatasetRowRule());
        digester.addRule("FDL/Form/Objects/Dataset/Contents/Rows/Row/Col", new DatasetCellRule());
    }
    
    private void addDataWidgetRule(ElementTypeList list, Digester digester, String baseDir, String dir) {
        String packageName = "com.alvavia.xplatform.compiler.element.basic";
        String className = packageName + ".Button";
        // Each layout widget goes through the three-argument addRule, which looks up its
        // ElementType and attaches it to the parent with addWidget.
        addRule(list, digester, "*/Layout/Button", className, baseDir);
        
        className = packageName + ".Static";
        addRule(list, digester, "*/Layout/Static", className, baseDir);
        
        className = packageName + ".Edit";
        addRule(list, digester, "*/Layout/Edit", className, baseDir);

        className = packageName + ".TextArea";
        addRule(list, digester, "*/Layout/TextArea", className, baseDir);
        
        className = packageName + ".ImageViewer";
        addRule(list, digester, "*/Layout/ImageViewer", className, baseDir);
        
        className = packageName + ".CheckBox";
        addRule(list, digester, "*/Layout/CheckBox", className, baseDir);
    }
    
    private void addItemDataWidgetRule(ElementTypeList list, Digester digester, String baseDir, String dir) {
        String packageName = "com.alvavia.xplatform.compiler.element.basic";
        String className = packageName + ".Radio";
        addRule(list, digester, "*/Layout/Radio", className, baseDir);

        className = packageName + ".Combo";
        addRule(list, digester, "*/Layout/Combo", className, baseDir);

        className = packageName + ".ListBox";
        addRule(list, digester, "*/Layout/ListBox", className, baseDir);
    }
    
    private void addItemDataSetRule(ElementTypeList list, Digester digester, String baseDir, String dir) {
        String className = "com.alvavia.xplatform.compiler.element.DataSetElement";
        // Matches a Dataset at any depth, such as one nested in a widget element, and hands it to
        // the parent's setItemData; the form's own Objects/Dataset is not matched here because its
        // exact pattern wins.
        addRule(digester, "*/Dataset", className, "setItemData", new DatasetRule(baseDir));
        // For form-level datasets the exact patterns above take precedence, so each Column there
        // fires one DatasetColumnRule, not two.
        digester.addRule("*/Dataset/ColumnInfo/Column", new DatasetColumnRule());
        digester.addRule("*/Dataset/ColumnInfo/ConstColumn", new DatasetConstantColumnRule());
        digester.addRule("*/Dataset/Rows/Row", new DatasetRowRule());
        digester.addRule("*/Dataset/Rows/Row/Col", new DatasetCellRule());
    }
    
    private void addContainerWidgetRule(ElementTypeList list, Digester digester, String baseDir, String dir) {
        String packageName = "com.alvavia.xplatform.compiler.element.basic";
        String className = packageName + ".Div";
        addRule(list, digester, "*/Layout/Div", className, baseDir);        
    }
    
    private void addGridRule(ElementTypeList list, Digester digester, String baseDir, String dir){
        
        String packageName = "com.alvavia.xplatform.compiler.element.basic";
        String className = packageName + ".Grid";
        // Grid parts follow the Formats/Format/Band/Cell nesting, and each is chained to its
        // parent through its own method rather than addWidget.
        addRule(list, digester, "*/Layout/Grid", className, baseDir);
        
        className = packageName + ".grid.GridFormat"; 
        // Format, format column, format row and band use ElementRule and reach their parents
        // through addFormat, addFormatColumn, addFormatRow and addBand.
        addRule(digester, "*/Layout/Grid/Formats/Format", className, "addFormat", new ElementRule());
        
        className = packageName + ".grid.GridFormatCol"; 
        addRule(digester, "*/Layout/Grid/Formats/Format/Columns/Col", className, "addFormatColumn", new ElementRule());        
        
        className = packageName + ".grid.GridFormatRow";
        addRule(digester, "*/Layout/Grid/Formats/Format/Rows/Row", className, "addFormatRow", new ElementRule());
        
        className = packageName + ".grid.GridBand";
        addRule(digester, "*/Layout/Grid/Formats/Format/Band", className, "addBand", new ElementRule());
        
        className = packageName + ".grid.GridCell";
        // Cells alone use GridCellRule instead of the generic ElementRule.
        addRule(digester, "*/Layout/Grid/Formats/Format/Band/Cell", className, "addCell", new GridCellRule());
                
     // Input Spec Allow Case
        className = packageName + ".grid.GridFormatCol"; 
        // Col and Column both map to GridFormatCol through addFormatColumn.
        addRule(digester, "*/Layout/Grid/Formats/Format/Columns/Column", className, "addFormatColumn", new ElementRule());
    }
    
    private void addExtendedDataWidgetRule(ElementTypeList list, Digester digester, String baseDir, String dir) {
        String packageName = "com.alvavia.xplatform.compiler.element.extended";
        String className = packageName + ".Calendar";
        addRule(list, digester, "*/Layout/Calendar", className, baseDir);
        
        className = packageName + ".MaskEdit";
        addRule(list, digester, "*/Layout/MaskEdit", className, baseDir);

        className = packageName + ".Spin";
        addRule(list, digester, "*/Layout/Spin", className, baseDir);
        
        className = packageName + ".ProgressBar";
        addRule(list, digester, "*/Layout/ProgressBar", className, baseDir);

        className = packageName + ".GroupBox";
        addRule(list, digester, "*/Layout/GroupBox", className, baseDir);
        
        className = packageName + ".Tab";
        addRule(list, digester, "*/Layout/Tab", className, baseDir);
        
        className = packageName + ".Tabpage";
        // A Tabpage is matched under Tabpages here and under Contents below, with the same class
        // and addWidget in both cases.
        addRule(list, digester, "*/Layout/Tab/Tabpages/Tabpage", className, baseDir);

        // Input Spec Allow Case
        className = packageName + ".Tabpage";
        addRule(list, digester, "*/Layout/Tab/Contents/Tabpage", className, baseDir);

        className = packageName + ".Menu";
        addRule(list, digester, "*/Layout/Menu", className, baseDir);

        className = packageName + ".PopupMenu";
        addRule(list, digester, "*/Layout/PopupMenu", className, baseDir);
        
        className = packageName + ".PopupDiv";
        addRule(list, digester, "*/Layout/PopupDiv", className, baseDir);
    }
    
    private void addRule(ElementTypeList list, Digester digester, String objectName, String className, String baseDir) {
        // Every widget rule built here is a DataWidgetRule given the class name, the type found in
        // list under that name and baseDir, with addWidget as the parent method.
        addRule(digester, objectName, className, "addWidget", new DataWidgetRule(className, list.getByClass(className), baseDir));
    }

    private void addRule(Digester digester, String pattern, String className, String methodName, Rule rule) {
        // Single delegate, so every registration in this class passes pattern, class, parent
        // method and rule to DigesterUtils in one call.
        DigesterUtils.addRule(digester, pattern, className, methodName, rule);
    }
}
