/*
 * Turns posted grid data into Excel downloads. The "data" request parameter is parsed as XML
 * platform data, and each dataset it contains is built into an HSSF workbook by CreateWorkBook.
 * sendFile then writes that workbook as an attachment named after the dataset with ".xls" added.
 * Errors in parsing or in sending are logged rather than rethrown.
 */
package com.alvavia.xplatform.compiler.console.servlet;

import com.alvavia.xplatform.compiler.console.util.excel.CreateWorkBook;
import com.alvavia.xplatform.data.DataSet;
import com.alvavia.xplatform.data.PlatformData;
import com.alvavia.xplatform.tx.PlatformException;
import com.alvavia.xplatform.tx.PlatformRequest;
import com.alvavia.xplatform.tx.PlatformType;

import java.io.OutputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class ExcelController extends HttpServlet {

	private Log log = LogFactory.getLog(ExcelController.class);

	public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException {
		doGet(req, res);
	}

	public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException {

		try {
			// The encoding has to be set before getParameter reads the body, or the parameter is
			// decoded with the container default.
			req.setCharacterEncoding("UTF-8");
		} catch (UnsupportedEncodingException une) {
		}

		String data = req.getParameter("data");

		StringReader in = new StringReader(data);
		PlatformRequest preq = new PlatformRequest(in, PlatformType.CONTENT_TYPE_XML);
		try {
			// A parse failure is only logged; getData is still called and the loop is skipped only
			// if it returns null.
			preq.receiveData();
		} catch (PlatformException pe) {
			if (log.isFatalEnabled()) {
				log.fatal("데이터 수신시 PlatformException 발생", pe);
			}
		}

		PlatformData pdata = preq.getData();
		if (pdata != null) {
			for (int i = 0; i < pdata.getDataSetCount(); i++) {
				DataSet gridData = pdata.getDataSet(i);
				try {
					CreateWorkBook workbook = new CreateWorkBook();
					// Each dataset is handled on its own, so a failure for one is logged and the
					// loop moves on to the next.
					sendFile(res, gridData.getName(), workbook.getWorkbook(gridData));
				} catch (Exception e) {
					if (log.isFatalEnabled()) {
						log.fatal("데이터 전송시 에러 발생", e);
					}
				}
			}
		}
	}

	/**
	 * Clears anything already buffered in the response, sets a download content type and
	 * attachment filename, then streams the workbook. The stream is closed in finally, and a close
	 * failure is logged as a warning. A dataset named "grid" downloads as "grid.xls".
	 */
	private void sendFile(HttpServletResponse response, String fileName, HSSFWorkbook workbook) throws Exception {

		OutputStream out = null;

		try {
			response.reset();
			// set to content type and header for download
			String contentType = "application/x-ms-download";
			response.setContentType(contentType);
			response.setHeader("Content-Disposition", new StringBuffer("attachment; filename=").append("\"").append(fileName).append(".xls\"").toString());

			out = response.getOutputStream();
			workbook.write(out);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					if (log.isWarnEnabled()) {
						log.warn("Outputstream close exception", e);
					}
				}
			}
		}
	}
}
