package com.alvavia.xplatform.service;

import com.alvavia.xplatform.data.PlatformData;
import com.alvavia.xplatform.service.tx.ServiceHttpPlatformResponse;
import com.alvavia.xplatform.service.tx.ServicePlatformRequest;
import com.alvavia.xplatform.tx.HttpPlatformResponse;
import com.alvavia.xplatform.tx.PlatformException;
import com.alvavia.xplatform.tx.PlatformRequest;

import java.io.IOException;
import java.io.StringReader;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

/**
 * 플랫폼 뿐만 아니라 일반적인 HTTP 방식의 클라이언트로부터 파일 업로드를 받아 처리하는 기능을 수행하는 클래스이다. 이 클래스는 클라이언트로
 * 부터 전송된 HTTP 요청을 파싱하여 각종 요청 데이터를 수신한 후, 애플리케이션 별로 구현될 구체적인 비즈니스 로직을 수행하는 서비스 객체를
 * 호출하고 비즈니스 로직의 결과를 HTTP 응답을 통해 클라이언트에게 전송하는 역할을 한다. 이 클래스는 클라이언트로부터 전송된 HTTP 요청에
 * 포함된 파일 업로드를 감지하고 이를 파싱하는 기능을 수행하는 이외에는 어떤 구체적인 동작도 없으며, 업로드된 파일의 처리는 애플리케이션 별로
 * 별도의 확장된 클래스에서 모두 정의되어야한다. 즉, 서브 클래스에서 processUploadedFile 메소드에서 반드시 업로드된 파일의 처리는
 * 정의해야한다.
 * 
 */

public class UploadFileServlet extends HttpServlet {

	/**
	 * 클라이언트 혹은 각 프레임워크의 구현 클라이언트 객체에서 서버에 요청을 보냈을 때 수행된다. 업로드되어지는 파일을 입력 파라미터로 받아온
	 * 후, 각 업로드된 파일의 처리는 processUploadedFile 메소드로 넘기고 응답 데이터가 있다면 클라이언트에게 응답 메시지로 보낸다.
	 * 
	 * @param request
	 *            클라이언트로부터 서버에 전송된 요청 데이터에 대한 정보를 담고 있는 요청 객체
	 * @param response
	 *            서버에서 클라이언트에게 전송할 응답 데이터에 대한 정보를 담고 있는 응답 객체
	 */

	protected void doPost(HttpServletRequest request,
	  HttpServletResponse response) throws ServletException, IOException {
		// Only POST is handled here. GET is left to HttpServlet's default handling.
		List items = null;
		try {
			//업로드된 파일들을 받아와 items 리스트에 넣는다.
			items = parseHttpRequest(request);
		} catch (FileUploadException ex) {
			// Only the message of the upload failure is kept in the IOException.
			throw new IOException(ex.getMessage());
		}

		// 요청 메시지에 포함된 PlatformData를 파싱한다.
		PlatformData reqData = parsePlatformData(items);

		// 응답 데이터셋을 생성한다.
		PlatformData respData = new PlatformData();

		// reqData is null here when no _PlatformData_ field was sent, and it is passed on as null.
		// Form fields are skipped, and each file part goes to processUploadedFile in upload order.
		Iterator iter = items.iterator();
		
		//받은 파일들을 차례차례 처리한다.
		while (iter.hasNext()) {
			// 요청 메시지에 포함된 개별 파일을 처리한다.
			FileItem item = (FileItem) iter.next();
			if (item.isFormField())
				continue;
			processUploadedFile(item, reqData, respData);
		}

		// 응답 메시지와 같이 전송할 문자열 형식의 변수나 데이터셋이 있다면 응답 메시지에 포함시켜 전송한다.
		if (hasResponseData(reqData, respData)) {
			// Nothing is written to the response when respData holds no variable and no dataset.
			HttpPlatformResponse resp = new ServiceHttpPlatformResponse(response);
			resp.setData(respData);
			try {
				resp.sendData();
			} catch (PlatformException ex) {
				throw new IOException(ex.getMessage());
			}
		}
	}

	/**
	 * 클라이언트로부터 전송된 HTTP 요청을 파싱한다.
	 * 
	 * @param request
	 *            클라이언트로부터 서버에 전송된 요청 데이터에 대한 정보를 담고 있는 요청 객체
	 * @return 클라이언트로부터 전송받은 개별 업로드 항목에 대한 정보를 가진 객체로 구성된 리스트
	 */

	protected List parseHttpRequest(HttpServletRequest request)
	  throws FileUploadException {

		//  FileItem에 대한 기본 설정을 하는 factory를 생성한다.
		FileItemFactory factory = new DiskFileItemFactory();

		// 업로드된 파일의 파싱을 수행한다.
		ServletFileUpload upload = new ServletFileUpload(factory);

		// 다중 바이트 문자열을 지원하기 위한 인코딩은 UTF-8을 명시한다.
		upload.setHeaderEncoding("UTF-8");

		// HTTP 요청을 파싱하여 요청 메시지에 포함된 각종 업로드된 파일을 받아온다. 
		return upload.parseRequest(request);
	}

	/**
	 * 요청 메시지에 플랫폼 요청 데이터가 포함되어 있다면 이를 수신 및 파싱한다.
	 * 
	 * @param items
	 *            클라이언트로부터 전송받은 개별 업로드 항목에 대한 정보를 가진 객체로 구성된 리스트
	 * 
	 * @return 클라이언트로부터 PlatformData에 담겨 공유된 데이터
	 */

	protected PlatformData parsePlatformData(List items) throws IOException {
		
		// 대상 아이템들을 하나씩 접근하여 파싱한다.
		Iterator iter = items.iterator();
		// The first form field named _PlatformData_ is used. Any later ones are ignored.
		while (iter.hasNext()) {
			FileItem item = (FileItem) iter.next();
			//item에 파일을 포함하지 않고, PlatformData의 형식인 경우
			if (item.isFormField() && isPlatformData(item))
				return parsePlatformData(item);
		}

		// 만일 없다면 널값을 반환한다.
		return null;
	}

	/**
	 * 클라이언트로부터 전송된 데이터 중 PlatformData의 형식을 확인하고, 클라이언트와 서버 사이에 공유된 데이터를 PlatformData로
	 * 반환한다.
	 * 
	 * @param item
	 *            클라이언트로부터 전송받은 개별 항목
	 * 
	 * @return 클라이언트로부터 PlatformData에 담겨 공유된 데이터
	 */

	protected PlatformData parsePlatformData(FileItem item) throws IOException {
		// UTF-8로 지정하여 각 항목의 정보를 받아온다.
		String value = item.getString("UTF-8");

		// The reader is closed in finally even when receiveData fails. The PlatformException is
		// rethrown with only its message.
		StringReader reader = new StringReader(value);
		PlatformRequest req = new ServicePlatformRequest(reader);
		try {
			req.receiveData();
		} catch (PlatformException ex) {
			throw new IOException(ex.getMessage());
		} finally {
			reader.close();
		}

		return req.getData();
	}

	/**
	 * 클라이언트로부터 전송된 항목이 PlatformData를 데이터 형식으로 하여 전송되었는지의 여부를 판단한다.
	 * 
	 * @param item
	 *            클라이언트로부터 전송받은 개별 항목
	 * 
	 * @return 해당 항목이 PlatformData의 데이터 형식에 해당하는지의 여부를 반환
	 */

	protected boolean isPlatformData(FileItem item) {
		// The field name must match exactly, including case.
		return "_PlatformData_".equals(item.getFieldName());
	}

	/**
	 * 클라이언트로 부터 서버에 업로드 된 개별 파일을 처리한다. 인자로 받아온 item을 이용하여 주어진 작업을 수행한다.
	 * 
	 * @param item
	 *            클라이언트로부터 전송받은 개별 업로드 파일
	 * @param reqData
	 *            클라이언트로부터 전송받은 데이터셋
	 * @param respData
	 *            작업에 대한 로그 및 메세지등을 출력하기 위한 데이터셋
	 */

	protected void processUploadedFile(FileItem item,
	  PlatformData reqData, PlatformData respData) throws IOException {
	}

	/**
	 * PlatformData의 reqData와 respData를 이용하여 응답 데이터의 존재 여부를 판단한다. respData의 변수의 갯수 및
	 * 데이터셋의 갯수가 1개 이상이면 true를 반환하고 그렇지 않으면 false를 반환한다.
	 * 
	 * @param reqData
	 *            클라이언트와 각 객체 사이에서 공유되는 데이터셋
	 * @param respData
	 *            각 객체에서 생성된 클라이언트에서 반환할 응답 데이터셋
	 * @return 응답 데이터의 변수의 갯수 및 데이터셋의 갯수가 1개 이상일 경우 true, 그렇지 않으면 false
	 */

	protected boolean hasResponseData(PlatformData reqData, PlatformData respData) {
		// Only respData is consulted. reqData does not affect the result.
		return respData.getVariableCount() > 0 || respData.getDataSetCount() > 0;
	}
	
}
