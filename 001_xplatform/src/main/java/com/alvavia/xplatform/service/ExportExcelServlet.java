/*
 * Builds an Excel (.xls) download from a grid layout and a data set that the client posts as
 * URL-encoded XML in the "data" parameter. A POST is parsed into an ExcelData, then turned into a
 * workbook, then written to the response as an attachment. The workbook is built in a fixed order:
 * column widths first, then the head band's rows and texts, then one block of body rows per data
 * set row, each block placed under the last row written. Cell styles are shared per workbook
 * through a cache held on the servlet, which is cleared for a workbook once it is built.
 */
package com.alvavia.xplatform.service;

import com.alvavia.xplatform.compiler.element.basic.Grid;
import com.alvavia.xplatform.compiler.element.basic.grid.GridBand;
import com.alvavia.xplatform.compiler.element.basic.grid.GridCell;
import com.alvavia.xplatform.compiler.element.basic.grid.GridFormat;
import com.alvavia.xplatform.compiler.element.basic.grid.GridFormatCol;
import com.alvavia.xplatform.compiler.element.basic.grid.GridFormatRow;
import com.alvavia.xplatform.data.DataSet;
import com.alvavia.xplatform.service.command.excel.ExcelData;
import com.alvavia.xplatform.service.command.excel.ExportExcelRuleSet;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.digester.Digester;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.CellRangeAddress;
import org.apache.poi.hssf.util.HSSFColor;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ExportExcelServlet extends HttpServlet {
	
	// Cell styles already made for each workbook, keyed by font and alignment.
	private final Map<HSSFWorkbook, Map<String, HSSFCellStyle>> styleCaches = new WeakHashMap<HSSFWorkbook, Map<String, HSSFCellStyle>>();
	
	/**
	 * Parse, build and send run in this order, and each step needs the result of the one before.
	 */
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		
		ExcelData excelData = receiveRequestStream(request);
		HSSFWorkbook workbook = getWorkbook(excelData.getGrid(), excelData.getDataSet());
		sendResponseStream(response, workbook);
	}

	// Return a HSSFWorkbook from a Grid and a DataSet.
	protected HSSFWorkbook getWorkbook(Grid grid, DataSet ds) {
		HSSFWorkbook workbook = createWorkbook();
		HSSFSheet sheet = createSheet(workbook, grid, ds);
		addHead(workbook, sheet, grid, ds);
		addBody(workbook, sheet, grid, ds);
		// The workbook is finished, so its styles no longer need to be looked up and its cache
		// entry is dropped here.
		synchronized (styleCaches) {
			styleCaches.remove(workbook);
		}
		return workbook;
	}
	
	protected HSSFWorkbook createWorkbook() {
		return new HSSFWorkbook();
	}
	
	protected HSSFSheet createSheet(HSSFWorkbook workbook, Grid grid, DataSet ds) {
		HSSFSheet sheet = workbook.createSheet();
		GridFormat gridFormat = grid.getFormat(0);
		int count = gridFormat.getFormatColumnCount();
		for (int i = 0; i < count; i++) {
			GridFormatCol gridColumn = gridFormat.getFormatColumn(i);
			int size = gridColumn.getInt("size");
			// POI column widths are in 1/256 of a character, so a size of 80 gives 80*256/8 =
			// 2560, which is ten characters wide.
			int width = size * 256 / 8;
			sheet.setColumnWidth(i, width);
		}
		return sheet;
	}
	
	protected void addHead(HSSFWorkbook workbook, HSSFSheet sheet, Grid grid, DataSet ds) {
		HSSFFont font = getHeadFont(workbook);
		addHeadRow(workbook, sheet, grid, ds);
		initHeadCell(workbook, sheet, font, grid, ds);
	}
	
	// Put the attributes of band 'head' rows.
	protected void addHeadRow(HSSFWorkbook workbook, HSSFSheet sheet, Grid grid, DataSet ds) {
		GridFormat gridFormat = grid.getFormat(0);
		int rowCount = gridFormat.getFormatRowCount();
		int columnCount = gridFormat.getFormatColumnCount();
		// i walks every format row, while index counts only head rows, so head rows are packed
		// from sheet row 0 whatever their position in the format.
		for (int i = 0, index = 0; i < rowCount; i++) {
			GridFormatRow gridRow = gridFormat.getFormatRow(i);
			if ("head".equals(gridRow.getString("band")) == false) {
				continue;
			}
			
			int size = gridRow.getInt("size");
			// Row heights are set in twentieths of a point, so a size of 24 gives 480, a 24-point
			// row.
			int height = size * 20;
			HSSFRow row = sheet.createRow(index++);
			row.setHeight((short)height);
			
			// Every cell is created up front so the head-cell pass and mergeCells can fetch any
			// cell in range with getCell.
			for (int j = 0; j < columnCount; j++) {
				row.createCell(j);
			}
		}
	}
	
	// Put the texts for band 'head' cells.
	protected void initHeadCell(HSSFWorkbook workbook, HSSFSheet sheet, HSSFFont font, Grid grid, DataSet ds) {
		GridBand gridHead = getGridHead(grid);
		int cellCount = gridHead.getCellCount();
		for (int i = 0; i < cellCount; i++) {
			GridCell gridCell = gridHead.getCell(i);
			
			// A missing row or column position defaults to 0 and a missing span to 1, so an
			// unplaced cell lands at the top left and merges nothing.
			int rowIndex = gridCell.getInt("row", 0);
			int columnIndex = gridCell.getInt("col", 0);
			int rowSpan = gridCell.getInt("rowspan", 1);
			int colSpan = gridCell.getInt("colspan", 1);
			String text = gridCell.getString("text");
			
			// Row positions are relative to the head block, which starts at sheet row 0, so
			// addHeadRow must already have created the row.
			HSSFRow row = sheet.getRow(rowIndex);
			HSSFCell cell = row.getCell(columnIndex);
			HSSFCellStyle style = createHeadCellStyle(workbook, font, gridCell);
			cell.setCellStyle(style);
			cell.setCellValue(new HSSFRichTextString(text));
			
			mergeCells(sheet, rowIndex, columnIndex, rowSpan, colSpan, style);
		}
	}
	
	protected void addBody(HSSFWorkbook workbook, HSSFSheet sheet, Grid grid, DataSet ds) {
		HSSFFont font = getBodyFont(workbook);
		int count = ds.getRowCount();
		// Body blocks start one row below the last head row.
		int rowIndex = sheet.getLastRowNum() + 1;
		int rowCount = getBodyRowCount(grid);
		for (int dsRowIndex = 0; dsRowIndex < count; dsRowIndex++) {
			addBodyRow(workbook, sheet, grid, ds, rowIndex);
			initBodyCell(workbook, sheet, font, grid, ds, rowIndex, dsRowIndex);
			// Each data set row takes as many sheet rows as the body band has; with one head row
			// and two body rows, data row 0 fills sheet rows 1 to 2 and data row 1 fills rows 3 to
			// 4.
			rowIndex += rowCount;
		}
	}
	
	protected void addBodyRow(HSSFWorkbook workbook, HSSFSheet sheet, Grid grid, DataSet ds, int rowIndex) {
		GridFormat gridFormat = grid.getFormat(0);
		int rowCount = gridFormat.getFormatRowCount();
		int columnCount = gridFormat.getFormatColumnCount();
		int index = rowIndex;
		for (int i = 0; i < rowCount; i++) {
			GridFormatRow gridRow = gridFormat.getFormatRow(i);
			String band = gridRow.getString("band");
			// A format row with no band counts as body, the same rule getBodyRowCount uses, so the
			// block height matches the rows created here.
			if (band != null && "body".equals(band) == false) {
				continue;
			}
			
			int size = gridRow.getInt("size");
			int height = size * 20;
			HSSFRow row = sheet.createRow(index++);
			row.setHeight((short)height);
			
			for (int j = 0; j < columnCount; j++) {
				row.createCell(j);
			}
		}
	}
	
	// Put the texts for band 'body' cells.
	protected void initBodyCell(HSSFWorkbook workbook, HSSFSheet sheet, HSSFFont font, Grid grid, DataSet ds, int sheetRowIndex, int dsRowIndex) {
		GridBand gridBody = getGridBody(grid);
		int cellCount = gridBody.getCellCount();
		for (int i = 0; i < cellCount; i++) {
			GridCell gridCell = gridBody.getCell(i);
			
			int rowIndex = gridCell.getInt("row", 0);
			int columnIndex = gridCell.getInt("col", 0);
			int rowSpan = gridCell.getInt("rowspan", 1);
			int colSpan = gridCell.getInt("colspan", 1);
			String text = gridCell.getString("text");

			// Text holding a colon is a binding: "x:EMP_NAME" reads column EMP_NAME of the current
			// data set row, while text without one is written as it is.
			int index = (text == null ? -1 : text.indexOf(':'));
			String value = (index == -1 ? text : ds.getString(dsRowIndex, text.substring(index + 1)));
			
			// Cell rows are offsets inside the current body block, so they are added to the
			// block's first sheet row.
			HSSFRow row = sheet.getRow(sheetRowIndex + rowIndex);
			HSSFCell cell = row.getCell(columnIndex);
			HSSFCellStyle style = createBodyCellStyle(workbook, font, gridCell);
			cell.setCellStyle(style);
			cell.setCellValue(new HSSFRichTextString(value));
			
			mergeCells(sheet, sheetRowIndex + rowIndex, columnIndex, rowSpan, colSpan, style);
		}
	}
	
	// Apply merge cells to the area specified by parameters.
	protected void mergeCells(HSSFSheet sheet, int rowIndex, int columnIndex, int rowSpan, int colSpan, HSSFCellStyle style) {
		// A 1-by-1 span needs no merged region.
		if (rowSpan == 1 && colSpan == 1) {
			return;
		}
		
		// The span's other cells get the same style so their borders match; the rows and cells
		// must already exist from the row-creation step.
		if (rowSpan > 1) {
			for (int i = 1; i < rowSpan; i++) {
				HSSFRow row = sheet.getRow(rowIndex + i);
				HSSFCell cell = row.getCell(columnIndex);
				cell.setCellStyle(style);
			}
		}
		if (colSpan > 1) {
			for (int i = 1; i < colSpan; i++) {
				HSSFRow row = sheet.getRow(rowIndex);
				HSSFCell cell = row.getCell(columnIndex + i);
				cell.setCellStyle(style);
			}
		}
		//Adds a merged region of cells on a sheet.
		sheet.addMergedRegion(new CellRangeAddress(
				rowIndex, rowIndex + rowSpan - 1,
				columnIndex, columnIndex + colSpan - 1));
	}
	
	// Returns the number of rows in band 'body'.
	protected int getBodyRowCount(Grid grid) {
		GridFormat gridFormat = grid.getFormat(0);
		int rowCount = gridFormat.getFormatRowCount();
		int n = 0;
		for (int i = 0; i < rowCount; i++) {
			GridFormatRow gridRow = gridFormat.getFormatRow(i);
			String band = gridRow.getString("band");
			// A null band counts as body here, which keeps the block height in step with
			// addBodyRow.
			if (band == null || "body".equals(band)) {
				n++;
			}
		}
		return n;
	}
	
	/**
	 * Returns the first band of format 0 whose id is "head", or null when there is none.
	 */
	protected GridBand getGridHead(Grid grid) {
		GridFormat format = grid.getFormat(0);
		int count = format.getBandCount();
		for (int i = 0; i < count; i++) {
			GridBand band = format.getBand(i);
			if ("head".equals(band.getProperty("id"))) {
				return band;
			}
		}
		return null;
	}
	
	/**
	 * Returns the first band of format 0 whose id is "body", or null when there is none.
	 */
	protected GridBand getGridBody(Grid grid) {
		GridFormat format = grid.getFormat(0);
		int count = format.getBandCount();
		for (int i = 0; i < count; i++) {
			GridBand band = format.getBand(i);
			if ("body".equals(band.getProperty("id"))) {
				return band;
			}
		}
		return null;
	}
	
	// Returns the HSSFCellStyle for band 'head' cells.
	protected HSSFCellStyle createHeadCellStyle(HSSFWorkbook workbook, HSSFFont font, GridCell gridCell) {
		return getCachedStyle(workbook, font, gridCell);
	}
	
	// One style per font and alignment in each workbook, made on first use and shared after.
	private HSSFCellStyle getCachedStyle(HSSFWorkbook workbook, HSSFFont font, GridCell gridCell) {
		Map<String, HSSFCellStyle> styles = getStyleCache(workbook);
		// The key joins the font index and the trimmed align text, for example "6|left top", so
		// head and body cells never share a style because each font is made separately.
		String key = font.getIndex() + "|" + findElementAlign(gridCell);
		HSSFCellStyle style = styles.get(key);
		if (style == null) {
			style = createBorderedStyle(workbook);
			style.setFont(font);
			applyAlignStyle(style, gridCell);
			styles.put(key, style);
		}
		return style;
	}
	
	private Map<String, HSSFCellStyle> getStyleCache(HSSFWorkbook workbook) {
		synchronized (styleCaches) {
			Map<String, HSSFCellStyle> styles = styleCaches.get(workbook);
			if (styles == null) {
				styles = new HashMap<String, HSSFCellStyle>();
				styleCaches.put(workbook, styles);
			}
			return styles;
		}
	}
	
	// Returns the HSSFCellStyle for band 'body' cells.
	protected HSSFCellStyle createBodyCellStyle(HSSFWorkbook workbook, HSSFFont font, GridCell gridCell) {
		return getCachedStyle(workbook, font, gridCell);
	}
	
	/**
	 * Defaults both alignments to center first, so a cell with no align, or with a word not
	 * matched below, stays centered.
	 */
	protected void applyAlignStyle(HSSFCellStyle style, GridCell gridCell) {
		//Set the type of horizontal alignment for the cell
		style.setAlignment(HSSFCellStyle.ALIGN_CENTER);

		//Set the type of vertical alignment for the cell
		style.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
		String align = findElementAlign(gridCell);
		if (align == null) {
			return;
		}
		
		// The align text is "horizontal vertical": "right bottom" gives right and bottom, while
		// "left" alone sets only the horizontal part and leaves the vertical centered.
		int index = align.indexOf(' ');
		String hAlign = (index == -1 ? align : align.substring(0, index));
		String vAlign = (index == -1 ? null : align.substring(index + 1));
		if ("left".equals(hAlign)) {
			style.setAlignment(HSSFCellStyle.ALIGN_LEFT);
		} else if ("center".equals(hAlign)) {
			style.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		} else if ("right".equals(hAlign)) {
			style.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
		}
		if ("top".equals(vAlign)) {
			style.setVerticalAlignment(HSSFCellStyle.VERTICAL_TOP);
		} else if ("middle".equals(vAlign)) {
			style.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
		} else if ("bottom".equals(vAlign)) {
			style.setVerticalAlignment(HSSFCellStyle.VERTICAL_BOTTOM);
		}
	}

	protected HSSFCellStyle createBorderedStyle(HSSFWorkbook workbook) {
		// A new style per call; callers reuse it per font and alignment, since the workbook
		// format caps how many styles it can hold.
		HSSFCellStyle style = workbook.createCellStyle();
		style.setBorderTop(HSSFCellStyle.BORDER_THIN);
		style.setTopBorderColor(HSSFColor.BLACK.index);
		style.setBorderRight(HSSFCellStyle.BORDER_THIN);
		style.setRightBorderColor(HSSFColor.BLACK.index);
		style.setBorderBottom(HSSFCellStyle.BORDER_THIN);
		style.setBottomBorderColor(HSSFColor.BLACK.index);
		style.setBorderLeft(HSSFCellStyle.BORDER_THIN);
		style.setLeftBorderColor(HSSFColor.BLACK.index);
		return style;
	}

	protected String findElementAlign(GridCell gridCell) {
		// The align value comes from the cell's style and is trimmed, so stray spaces do not
		// change the cache key or break the split on the first space.
		Object alignObj = gridCell.getPropertyFromStyle("align");
		if (alignObj == null) {
			return null;
		}
		return alignObj.toString().trim();
	}

	/**
	 * A new font is made on each call; addHead calls it once per workbook, so every head cell
	 * shares one bold font index.
	 */
	protected HSSFFont getHeadFont(HSSFWorkbook workbook) {
		HSSFFont font = workbook.createFont();
		font.setFontName("Malgun Gothic");
		font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
		return font;
	}
	
	/**
	 * Also made once per workbook, by addBody, and shared by all body cells.
	 */
	protected HSSFFont getBodyFont(HSSFWorkbook workbook) {
		HSSFFont font = workbook.createFont();
		font.setFontName("Malgun Gothic");
		return font;
	}

	protected ExcelData receiveRequestStream(HttpServletRequest request) throws IOException {
		String data = request.getParameter("data");
		// The parameter is decoded once more here, and the text is turned back into UTF-8 bytes to
		// match the encoding set on the source.
		data = URLDecoder.decode(data, "UTF-8");
		
		InputStream in = new ByteArrayInputStream(data.getBytes("UTF-8"));
		InputSource source = new InputSource();
		source.setByteStream(in);
		source.setEncoding("UTF-8");
		Digester digester = new Digester();
		digester.setValidating(false);
		// The rule set decides which object parse returns, and the cast relies on it being an
		// ExcelData.
		digester.addRuleSet(new ExportExcelRuleSet());
		try {
			// The request data is untrusted; do not resolve external entities.
			digester.setFeature("http://xml.org/sax/features/external-general-entities", false);
			digester.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			return (ExcelData) digester.parse(source);
		} catch (SAXException ex) {
			// Both parser failures become an IOException that keeps only the message, so doPost
			// declares only the servlet's own exception types.
			throw new IOException(ex.getMessage());
		} catch (ParserConfigurationException ex) {
			throw new IOException(ex.getMessage());
		} finally {
			try {
				in.close();
			} catch (IOException ex) {
			}
		}		
	}

	// Add proper headers to the response and write out HSSFWorkbook.
	protected void sendResponseStream(HttpServletResponse response, HSSFWorkbook workbook) throws IOException {
		response.setContentType("application/vnd.ms-excel");
		// The attachment disposition makes the browser save the file rather than show it.
		response.setHeader("Content-Disposition", new StringBuffer().append("attachment; filename=").append(getExcelFilename()).toString());
		OutputStream out = response.getOutputStream();
		try {
			workbook.write(out);
		} finally {
			try {
				// Closing the response stream commits the download, and an error while closing is
				// ignored because the workbook has already been written.
				out.close();
			} catch (IOException ex) {
			}
		}
	}

	protected String getExcelFilename() {
		// The timestamp runs to the millisecond, for example ExportExcel_<yyyyMMddHHmmssSSS>.xls,
		// which keeps close downloads apart.
		String now = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
		return new StringBuffer().append("ExportExcel_").append(now).append(".xls").toString();
	}
	
}
