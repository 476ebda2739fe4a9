/*
 * Turns a DataSet into a one-sheet HSSF workbook. The sheet is named after the data set, one title
 * row carries the column names, and one row per data row follows it. Columns are widened to fit
 * text at 300 width units per character, taking the widest of the title and every cell. Data cell
 * alignment is chosen from each column's data type, with one style per alignment shared across the
 * sheet.
 */
package com.alvavia.xplatform.compiler.console.util.excel;

import com.alvavia.xplatform.data.ColumnHeader;
import com.alvavia.xplatform.data.DataSet;
import com.alvavia.xplatform.data.DataTypes;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import java.util.HashMap;
import java.util.Map;

public class CreateWorkBook {

    private Log log = LogFactory.getLog(CreateWorkBook.class);

    /**
     * Column width units per character of text, so a 10-character name gives a width of 3000.
     */
    private final int widthRatio = 300;

    public HSSFWorkbook getWorkbook(DataSet data)
    {
        // workbook, sheet 생성하고,
        HSSFWorkbook workbook = new HSSFWorkbook();
        HSSFSheet sheet = getSheet(workbook, data.getName());

        // 컬럼명을 title로 붙인다.
        addTitleRow(workbook, sheet, data);

        // 데이터 붙인다.
        addDataRow(workbook, sheet, data);

        return workbook;
    }


    private HSSFSheet getSheet(HSSFWorkbook workbook, String sheetName)
    {
        log.debug("SheetName:" + sheetName);
        return workbook.createSheet(sheetName);

    }


    private void addTitleRow(HSSFWorkbook workbook, HSSFSheet sheet, DataSet data)
    {

        HSSFRow row = null;
        short colSeq = 0;

        // 첫 로우 생성
        row = sheet.createRow((short)sheet.getLastRowNum()+1);

        colSeq = 0;


        for(int i=0; i < data.getColumnCount() ; i++)
        {
            ColumnHeader columnHeader = data.getColumn(i);

            String colName= columnHeader.getName();


            // 셀을 생성한다.
            CellStyleUtil.createCell(row, colSeq, colName, CellStyleUtil.getTitleCellStyle(workbook));

            // Sets the starting width from the header length; addDataRow only ever widens it.
            sheet.setColumnWidth(colSeq,   (short) (colName.length() * widthRatio));

            colSeq ++;
        }
    }


    private void addDataRow(HSSFWorkbook workbook, HSSFSheet sheet, DataSet data)
    {
        HSSFRow row = null;
        short colSeq = 0;


        String align;
        short bgColor = 0;
        short colWidth = 0;
        String cellData = null;
        // One data style per alignment, shared by every cell of this sheet.
        Map<String, HSSFCellStyle> dataStyles = new HashMap<String, HSSFCellStyle>();

        for(int i=0; i < data.getRowCount() ; i++)
        {
            // 새로운 row를 생성,
            row = sheet.createRow((short)sheet.getLastRowNum()+1);

            // 첫셀 번호 초기화
            colSeq = 0;

            for(int j=0; j < data.getColumnCount(); j++)
            {

                //dataset의 타입에 "align"의 값을 설정한다.
                ColumnHeader columnHeader = data.getColumn(j);

                // Strings align left and dates centre, while numbers and any other type align
                // right.
                align = "right";
                if(columnHeader.getDataType() == DataTypes.STRING){
                    align = "left";
                } else if(columnHeader.getDataType() == DataTypes.DATE){
                    align = "center";
                }

                cellData = data.getString(i,j);

                // With bgColor fixed at 0 the key only needs the alignment, so at most three data
                // styles are created however many cells there are.
                HSSFCellStyle dataStyle = dataStyles.get(align);
                if(dataStyle == null){
                    dataStyle = CellStyleUtil.getDataCellStyle(workbook, align, bgColor);
                    dataStyles.put(align, dataStyle);
                }
                CellStyleUtil.createCell(row, colSeq, cellData, dataStyle);

                // 텍스트 길이에 따른 셀 크기 자동조절.
                colWidth = sheet.getColumnWidth(colSeq);
                // A null cell value counts as length 0 and so never widens the column. For
                // example, "hello world" gives 11 × 300 = 3300, which is applied only if it is
                // larger than the current width.
                int cellLength = cellData == null ? 0 : cellData.length();
                short tempColWidth = (short) (cellLength * widthRatio);
                if(colWidth < tempColWidth){
                    sheet.setColumnWidth(colSeq,  tempColWidth );
                }

                // cell seq 증가..
                colSeq++;

            }

        }
    }

}
