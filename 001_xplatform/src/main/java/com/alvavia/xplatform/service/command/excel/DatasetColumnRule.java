/*
 * Digester rule that declares one dataset column from a column element's id, type and size
 * attributes. A missing type defaults to string and a missing size to 256, and the column is added
 * only while the dataset on top of the stack holds no data.
 */
package com.alvavia.xplatform.service.command.excel;

import com.alvavia.xplatform.data.DataSet;
import com.alvavia.xplatform.data.DataTypes;

import org.apache.commons.digester.Rule;
import org.xml.sax.Attributes;

class DatasetColumnRule extends Rule {
    
    public DatasetColumnRule() {
        
    }
    
    public void begin(String namespace, String name, Attributes attributes) throws Exception {
        String id = null;
        String type = null;
        String size = null;
        
        for (int i = 0; i < attributes.getLength(); i++) {
            String localName = attributes.getLocalName(i);
            // When the parser is not namespace-aware the local name is empty, so the qualified
            // name is matched instead.
            if ("".equals(localName))
                localName = attributes.getQName(i);
            String value = attributes.getValue(i);
            
            if ("id".equals(localName)) id = value;
            else if ("type".equals(localName)) type = value;
            else if ("size".equals(localName)) size = value;
        }
        
        if (type == null) type = "string";
        if (size == null) size = "256";
        
        if (id == null || type == null || size == null) {
            StringBuffer sb = new StringBuffer();
            sb.append("id=").append(id)
              .append(", type=").append(type)
              .append(", size=").append(size);
            // Thrown when the element has no id attribute; the message lists all three values.
            throw new IllegalArgumentException(sb.toString());
        }
        
        int dataType = DataTypes.toIntType(type);
        // A non-numeric size such as "abc" makes this throw NumberFormatException before any
        // column is added.
        int dataSize = Integer.parseInt(size);
        
        DataSet ds = (DataSet) this.digester.peek();
        if (!ds.hasData()) {
            ds.addColumn(id, dataType, dataSize);
        }
    }
}
