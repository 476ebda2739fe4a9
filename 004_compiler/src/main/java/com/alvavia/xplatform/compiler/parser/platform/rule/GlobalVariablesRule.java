/*
 * Loads a separate GlobalVariables XML file named by the matched element's url attribute and
 * merges its contents into the Application on top of the outer Digester stack. begin resolves the
 * url against baseDir and the application, stops quietly when the url is blank or the file is
 * missing, and otherwise runs a second Digester over the file with rules for images, variables and
 * datasets. That inner Digester starts with the Application pushed, so each parsed resource is
 * handed to one of its add methods.
 */
package com.alvavia.xplatform.compiler.parser.platform.rule;

import com.alvavia.xplatform.compiler.element.Application;
import com.alvavia.xplatform.compiler.parser.platform.io.CompilePathUtils;
import com.alvavia.xplatform.compiler.parser.platform.io.XmlFile;

import java.io.IOException;
import java.io.Reader;

import org.apache.commons.digester.Digester;
import org.apache.commons.digester.Rule;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.Attributes;

class GlobalVariablesRule extends Rule {

    private Log log = LogFactory.getLog(GlobalVariablesRule.class);

    private String baseDir;

    public GlobalVariablesRule(String baseDir) {
        this.baseDir = baseDir;
    }

    public void begin(String namespace, String name, Attributes attributes) throws
            Exception {
        // Read from the outer parse, before the local digester below shadows the inherited field.
        Application app = (Application)digester.peek();

        String url = attributes.getValue("url");

        if(log.isTraceEnabled()) {
            log.trace("GlobalVariablesRule.begin(): app=" + app + ", url=" +
                    url + ", baseDir=" + baseDir);
        }

        // Missing or whitespace-only values, such as "   ", end the rule without an error.
        if(!this.isValidUrl(url)) {
            if(log.isDebugEnabled()) {
                log.debug("올바르지 않은 경로: url=" + url);
            }
            return;
        }

        String filename = CompilePathUtils.getPath(app, baseDir, url);
        XmlFile file = new XmlFile(filename);

        // A missing file is not an error; the element is simply ignored.
        if(!file.exists()) {
            // 파일이 없을 경우
            if(log.isDebugEnabled()) {
                log.debug("파일이 존재하지 않습니다.: file=" + filename);
            }
            return;
        }
        
        // This local shadows the inherited digester field for the rest of the method, so the calls
        // below configure only the nested parse.
        Digester digester = new Digester();
        this.addImageRule(digester);
        this.addVariableRule(digester);
        this.addDatasetRule(digester);
        
        // Pushed as the root object so that addImageResource, addVariableResource and addDataSet
        // act on the application itself.
        digester.push(app);

        Reader reader = file.getReader();
        try {
            // Parse failures propagate out of begin; the finally block still closes the reader and
            // swallows any error from closing it.
            digester.parse(reader);
        } finally {
            try {
                reader.close();
            } catch(IOException e) {
            }
        }
    }

    private void addImageRule(Digester digester) {
        String pattern = "GlobalVariables/Images/Image";
        String className = "com.alvavia.xplatform.compiler.element.ImageResource";
        String methodName = "addImageResource";
        Rule rule = new ElementRule();
        DigesterUtils.addRule(digester, pattern, className, methodName, rule);
    }

    private void addVariableRule(Digester digester) {
        String pattern = "GlobalVariables/Variable";
        String className = "com.alvavia.xplatform.compiler.element.VariableResource";
        String methodName = "addVariableResource";
        Rule rule = new ElementRule();
        DigesterUtils.addRule(digester, pattern, className, methodName, rule);
    }
    
    private void addDatasetRule(Digester digester) {
        String pattern = "GlobalVariables/Dataset";
        String className = "com.alvavia.xplatform.compiler.element.DataSetElement";
        String methodName = "addDataSet";
        Rule rule = new DatasetRule(baseDir);
        DigesterUtils.addRule(digester, pattern, className, methodName, rule);

        digester.addRule("GlobalVariables/Dataset/ColumnInfo/Column",
                new DatasetColumnRule());
        digester.addRule("GlobalVariables/Dataset/ColumnInfo/ConstColumn",
                new DatasetConstantColumnRule());
        digester.addRule("GlobalVariables/Dataset/Rows/Row",
                new DatasetRowRule());
        digester.addRule("GlobalVariables/Dataset/Rows/Row/Col",
                new DatasetCellRule());
        
        // Input Spec Allow Case
        digester.addRule("GlobalVariables/Dataset/Contents/ColumnInfo/Column",
                new UnsupportedPatternRule("GlobalVariables/Dataset/Contents/ColumnInfo/Column"));
        digester.addRule("GlobalVariables/Dataset/Contents/ColumnInfo/ConstColumn",
                new UnsupportedPatternRule("GlobalVariables/Dataset/Contents/ColumnInfo/ConstColumn"));
        digester.addRule("GlobalVariables/Dataset/Contents/Rows/Row",
                new UnsupportedPatternRule("GlobalVariables/Dataset/Contents/Rows/Row"));
        digester.addRule("GlobalVariables/Dataset/Contents/Rows/Row/Col",
                new UnsupportedPatternRule("GlobalVariables/Dataset/Contents/Rows/Row/Col"));      
    }
    
    /**
     * Example: null and "  " give false, while " vars.xml " gives true; the value itself is not
     * trimmed.
     */
    private boolean isValidUrl(String url) {
        if(url == null)
            return false;
        if(url.trim().length() <= 0)
            return false;
        return true;
    }
}
