/*
 * Posts a dataset to /console/excel as the form field "data" holding PlatformXml, and reads the
 * answer back as an HSSF workbook with Apache POI. The first test checks the download headers, the
 * bold, solid-filled header row, the cell values and the right alignment of the number column. The
 * second checks that a table with more cells than the format has styles still comes out whole.
 * people builds the two-column table and download wraps and posts it.
 */
package com.alvavia.xplatform.compiler.console.servlet;

import static org.junit.Assert.assertEquals;

import com.alvavia.xplatform.EmbeddedWar;
import com.alvavia.xplatform.data.DataSet;
import com.alvavia.xplatform.data.DataTypes;
import com.alvavia.xplatform.data.PlatformData;

import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

/**
 * The dataset download of the running war: ExcelController with CreateWorkBook.
 */
public class ExcelControllerTest {

    @Test
    public void downloadsFirstDataSetAsWorkbook() throws Exception {
        DataSet ds = people("people");
        String[] names = {"Kim", "Lee"};
        for (int i = 0; i < names.length; i++) {
            int r = ds.newRow();
            ds.set(r, "NAME", names[i]);
            ds.set(r, "AGE", 30 + i);
        }
        HttpURLConnection con = download(ds);
        assertEquals(200, con.getResponseCode());
        assertEquals("application/x-ms-download", con.getContentType());
        // The file name is the dataset name plus .xls, so the dataset "people" gives people.xls.
        assertEquals("attachment; filename=\"people.xls\"", con.getHeaderField("Content-Disposition"));

        HSSFWorkbook workbook = new HSSFWorkbook(new ByteArrayInputStream(EmbeddedWar.read(con)));
        HSSFSheet sheet = workbook.getSheet("people");
        // The header row is found from getFirstRowNum rather than assumed to be row 0, and the
        // body rows are read relative to it.
        HSSFRow head = sheet.getRow(sheet.getFirstRowNum());
        assertEquals("NAME", head.getCell(0).getStringCellValue());
        assertEquals("AGE", head.getCell(1).getStringCellValue());
        HSSFCellStyle style = head.getCell(0).getCellStyle();
        assertEquals(HSSFCellStyle.SOLID_FOREGROUND, style.getFillPattern());
        assertEquals(HSSFFont.BOLDWEIGHT_BOLD, style.getFont(workbook).getBoldweight());
        for (int i = 0; i < names.length; i++) {
            HSSFRow row = sheet.getRow(head.getRowNum() + 1 + i);
            assertEquals(names[i], row.getCell(0).getStringCellValue());
            HSSFCell age = row.getCell(1);
            // AGE was set as an int but is read as a string cell, so numbers are written as text:
            // 30 + i gives "30" and then "31".
            assertEquals(String.valueOf(30 + i), age.getStringCellValue());
            assertEquals(HSSFCellStyle.ALIGN_RIGHT, age.getCellStyle().getAlignment());
        }
        // With two names after the header the last row is header + 2, which shows no extra rows
        // are written.
        assertEquals(head.getRowNum() + names.length, sheet.getLastRowNum());
    }

    @Test
    public void downloadsMoreCellsThanTheFormatHasStyles() throws Exception {
        // The old Excel format holds about 4000 cell styles; 2500 rows of two cells go past that.
        DataSet ds = people("many");
        for (int i = 0; i < 2500; i++) {
            int r = ds.newRow();
            ds.set(r, "NAME", "n" + i);
            ds.set(r, "AGE", i);
        }
        HttpURLConnection con = download(ds);
        assertEquals(200, con.getResponseCode());
        HSSFSheet sheet = new HSSFWorkbook(new ByteArrayInputStream(EmbeddedWar.read(con))).getSheet("many");
        HSSFRow last = sheet.getRow(sheet.getLastRowNum());
        // Row 2499 is the last one added, so its name is "n2499"; its AGE cell must still carry
        // the right-aligned style.
        assertEquals("n2499", last.getCell(0).getStringCellValue());
        assertEquals(HSSFCellStyle.ALIGN_RIGHT, last.getCell(1).getCellStyle().getAlignment());
    }

    private static DataSet people(String name) {
        DataSet ds = new DataSet(name);
        ds.addColumn("NAME", DataTypes.STRING, 20);
        ds.addColumn("AGE", DataTypes.INT, 4);
        return ds;
    }

    private static HttpURLConnection download(DataSet ds) throws Exception {
        PlatformData data = new PlatformData();
        data.addDataSet(ds);
        // The XML is URL-encoded once because it travels as a form value, which the container
        // decodes.
        String body = "data=" + URLEncoder.encode(EmbeddedWar.platformXml(data), "UTF-8");
        return EmbeddedWar.open("/console/excel", "application/x-www-form-urlencoded", body.getBytes("UTF-8"));
    }
}
