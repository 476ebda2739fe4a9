/*
 * Root object that the export rule set builds for the Root element; the parsed grid and dataset
 * reach it through the two setters, and either stays null when its element is absent.
 */
package com.alvavia.xplatform.service.command.excel;

import com.alvavia.xplatform.compiler.element.basic.Grid;
import com.alvavia.xplatform.data.DataSet;

public class ExcelData {
    
    private Grid grid;
    private DataSet ds;
    
    public ExcelData() {
        
    }
    
    public Grid getGrid() {
        return this.grid;
    }
    
    public void setGrid(Grid grid) {
        this.grid = grid;
    }
    
    public DataSet getDataSet() {
        return this.ds;
    }
    
    public void setDataSet(DataSet ds) {
        this.ds = ds;
    }
}
