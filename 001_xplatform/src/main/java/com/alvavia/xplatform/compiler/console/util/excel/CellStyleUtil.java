/*
 * Builds Apache POI HSSF cell styles and fonts for a spreadsheet table and creates styled cells in
 * a row. Every style method starts from the centred default style and adds borders, fill and font
 * to it. Each call creates a new style and font in the given workbook rather than reusing one.
 * Title cells get medium borders, an aqua solid fill and a bold font, while data cells get thin
 * top and bottom borders, medium side borders and an optional fill.
 */
package com.alvavia.xplatform.compiler.console.util.excel;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;

public class CellStyleUtil {

    private static HSSFFont getDefaultFont(HSSFWorkbook wb){

        return wb.createFont();

    }

    private static HSSFFont getTitleFont(HSSFWorkbook wb)
    {
        HSSFFont font = getDefaultFont(wb);

        font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);

        return font;
    }


    public static HSSFCellStyle getDefaultCellStyle(HSSFWorkbook wb){

        HSSFCellStyle cellStyle = wb.createCellStyle();
        //Text Alignment..
        cellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);

        return cellStyle;

    }

    public static HSSFCellStyle getTitleCellStyle(HSSFWorkbook wb)
    {

        HSSFCellStyle cellStyle = getDefaultCellStyle(wb);

        //set Style
        cellStyle.setBorderTop(HSSFCellStyle.BORDER_MEDIUM);
        cellStyle.setBorderBottom(HSSFCellStyle.BORDER_MEDIUM);
        cellStyle.setBorderLeft(HSSFCellStyle.BORDER_MEDIUM);
        cellStyle.setBorderRight(HSSFCellStyle.BORDER_MEDIUM);

        // Fill colour is the aqua palette entry; it only shows because the solid pattern is set on
        // the next line.
        cellStyle.setFillForegroundColor(HSSFColor.AQUA.index);
        cellStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);

        //font
        cellStyle.setFont(getTitleFont(wb));

        return cellStyle;
    }


    /**
     * Alignment "right", "left" or "center" overrides the centred default, and null or any other
     * string keeps centre. A bgColor of 0 means no fill, so only a non-zero palette index gets a
     * solid fill.
     */
    public static HSSFCellStyle getDataCellStyle(HSSFWorkbook wb, String align, short bgColor)
    {

        HSSFCellStyle cellStyle = getDefaultCellStyle(wb);

        if(align != null)
        {
            if(align.equals("right"))
                cellStyle.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
            else if(align.equals("left"))
                cellStyle.setAlignment(HSSFCellStyle.ALIGN_LEFT);
            else if(align.equals("center"))
                cellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
        }

        if(bgColor != 0)
        {
            cellStyle.setFillForegroundColor(bgColor);
            cellStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
        }

        //set-border-style..
        cellStyle.setBorderTop(HSSFCellStyle.BORDER_THIN);
        cellStyle.setBorderBottom(HSSFCellStyle.BORDER_THIN);

        cellStyle.setBorderLeft(HSSFCellStyle.BORDER_MEDIUM);
        cellStyle.setBorderRight(HSSFCellStyle.BORDER_MEDIUM);

        //font
        cellStyle.setFont(getDefaultFont(wb));

        return cellStyle;
    }

    public static HSSFCellStyle getLastDataCellStyle(HSSFWorkbook wb)
    {
        // Same as a data style with centre alignment and no fill, but with a medium bottom border
        // so the last row closes with the same weight as the title border.
        HSSFCellStyle cellStyle = getDataCellStyle(wb, null, (short)0);

        cellStyle.setBorderBottom(HSSFCellStyle.BORDER_MEDIUM);

        return cellStyle;
    }




    /**
     *
     * row를 이용하여 cell을 생성한다.
     */
    public static HSSFCell createCell(HSSFRow row, short column, String text, HSSFCellStyle cellStyle)
    {
        HSSFCell cell = row.createCell(column);

        // Null or empty text leaves the cell without a value, yet the style is still applied so
        // its borders and fill show.
        if(text != null && text.length() > 0){
            cell.setCellValue(new HSSFRichTextString(text));
        }

        cell.setCellStyle(cellStyle);

        return cell;
    }
}
