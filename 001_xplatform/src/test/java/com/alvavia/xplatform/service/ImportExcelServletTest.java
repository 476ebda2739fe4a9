/*
 * Builds small HSSF workbooks in memory, uploads each to /service/excel/import as multipart form
 * data together with a ColumnMapping table in PlatformXml, and reads the dataset "ds" from the
 * answer. Each mapping row pairs a header text of sheet row 0 with the dataset column name to give
 * it. The tests check the column names and order, that sheet columns with no mapping are left out,
 * and how number and date cells turn into text.
 */
package com.alvavia.xplatform.service;

import static org.junit.Assert.assertEquals;

import com.alvavia.xplatform.EmbeddedWar;
import com.alvavia.xplatform.data.DataSet;
import com.alvavia.xplatform.data.DataTypes;
import com.alvavia.xplatform.data.PlatformData;
import com.alvavia.xplatform.tx.PlatformRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.util.GregorianCalendar;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

/**
 * The Excel import of the running war: ImportExcelServlet on UploadFileServlet.
 */
public class ImportExcelServletTest {

    /**
     * Each part begins with "--" plus this boundary, and the body ends with "--" plus it plus
     * "--".
     */
    private static final String BOUNDARY = "----excel";

    @Test
    public void importsMappedSheetAsDataSet() throws Exception {
        HSSFWorkbook workbook = new HSSFWorkbook();
        HSSFSheet sheet = workbook.createSheet();
        HSSFCellStyle date = workbook.createCellStyle();
        date.setDataFormat(workbook.createDataFormat().getFormat("yyyy-mm-dd"));
        String[] heads = {"Name", "Age", "Joined"};
        HSSFRow row = sheet.createRow(0);
        for (int i = 0; i < heads.length; i++) {
            row.createCell(i).setCellValue(heads[i]);
        }
        row = sheet.createRow(1);
        row.createCell(0).setCellValue("Kim");
        row.createCell(1).setCellValue(30);
        row.createCell(2).setCellValue(new GregorianCalendar(2015, 2, 4).getTime());
        // POI stores a date as a number; only this date format lets the import tell the cell is a
        // date.
        row.getCell(2).setCellStyle(date);
        String[] columns = {"NAME", "AGE", "JOINED"};
        DataSet ds = importSheet(workbook, heads, columns);
        assertEquals(3, ds.getColumnCount());
        assertEquals(1, ds.getRowCount());
        assertEquals("NAME", ds.getColumn(0).getName());
        assertEquals("AGE", ds.getColumn(1).getName());
        assertEquals("JOINED", ds.getColumn(2).getName());
        // AGE is expected to come back as a string column even though its sheet cell is numeric.
        assertEquals(DataTypes.STRING, ds.getColumn(1).getDataType());
        assertEquals("Kim", ds.getString(0, "NAME"));
        // A number cell comes as its plain decimal text, a date cell as a date.
        assertEquals("30", ds.getString(0, "AGE"));
        // The date comes back as one digit string: year, month, day, then hours down to
        // milliseconds, all zero here.
        assertEquals("20150304000000000", ds.getString(0, "JOINED"));
    }

    @Test
    public void leavesOutUnmappedColumns() throws Exception {
        HSSFWorkbook workbook = new HSSFWorkbook();
        HSSFSheet sheet = workbook.createSheet();
        String[][] cells = {{"NAME", "AGE", "CITY"}, {"Kim", "30", "Seoul"}, {"Park", "25", "Busan"}};
        for (int r = 0; r < cells.length; r++) {
            HSSFRow row = sheet.createRow(r);
            for (int c = 0; c < cells[r].length; c++) {
                row.createCell(c).setCellValue(cells[r][c]);
            }
        }
        // AGE is not wanted: each cell still goes under its own header's column.
        DataSet ds = importSheet(workbook, new String[] {"NAME", "CITY"}, new String[] {"name", "city"});
        // Only the two mapped columns appear, in the order of the mapping rows.
        assertEquals(2, ds.getColumnCount());
        assertEquals("name", ds.getColumn(0).getName());
        assertEquals("city", ds.getColumn(1).getName());
        assertEquals(2, ds.getRowCount());
        assertEquals("Kim", ds.getString(0, "name"));
        assertEquals("Seoul", ds.getString(0, "city"));
        assertEquals("Park", ds.getString(1, "name"));
        assertEquals("Busan", ds.getString(1, "city"));
    }

    @Test
    public void keepsFractionsAndLargeNumbers() throws Exception {
        HSSFWorkbook workbook = new HSSFWorkbook();
        HSSFSheet sheet = workbook.createSheet();
        sheet.createRow(0).createCell(0).setCellValue("PRICE");
        // 12.5 checks that a fraction is kept, and 3000000000 is above the int maximum 2147483647,
        // so it must come back whole, without an exponent or ".0".
        double[] prices = {12.5, 3000000000d};
        for (int i = 0; i < prices.length; i++) {
            sheet.createRow(i + 1).createCell(0).setCellValue(prices[i]);
        }
        DataSet ds = importSheet(workbook, new String[] {"PRICE"}, new String[] {"price"});
        assertEquals("12.5", ds.getString(0, "price"));
        assertEquals("3000000000", ds.getString(1, "price"));
    }

    /**
     * Writes the workbook to bytes, builds the mapping, then sends a two-part body with
     * _PlatformData_ first and the file second.
     */
    private static DataSet importSheet(HSSFWorkbook workbook, String[] heads, String[] columns) throws Exception {
        ByteArrayOutputStream xls = new ByteArrayOutputStream();
        workbook.write(xls);

        DataSet mapping = new DataSet("ColumnMapping");
        mapping.addColumn("HeadName", DataTypes.STRING, 32);
        mapping.addColumn("ColumnName", DataTypes.STRING, 32);
        for (int i = 0; i < heads.length; i++) {
            int r = mapping.newRow();
            mapping.set(r, "HeadName", heads[i]);
            mapping.set(r, "ColumnName", columns[i]);
        }
        PlatformData data = new PlatformData();
        data.addDataSet(mapping);

        ByteArrayOutputStream body = new ByteArrayOutputStream();
        part(body, "name=\"_PlatformData_\"", EmbeddedWar.platformXml(data).getBytes("UTF-8"));
        part(body, "name=\"file\"; filename=\"in.xls\"\r\nContent-Type: application/vnd.ms-excel", xls.toByteArray());
        body.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));

        HttpURLConnection con = EmbeddedWar.open("/service/excel/import",
                "multipart/form-data; boundary=" + BOUNDARY, body.toByteArray());
        assertEquals(200, con.getResponseCode());
        // Unlike EmbeddedWar.data, the answer is read here with no charset given.
        PlatformRequest answer = new PlatformRequest(new ByteArrayInputStream(EmbeddedWar.read(con)), "PlatformXml");
        answer.receiveData();
        // The import's result is looked up under the dataset name "ds".
        return answer.getData().getDataSet("ds");
    }

    /**
     * One part is the boundary line, the Content-Disposition header, a blank line, the content and
     * a CRLF that ends the part before the next boundary.
     */
    private static void part(ByteArrayOutputStream body, String disposition, byte[] content) throws Exception {
        body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; " + disposition + "\r\n\r\n").getBytes("UTF-8"));
        body.write(content);
        body.write("\r\n".getBytes("UTF-8"));
    }
}
