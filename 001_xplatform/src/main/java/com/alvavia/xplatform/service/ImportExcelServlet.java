package com.alvavia.xplatform.service;

import com.alvavia.xplatform.data.DataSet;
import com.alvavia.xplatform.data.DataTypes;
import com.alvavia.xplatform.data.PlatformData;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.fileupload.FileItem;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class ImportExcelServlet extends UploadFileServlet {

	/**
	 * Only the first sheet is read. Its first physical row is the header, and every later row
	 * becomes one dataset row. A sheet with no rows still adds an empty dataset "ds" to the
	 * response.
	 */
	protected void processUploadedFile(FileItem item,
	  PlatformData reqData, PlatformData respData)
	  throws IOException {
		// 업로드된 엑셀 파일로부터 워크북을 생성한다.
		HSSFWorkbook workbook = createWorkbook(item);
		// 워크북으로부터 첫 번째 시트를 얻는다.
		HSSFSheet sheet = workbook.getSheetAt(0);
		Iterator rowIter = sheet.rowIterator();
		// 첫 번째 행을 처리한다. (헤더)
		DataSet ds = new DataSet("ds");
		Map columns = new HashMap();
		if (rowIter.hasNext())
			columns = addHead((HSSFRow) rowIter.next(), reqData, ds);

		// 그 다음 행부터 단일 행씩 처리한다. (몸체)
		while (rowIter.hasNext())
			addBody((HSSFRow) rowIter.next(), ds, columns);
			
		// PlatformData에 데이터셋을 추가한다.
		respData.addDataSet(ds);
	}

	/**
	 * The stream is closed even when parsing fails. A failure while closing is ignored.
	 */
	protected HSSFWorkbook createWorkbook(FileItem item)
	  throws IOException {
		InputStream in = item.getInputStream();
		try {
			//엑셀 파일로부터 워크북을 생성한다.
			return new HSSFWorkbook(in);
		} finally {
			try {
				in.close();
			} catch (IOException ex) {
			}
		}
	}

	/**
	 * Header cells whose text has no entry in the ColumnMapping dataset are skipped. The returned
	 * map is keyed by Excel column index, so body cells are matched by position, not by header
	 * text.
	 */
	protected Map addHead(HSSFRow row, PlatformData reqData, DataSet ds) {
		// PlatformData에 저장되어 있는 컬럼 매핑용 맵을 생성한다.
		Map map = getColumnMappingMap(reqData);
		// 엑셀 컬럼 위치 -> 데이터셋 컬럼명
		Map columns = new HashMap();
		// 엑셀파일의 컬럼명을 이용하여 데이터셋의 헤더를 채운다.
		Iterator cellIter = row.cellIterator();
		while (cellIter.hasNext()) {
			HSSFCell cell = (HSSFCell) cellIter.next();
			String value = cell.getRichStringCellValue().getString();
			String columnName = (String) map.get(value);
			if (columnName == null)
				continue;
			// DataSet에 컬럼을 추가한다. 이때, 컬럼의 타입은 무조건 string으로 한다.
			ds.addColumn(columnName, DataTypes.STRING, 256);
			columns.put(new Integer(cell.getColumnIndex()), columnName);
		}
		return columns;
	}

	protected void addBody(HSSFRow row, DataSet ds, Map columns) {
		// DataSet에 새로운 행을 추가한다.
		int rowIndex = ds.newRow();
		Iterator cellIter = row.cellIterator();
		// 각 셀 별로 해당 셀의 내용을 읽어서 해당하는 값의 형식을 변환해서 추가한다.
		while (cellIter.hasNext()) {
			HSSFCell cell = (HSSFCell) cellIter.next();
			// 매핑되지 않은 컬럼의 셀은 건너뛴다.
			String columnName = (String) columns.get(new Integer(cell.getColumnIndex()));
			if (columnName == null)
				continue;
			switch (cell.getCellType()) {
			case HSSFCell.CELL_TYPE_BOOLEAN:
				ds.set(rowIndex, columnName, cell.getBooleanCellValue());
				break;
			case HSSFCell.CELL_TYPE_NUMERIC:
				if (HSSFDateUtil.isCellDateFormatted(cell)) {
					ds.set(rowIndex, columnName, cell.getDateCellValue());
				} else {
					// Non-date numbers are stored as plain text without trailing zeros. For
					// example, 12.50 gives "12.5", and 1000.0 gives "1000" rather than "1E+3".
					ds.set(rowIndex, columnName, BigDecimal.valueOf(cell.getNumericCellValue())
							.stripTrailingZeros().toPlainString());
				}
				break;
			case HSSFCell.CELL_TYPE_STRING:
				ds.set(rowIndex, columnName, cell.getRichStringCellValue().getString());
				break;
			case HSSFCell.CELL_TYPE_FORMULA:
				// The formula text is stored, not its computed value.
				ds.set(rowIndex, columnName, cell.getCellFormula());
				break;
			// Blank and error cells leave the column unset in the new row.
			case HSSFCell.CELL_TYPE_BLANK:
			case HSSFCell.CELL_TYPE_ERROR:
			default:
				// Do nothing.
				break;
			}
		}
	}

	/**
	 * Builds a map from header name to dataset column name using the ColumnMapping rows. When a
	 * header name repeats, the later row wins.
	 */
	protected Map getColumnMappingMap(PlatformData data) {
		Map map = new HashMap();
		// 컬럼 매핑 데이터셋으로부터 컬럼 매핑용 맵을 생성한다.
		DataSet ds = data.getDataSet("ColumnMapping");
		int rowCount = ds.getRowCount();
		for (int i = 0; i < rowCount; i++) {
			String headName = ds.getString(i, "HeadName");
			String columnName = ds.getString(i, "ColumnName");
			// 구조는 ("헤더명" -> "컬럼명") 이다.
			map.put(headName, columnName);
		}
		return map;
	}
	
}
