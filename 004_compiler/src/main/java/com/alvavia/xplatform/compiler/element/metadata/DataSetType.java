/*
 * An element type that also holds three more element types, for column, row and cell. Each is null
 * until its setter is called, and each is stored as given.
 */
package com.alvavia.xplatform.compiler.element.metadata;

public class DataSetType extends ElementType {

    private ElementType column;
    private ElementType row;
    private ElementType cell;

    public DataSetType() {
    }

    public ElementType getColumn() {
        return column;
    }

    public void setColumn(ElementType column) {
        this.column = column;
    }

    public ElementType getRow() {
        return row;
    }

    public void setRow(ElementType row) {
        this.row = row;
    }

    public ElementType getCell() {
        return cell;
    }

    public void setCell(ElementType cell) {
        this.cell = cell;
    }

}
