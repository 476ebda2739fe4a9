/*
 * Sets up the administration console pages. If the tools folder under the web root is absent, it
 * downloads a zip resource into WEB-INF, unpacks it beside the zip, reads the saved console config
 * and has FormCompiler compile three forms with tools as the target. In either case it then
 * deletes WEB-INF/source and returns an absolute URL to the admin main page. extractAdminUi
 * fetches the zip through getAdminUiFile, checks each entry with isInsideDir and writes the file
 * entries through copyInputStream.
 */
package com.alvavia.xplatform.compiler.console.config;

import com.alvavia.xplatform.compiler.FormCompiler;
import com.alvavia.xplatform.compiler.console.config.bean.Config;
import com.alvavia.xplatform.compiler.util.FileUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

public class CreateAdminPage {

	public static String setup(HttpServletRequest req) throws Exception {

		Log log = LogFactory.getLog(CreateAdminPage.class);

		// admin page 생성 절차 
		// 0. 서버의 관리자 UI Zip 주소를 구성한다.
		// 1. 로컬환경에 관리자 UI(tools 폴더)가 있는지 확인한다.
		// 2. 없다면 서버의 zip을 받아 WEB-INF 아래에 푼다.
		// 3. FormCompiler에 콘솔 환경을 설정하여 관리자 화면을 컴파일한다.
		// 4. source 임시 폴더를 삭제한다.
		
		// 0.  
		// 관리자 UI 를 Setup 하기 위한 업데이트 Zip  파일 명
		String toolsZipName= "systemutils.zip"; 
		String serverName = req.getServerName();
		int serverPort = req.getServerPort();
		String contextPath = req.getContextPath();		
		// The zip is fetched from the application's own resource URL, not from a filesystem path;
		// getResource returns null when the resource is missing, and toString would then throw.
		String toolsZipUrl = req.getSession().getServletContext().getResource("/resource/files/" + toolsZipName).toString();
		
		// 1.
		ServletContext context = req.getSession().getServletContext();
		String localContextPath = context.getRealPath("/");
		String webContextPath = req.getContextPath();
		String resourcesPath = localContextPath + "WEB-INF" + File.separator ; 
		
		// The existence of tools is the only test here; once the folder exists, later calls skip
		// the download and the compile.
		File checkFile = new File(localContextPath + "tools"); 
		if( !checkFile.exists() ){
			// 2.
			String toolsZipLocal = resourcesPath + toolsZipName ;
			extractAdminUi(toolsZipUrl, toolsZipLocal);
			
			// 3. FormCompiler 호출
			Map resourceList = null;
			Map exscriptList = null;
			Map optionList = null;
			// Reads the editable config rather than the default one; its resource and exscript
			// maps are passed into the compile environment.
			Config consoleConfig  =  ConfigManager.readConfiguration ( context.getRealPath( "/" ) , false );
			resourceList = consoleConfig.getResourceList();
			exscriptList = consoleConfig.getExscriptList();
			
			Properties consoleEnv = new Properties();
			if (resourceList != null) consoleEnv.put("resourceList", resourceList);
			if (exscriptList != null) consoleEnv.put("exscriptList", exscriptList);
			if (optionList != null) consoleEnv.put("optionList", optionList);
			// 소스 파일들이 위치할 폴더 
			consoleEnv.put("sourceDir",resourcesPath + "source");	// Path of an admin resource files.	
			// targetDir is the same tools folder whose existence is checked above.
			consoleEnv.put("targetDir",localContextPath + "tools");
			consoleEnv.put("projectUrl","tools");
			consoleEnv.put("appName","env.xadl");
			consoleEnv.put("context",webContextPath); // Server Context URL.	
			consoleEnv.put("loaderPath", webContextPath + "/resources"); // Relative path for xplatform
			consoleEnv.put("compileList", new ArrayList());
			
			// 콘솔 환경 정보를 FormCompiler 에 넘김.
			FormCompiler compiler = new FormCompiler(consoleEnv);
			compiler.compile("admin::main.xfdl");
			compiler.compile("admin::info.xfdl");
			compiler.compile("dev::logger.xfdl");

			if(log.isInfoEnabled()) log.info("관리자 화면 컴파일 완료");
		} else {
			if(log.isInfoEnabled()) log.info("저장된 관리자 화면 리턴");
		}

		// 4. FormCompiler Generate 후 temp 삭제
		FileUtils.deleteFile(new File(resourcesPath + "source"));

		// Joins the scheme, host, port, context path and fixed page path, so the port appears even
		// when it is the scheme's default.
		return req.getScheme() + "://" + serverName + ":" + serverPort + contextPath + "/tools/admin/main.jsp";
	}
	
	private static void extractAdminUi(String adminZipUrl, String adminZipLocal) throws Exception {
		File file = CreateAdminPage.getAdminUiFile(adminZipUrl, adminZipLocal);
		
		Enumeration entries = null;
		ZipFile zipFile = null;
		try{
			// zip 파일 restore 
			zipFile = new ZipFile(file, "UTF-8");
			entries = zipFile.getEntries();
			while(entries.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) entries.nextElement();
				// Entries are extracted relative to the folder that holds the downloaded zip,
				// which is WEB-INF.
				String orgDirName = file.getParent() + File.separator;
				String entryFileName = entry.getName();
				// Rejects any entry whose resolved path leaves that folder, such as a name with
				// ../ segments, before anything from it is written.
				if( !isInsideDir(orgDirName, entryFileName) ){
					throw new IOException("Invalid zip entry: " + entryFileName);
				}

				// zip parent 폴더기준
				if( entry.isDirectory() ){
					new File(orgDirName + entryFileName).mkdir();
				}else{
					//상위 디렉토리를 생성
					if( entryFileName.indexOf("/") > -1 ){
						// Creates the parent folders one level at a time, because mkdir makes only
						// one level; for a/b/c.xml it creates a, then a/b.
						String[] tmpSplit = entryFileName.split("/");
						if( tmpSplit.length > 1 ){
							String tmpDir = "";
							for( int i=0; i<(tmpSplit.length-1); i++ ){
								tmpDir += tmpSplit[i] + File.separator;
								File tmpFile = new File(orgDirName + tmpDir);
								if( !tmpFile.exists() )
									tmpFile.mkdir();
							}
						}
					}							
					// 파일(들) 복사
					CreateAdminPage.copyInputStream(zipFile.getInputStream(entry),
							new BufferedOutputStream(new FileOutputStream(orgDirName + entryFileName)));
				}
			}
		}
		finally {
			// The downloaded zip is deleted whether extraction succeeded or failed; an IOException
			// here is only printed, so it does not replace an exception thrown by the loop.
			try {
				if (zipFile != null) {
					zipFile.close(); 
				}
				FileUtils.deleteFile(file);
			} 
			catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	private static boolean isInsideDir(String baseDir, String entryName) throws IOException {
		// Canonical paths resolve .. segments and symbolic links; adding the separator before the
		// prefix check keeps a sibling such as WEB-INF2 from matching WEB-INF.
		String base = new File(baseDir).getCanonicalPath();
		String target = new File(baseDir, entryName).getCanonicalPath();
		return target.equals(base) || target.startsWith(base + File.separator);
	}
	private static File getAdminUiFile(String adminZipUrl, String adminZipLocal) throws Exception {
		// 서버에서 다운로드 받은 zip 경로+파일명
		File adminFile = new File(adminZipLocal);

		// Overwrites any earlier copy at the local path; the URL content is then copied into it in
		// 1 KB chunks.
		FileOutputStream fileoutput = new FileOutputStream(adminFile);
		URL url = new URL(adminZipUrl);
		InputStream input = url.openStream();
		byte[] buf = new byte[1024];
		int length = 0;
		while ((length = input.read(buf)) > 0) {
			fileoutput.write(buf, 0, length);
		}
		fileoutput.close();
		input.close();	

		return adminFile;
	}
	private static void copyInputStream(InputStream in, OutputStream out) throws IOException{
		byte[] buffer = new byte[1024];
		int len;
		// Both streams are closed after the copy, so callers must not reuse them.
		while((len = in.read(buffer)) >= 0){
			out.write(buffer, 0, len);
		}
		in.close();
		out.close();
	}
}
