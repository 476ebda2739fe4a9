/*
 * Digester rule that appends an empty row to the dataset on top of the stack for each row element,
 * so later cell writes to the last row land in it.
 */
package com.alvavia.xplatform.service.command.excel;

import com.alvavia.xplatform.data.DataSet;

import org.apache.commons.digester.Rule;
import org.xml.sax.Attributes;

class DatasetRowRule extends Rule {
    
    public DatasetRowRule() {
        
    }
    
    public void begin(String namespace, String name, Attributes attributes) throws Exception {
        DataSet ds = (DataSet) this.digester.peek();
        ds.newRow();
    }
}
