/*
 * Digester rule that writes one cell into the dataset on top of the stack. Begin keeps the
 * element's id attribute and body keeps its text. End stores that text under the id in the last
 * row, which the row rule has just added.
 */
package com.alvavia.xplatform.service.command.excel;

import com.alvavia.xplatform.data.DataSet;

import org.apache.commons.digester.Rule;
import org.xml.sax.Attributes;

class DatasetCellRule extends Rule {
    
    private String id;
    private String value;
    
    public DatasetCellRule() {
        
    }
    
    public void begin(String namespace, String name, Attributes attributes) throws Exception {
        // The same instance handles every cell, so both fields are cleared first to keep a
        // previous cell's id or text from carrying over.
        this.id = null;
        this.value = null;
        
        for (int i = 0; i < attributes.getLength(); i++) {
            String localName = attributes.getLocalName(i);
            if ("".equals(localName))
                localName = attributes.getQName(i);
            String value = attributes.getValue(i);
            
            if ("id".equals(localName)) {
                this.id = value;
                break;
            }
        }
    }
    
    public void body(String namespace, String name, String text) throws Exception {
        this.value = text;
    }
    
    public void end(String namespace, String name) {
        DataSet ds = (DataSet) this.digester.peek();
        ds.set(ds.getRowCount() - 1, this.id, this.value);
    }
}
