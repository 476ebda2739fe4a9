/*
 * Posts a grid layout together with its dataset, as XML in the form field "data", to
 * /service/excel/export and reads the answered workbook with Apache POI. The grid has two head
 * rows, the first with one cell spanning both columns, and one body row bound to NAME and AGE. The
 * first test expects the head text, one merged region, one sheet row per dataset row and the body
 * alignments; the second swaps in 2500 generated rows to pass the format's style limit.
 */
package com.alvavia.xplatform.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alvavia.xplatform.EmbeddedWar;

import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

/**
 * The Excel export of the running war: ExportExcelServlet with ExportExcelRuleSet.
 */
public class ExportExcelServletTest {

    /**
     * Head band cells carry fixed text, while body cells with "bind:" take the named dataset
     * column for each row; only the NAME body cell has a style, align:left.
     */
    private static final String GRID = "<Root><Grid id=\"grid\"><Formats><Format id=\"default\">"
            + "<Columns><Column size=\"80\"/><Column size=\"40\"/></Columns>"
            + "<Rows><Row size=\"24\" band=\"head\"/><Row size=\"20\" band=\"head\"/><Row size=\"20\" band=\"body\"/></Rows>"
            + "<Band id=\"head\"><Cell row=\"0\" col=\"0\" colspan=\"2\" text=\"Person\"/>"
            + "<Cell row=\"1\" col=\"0\" text=\"Name\"/><Cell row=\"1\" col=\"1\" text=\"Age\"/></Band>"
            + "<Band id=\"body\"><Cell row=\"0\" col=\"0\" text=\"bind:NAME\" style=\"align:left;\"/>"
            + "<Cell row=\"0\" col=\"1\" text=\"bind:AGE\"/></Band>"
            + "</Format></Formats></Grid>"
            + "<Dataset id=\"ds\"><ColumnInfo><Column id=\"NAME\" type=\"string\" size=\"20\"/><Column id=\"AGE\" type=\"int\"/></ColumnInfo>"
            + "<Rows><Row><Col id=\"NAME\">Kim</Col><Col id=\"AGE\">30</Col></Row>"
            + "<Row><Col id=\"NAME\">Lee</Col><Col id=\"AGE\">41</Col></Row></Rows></Dataset></Root>";

    @Test
    public void exportsHeadMergedAndBodyRows() throws Exception {
        // The servlet decodes the parameter once more after the container did.
        String data = URLEncoder.encode(URLEncoder.encode(GRID, "UTF-8"), "UTF-8");
        HttpURLConnection con = EmbeddedWar.open("/service/excel/export",
                "application/x-www-form-urlencoded", ("data=" + data).getBytes("UTF-8"));
        assertEquals(200, con.getResponseCode());
        assertEquals("application/vnd.ms-excel", con.getContentType());
        String disposition = con.getHeaderField("Content-Disposition");
        // Only the fixed prefix and the .xls suffix are compared; the middle of the name is not
        // checked.
        assertTrue(disposition, disposition.startsWith("attachment; filename=ExportExcel_") && disposition.endsWith(".xls"));

        HSSFSheet sheet = new HSSFWorkbook(new ByteArrayInputStream(EmbeddedWar.read(con))).getSheetAt(0);
        assertEquals("Person", sheet.getRow(0).getCell(0).getStringCellValue());
        assertEquals(1, sheet.getNumMergedRegions());
        // colspan="2" on head row 0, column 0 covers columns A and B of the first sheet row,
        // giving A1:B1.
        assertEquals("A1:B1", sheet.getMergedRegion(0).formatAsString());
        assertEquals("Name", sheet.getRow(1).getCell(0).getStringCellValue());
        assertEquals("Age", sheet.getRow(1).getCell(1).getStringCellValue());
        // Body rows start at sheet row 2, after the two head rows, so dataset row i lands on sheet
        // row 2 + i.
        assertEquals("Kim", sheet.getRow(2).getCell(0).getStringCellValue());
        assertEquals("30", sheet.getRow(2).getCell(1).getStringCellValue());
        assertEquals("Lee", sheet.getRow(3).getCell(0).getStringCellValue());
        assertEquals("41", sheet.getRow(3).getCell(1).getStringCellValue());
        assertEquals(3, sheet.getLastRowNum());
        assertEquals(HSSFCellStyle.ALIGN_LEFT, sheet.getRow(2).getCell(0).getCellStyle().getAlignment());
        // The AGE body cell has no style attribute and is expected to come out centered.
        assertEquals(HSSFCellStyle.ALIGN_CENTER, sheet.getRow(2).getCell(1).getCellStyle().getAlignment());
    }

    @Test
    public void exportsMoreCellsThanTheFormatHasStyles() throws Exception {
        // The old Excel format holds about 4000 cell styles; 2500 rows of two cells go past that.
        StringBuffer rows = new StringBuffer();
        for (int i = 0; i < 2500; i++) {
            rows.append("<Row><Col id=\"NAME\">n").append(i).append("</Col><Col id=\"AGE\">").append(i).append("</Col></Row>");
        }
        // The pattern needs ">" right after "<Row", so the layout's "<Row size=" rows never match;
        // the greedy .* then spans both sample dataset rows and they are replaced by the generated
        // ones.
        String grid = GRID.replaceFirst("<Rows><Row>.*</Rows></Dataset>", "<Rows>" + rows + "</Rows></Dataset>");
        String data = URLEncoder.encode(URLEncoder.encode(grid, "UTF-8"), "UTF-8");
        HttpURLConnection con = EmbeddedWar.open("/service/excel/export",
                "application/x-www-form-urlencoded", ("data=" + data).getBytes("UTF-8"));
        assertEquals(200, con.getResponseCode());
        HSSFSheet sheet = new HSSFWorkbook(new ByteArrayInputStream(EmbeddedWar.read(con))).getSheetAt(0);
        // Two head rows plus 2500 body rows fill sheet rows 0 to 2501.
        assertEquals(2501, sheet.getLastRowNum());
        assertEquals("n2499", sheet.getRow(2501).getCell(0).getStringCellValue());
        assertEquals(HSSFCellStyle.ALIGN_LEFT, sheet.getRow(2501).getCell(0).getCellStyle().getAlignment());
    }
}
