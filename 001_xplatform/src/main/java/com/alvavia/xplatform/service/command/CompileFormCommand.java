package com.alvavia.xplatform.service.command;

import com.alvavia.xplatform.compiler.CompileLog;
import com.alvavia.xplatform.compiler.CompileLogger;
import com.alvavia.xplatform.compiler.Debugger;
import com.alvavia.xplatform.compiler.FormCompiler;
import com.alvavia.xplatform.compiler.config.CompileProperties;
import com.alvavia.xplatform.compiler.config.Workspace;
import com.alvavia.xplatform.data.DataSet;
import com.alvavia.xplatform.data.DataSetList;
import com.alvavia.xplatform.data.DataTypes;
import com.alvavia.xplatform.data.PlatformData;
import com.alvavia.xplatform.data.VariableList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 폼소스를 컴파일하기 위한 명령이다.
 * 
 */
public class CompileFormCommand {
	private Log log = LogFactory.getLog(CompileFormCommand.class);

	/**
	 * 컴파일 로그를 위한 데이터셋 아이디다.
	 */
	public static final String COMPILE_LOG_NAME = "__CompileLog__";

	// 웹 버추얼 디렉토리
	private String webDir;

	// 작업 디렉토리
	private String workDir;

	/**
	 * 인스턴스를 생성한다.
	 * 
	 * @param webDir   웹 버추얼 디렉토리를 지정한다.
	 * @param workDir  작업 디렉토리를 지정한다.
	 */
	public CompileFormCommand(String webDir, String workDir) {
		this.webDir = webDir;
		this.workDir = workDir;
	}

	/**
	 * 웹 버추얼 디렉토리를 반환한다.
	 * 
	 * @return 웹 버추얼 디렉토리를 반환한다.
	 */
	public String getWebDir() {
		return this.webDir;
	}

	/**
	 * 웹 버추얼 디렉토리를 설정한다.
	 * 
	 * @param webDir  웹 버추얼 디렉토리를 지정다.
	 */
	public void setWebDir(String webDir) {
		this.webDir = webDir;
	}

	/**
	 * 작업 디렉토리를 반환한다.
	 * 
	 * @return 작업 디렉토리를 반환한다.
	 */
	public String getWorkDir() {
		return this.workDir;
	}

	/**
	 * 작업 디렉토리를 설정한다.
	 * 
	 * @param workDir  작업 디렉토리를 지정한다.			
	 */
	public void setWorkDir(String workDir) {
		this.workDir = workDir;
	}

	/**
	 * 컴파일러를 실행한다.
	 * 
	 * @param reqData  요청 데이터
	 * @return 응답 데이터
	 * @throws IOException
	 */
	public PlatformData execute(PlatformData reqData) throws IOException {
		// 입력을 점검한다.
		checkRequest(reqData);
		
		// 수행 명령을 추출한다.
		String command = getCommand(reqData);
		if (log.isDebugEnabled()) {
			log.debug("execute(): command=" + command);
		}

		// 요청을 수행한다.
		if ("listFiles".equals(command)) {
			return doListFiles(reqData);
		}
		else if ("sendFiles".equals(command)) {
			return doSendFiles(reqData);
		}
		else if ("executeForm".equals(command)) {
			return doExecuteForm(reqData);
		}
		else if ("sendForm".equals(command)) {
			return doSendForm(reqData);
		}
		else if ("executeApplication".equals(command)) {
			return doExecuteApplication(reqData);
		}
		else if ("sendApplication".equals(command)) {
			return doSendApplication(reqData);
		}
		else {
			throw new IllegalArgumentException("Command is not supported: " + command);
		}
	}

	/**
	 * 작업 가능 목록을 요청한다.
	 * 프로젝트 리소스와 테마 리소스의 작업 목록만 구성한다.
	 * 
	 * @param reqData  요청 데이터
	 * @return 응답 데이터
	 */
	public PlatformData doListFiles(PlatformData reqData) {
		return compare(reqData);
	}

	/**
	 * 작업 파일을 전송받는다.
	 * 요청된 리소스 파일을 저장하고 컴파일한다.
	 * 
	 * @param reqData  요청 데이터
	 * @return 응답 데이터
	 * @throws IOException
	 */
	public PlatformData doSendFiles(PlatformData reqData) throws IOException {
		// 요청으로 받은 파일을 작업 디렉토리 하위에 저장한다.
		save(reqData);

		// 컴파일 대상 파일 목록을 구성한다.
		List list = list(reqData);

		// 컴파일을 요청한다.
		return compileFiles(reqData, list);
	}

	/**
	 * 폼 컴파일 가능 목록을 요청한다.
	 * 
	 * @param reqData  요청 데이터
	 * @return 응답 데이터
	 */
	public PlatformData doExecuteForm(PlatformData reqData) {
		return compare(reqData);
	}

	/**
	 * 폼 컴파일을 요청한다.
	 * 요청된 폼 파일 및 리소스 파일을 저장하고 폼을 컴파일한다.
	 * 
	 * @param reqData  요청 데이터
	 * @return 응답 데이터
	 * @throws IOException
	 */
	public PlatformData doSendForm(PlatformData reqData) throws IOException {
		// 요청으로 받은 파일을 작업 디렉토리 하위에 저장한다.
		save(reqData);

		// 컴파일 대상 파일목록을 구성한다.
		List list = list(reqData);

		// 컴파일을 요청한다.
		return compileForm(reqData, list);
	}

	/**
	 * 어플리케이션의 작업 가능 목록을 요청한다.
	 * 
	 * @param reqData  요청 데이터
	 * @return 응답 데이터
	 */
	public PlatformData doExecuteApplication(PlatformData reqData) {
		throw new UnsupportedOperationException();
	}

	/**
	 * 어플리케이션의 작업 파일 전송을 요청한다.
	 * 
	 * @param reqData  요청 데이터
	 * @return 응답 데이터
	 */
	public PlatformData doSendApplication(PlatformData reqData) {
		throw new UnsupportedOperationException();
	}

	private PlatformData compileFiles(PlatformData reqData, List list) {
		// 리소스를 컴파일한다.
		FormCompiler compiler = createCompiler();

		CompileProperties properties = new CompileProperties();
		properties.put("compileType", "file");
		properties.put("sourceDir", getWorkDir());
		properties.put("targetDir", getWebDir());
		properties.put("contextUri", getContextUri(reqData));
		properties.put("resourceUri", getResourceUri(reqData));
		properties.put("projectName", getProjectName(reqData));
		compiler.compile(properties, list);

		// 로그를 반환한다.
		CompileLogger logger = compiler.getLogger();
		if (log.isDebugEnabled()) {
			log.debug("compileFiles(): logger=" + new Debugger().detail(logger));
		}

		// 반환 플랫폼 데이터를 구성한다.
		PlatformData resData = new PlatformData();
		addCompileLog(resData, logger);

		// 어플리케이션 이름을 파일 목록에서 추출하여 사용한다.
		int count = list.size();
		String sourceDir = getWorkDir();
		String targetDir = getWebDir();
		// Taken once from the first xadl entry in the list; null when the list has none, and then
		// every per-form compile receives a null applicationName.
		String appName = getApplicationName(list);
		for (int i = 0; i < count; i++) {
			// 파일(경로)명으로부터 확장자를 추출한다.
			String formName = list.get(i).toString();
			String extension = getFileExtension(formName);

			// 폼 파일을 개별 컴파일 한다. 상대적으로 가벼운 리소스를 먼저 동기화한 다음에 상대적으로 무거우 폼을 그 다음에 실행한다.
			// 폼 파일일 때만 가능하며 기타 리소스 파일은 미지원
			if ("xfdl".equalsIgnoreCase(extension)) {
				boolean isNewer = isNewer(sourceDir, targetDir, formName);
				if (log.isDebugEnabled()) {
					log.debug("compileFiles(): i=" + i + ", isNewer=" + isNewer + ", formName=" + formName + ", sourceDir=" + sourceDir + ", targetDir=" + targetDir);
				}
				if (isNewer == true) {
					// 컴파일 속성을 설정한다.
					FormCompiler formCompiler = createCompiler();

					CompileProperties formProperties = new CompileProperties();
					formProperties.put("compileType", "form");
					formProperties.put("sourceDir", getWorkDir());
					formProperties.put("targetDir", getWebDir());
					formProperties.put("contextUri", getContextUri(reqData));
					formProperties.put("resourceUri", getResourceUri(reqData));
					formProperties.put("projectName", getProjectName(reqData));
					formProperties.put("applicationName", appName);
					formProperties.put("formName", formName);

					List formList = new ArrayList();
					formList.add(formName);

					// 컴파일을 실행한다.
					formCompiler.compile(formProperties, formList);

					// 로그를 반환한다.
					CompileLogger formLogger = formCompiler.getLogger();
					if (log.isDebugEnabled()) {
						log.debug("compileFiles(): formLogger=" + new Debugger().detail(formLogger));
					}

					addCompileLog(resData, formLogger);
				}
			}
		}
		return resData;
	}

	private String getApplicationName(List list) {
		int count = list.size();
		for (int i = 0; i < count; i++) {
			// 파일(경로)명으로부터 확장자를 추출한다.
			String path = list.get(i).toString();
			String extension = getFileExtension(path);

			// 어플리케이션 파일이면 앞의 상대경로 표시를 제거하여 반환한다.
			if ("xadl".equalsIgnoreCase(extension)) {
				// Both "./" and ".\\" prefixes are stripped, so "./app.xadl" becomes "app.xadl";
				// any other form is returned unchanged.
				if (path.startsWith(".\\") == false && path.startsWith("./") == false) {
					return path;
				}
				else {
					return path.substring(2);
				}
			}
		}
		return null;
	}

	// 타겟이 없거나 비었거나 소스보다 오래된 경우 true를 반환한다.
	private boolean isNewer(String sourceDir, String targetDir, String filename) {
		File source = new File(sourceDir, filename);
		File target = new File(targetDir, filename);
		// Same rule as the four-argument isNewer, but compares two files on disk: the compiled
		// target under webDir against the saved source under workDir.
		if (target.exists() && target.length() > 0) {
			long sourceTime = source.lastModified();
			long targetTime = target.lastModified();
			if (log.isTraceEnabled()) {
				log.trace("isNewer():, sourceTime=" + new Date(sourceTime) + ", targetTime=" + new Date(targetTime));
			}
			return targetTime < sourceTime;
		}
		else {
			return true;
		}
	}

	// 확장자를 추출한다.
	private String getFileExtension(String path) {
		int index = path.lastIndexOf('.');
		// Returns null when there is no dot, and the dot search covers the whole path, so
		// "dir.v2/file" yields "v2/file". Callers compare with equalsIgnoreCase on a constant,
		// which tolerates null.
		return index == -1 ? null : path.substring(index + 1);
	}

	private PlatformData compileForm(PlatformData reqData, List list) {
		// 폼을 컴파일한다.
		FormCompiler compiler = createCompiler();

		// 컴파일 속성을 생성한다.
		CompileProperties properties = new CompileProperties();
		properties.put("compileType", "form");
		properties.put("sourceDir", getWorkDir());
		properties.put("targetDir", getWebDir());
		properties.put("contextUri", getContextUri(reqData));
		properties.put("resourceUri", getResourceUri(reqData));
		properties.put("projectName", getProjectName(reqData));
		properties.put("applicationName", getApplicationName(reqData));
		properties.put("formName", getFormName(reqData));

		// 컴파일을 실행한다.
		compiler.compile(properties, list);

		// 반환 플랫폼 데이터를 구성한다.
		PlatformData resData = new PlatformData();
		// formUri is read back from the same properties object after compile, so this relies on
		// the compiler writing it there; it is null otherwise.
		resData.getVariableList().add("formUri", properties.get("formUri"));

		// 로그를 반환한다.
		CompileLogger logger = compiler.getLogger();
		if (log.isDebugEnabled()) {
			log.debug("compileFiles(): logger=" + new Debugger().detail(logger));
		}
		addCompileLog(resData, logger);
		return resData;
	}

	// 로그 데이터셋을 추가한다.
	private void addCompileLog(PlatformData data, CompileLogger logger) {
		// 로그 데이터셋을 생성한다.
		DataSet logDs = null;
		DataSetList dl = data.getDataSetList();
		if (dl.contains(COMPILE_LOG_NAME)) {
			logDs = dl.get(COMPILE_LOG_NAME);
		}
		else {
			logDs = new DataSet(COMPILE_LOG_NAME);
			// The column is created only when the dataset is first added, so later calls for
			// per-form logs append rows to the same "__CompileLog__" dataset rather than replacing
			// it.
			logDs.addColumn("level", DataTypes.INT, DataTypes.DEFAULT_SIZE_INT);
			logDs.addColumn("message", DataTypes.STRING, 256);
			data.addDataSet(logDs);
		}

		// 로그를 취득한다.
		int logCount = (logger == null) ? 0 : logger.getLogCount();

		// 로그 행을 구성한다.
		for (int i = 0; i < logCount; i++) {
			// 로그를 가져온다.
			CompileLog compileLog = logger.getLog(i);

			// 로그 데이터셋에 로그를 추가한다.
			int row = logDs.newRow();
			logDs.set(row, "level", compileLog.getLevel());
			logDs.set(row, "message", compileLog.getMessage());
		}
	}

	// 명령의 유효성을 검증한다.
	private void checkRequest(PlatformData data) {
		// 수행 명령을 추출한다.
		VariableList vl = data.getVariableList();
		String command = vl.getString("command");
		if (isEmpty(command)) {
			throw new IllegalArgumentException("No command specified");
		}

		// 프로젝트 명을 추출한다.
		String projectName = vl.getString("projectName");
		if (isEmpty(projectName)) {
			throw new IllegalArgumentException("No project name specified");
		}

		// listFiles and sendFiles need at least one of the two resource datasets, and themeName
		// only when theme resources are present, since the theme directory is built from it.
		if ("listFiles".equals(command) || "sendFiles".equals(command)) {
			// 프로젝트 리소스와 테마 리소스가 존재하는지 여부를 확인한다.
			DataSet projectResources = data.getDataSet("projectResources");
			DataSet themeResources = data.getDataSet("themeResources");
			if (projectResources == null && themeResources == null) {
				throw new IllegalArgumentException("Resource is null");
			}

			// 테마 리소스가 존재하면 테마 명을 검증한다.
			if (themeResources != null) {
				// 테마 명을 추출한다.
				String themeName = vl.getString("themeName");
				if (isEmpty(themeName)) {
					throw new IllegalArgumentException("No theme name specified");
				}
			}
		}
		else if ("executeForm".equals(command) || "sendForm".equals(command)) {
			// 어플리케이션 명을 추출한다.
			String applicationName = vl.getString("applicationName");

			// 테마 명을 추출한다.
			String themeName = vl.getString("themeName");

			// 폼 명을 추출한다.
			String formName = vl.getString("formName");

			// 어플리케이션, 테마, 폼이 지정되었는지 여부를 확인한다.
			if (isEmpty(applicationName)) {
				throw new IllegalArgumentException("No application name specified");
			}
			if (isEmpty(themeName)) {
				throw new IllegalArgumentException("No theme name specified");
			}
			if (isEmpty(formName)) {
				throw new IllegalArgumentException("No form name specified");
			}

			// 프로젝트 리소스 목록이 존재하는지 여부를 확인한다.
			DataSet projectResources = data.getDataSet("projectResources");
			if (projectResources == null) {
				throw new IllegalArgumentException("Project resource is null");
			}

			// 추가적으로 폼 전송에 대해 폼 위치 및 리소스 위치가 지정되었는지 여부를 확인한다.
			if ("sendForm".equals(command)) {
				// 폼 위치를 추출한다.
				String contextUri = vl.getString("contextUri");

				// 리소스 위치를 추출한다.
				String resourceUri = vl.getString("resourceUri");

				// 위치가 지정되었는지 여부를 확인한다.
				if (isEmpty(resourceUri)) {
					throw new IllegalArgumentException("No resource URI specified");
				}

			}
		}
		else if ("executeApplication".equals(command) || "sendApplication".equals(command)) {
			throw new IllegalArgumentException("Command is not supported: " + command);
		}
		else {
			throw new IllegalArgumentException("Command is not supported: " + command);
		}
	}

	// 명령을 가져온다.
	private String getCommand(PlatformData data) {
		// 명령을 반환한다.
		VariableList vl = data.getVariableList();
		return vl.getString("command");
	}

	// 문자열이 비었는지 여부를 반환한다.
	private boolean isEmpty(String str) {
		// Whitespace-only values count as empty, so a name of spaces is rejected the same as a
		// missing one.
		return str == null || "".equals(str.trim());
	}

	// 전송할 파일을 설정하기 위해 전송요청 항목을 설정하되 작업사본과 소스를 비교하여 소스가 최신일 때만 설정한다.
	PlatformData compare(PlatformData data) {
		// 프로젝트 리소스를 비교한다.
		compareProjectResources(data);

		// 테마 리소스를 비교한다.
		compareThemeResources(data);

		// 전송요청 컬럼을 설정한 플랫폼 데이터를 반환한다.
		return data;
	}

	// 프로젝트 리소스를 비교한다.
	private void compareProjectResources(PlatformData data) {
		// 프로젝트 리소스를 취득한다.
		DataSet resources = data.getDataSet("projectResources");
		if (resources == null) {
			return;
		}

		// 프로젝트 리소스를 비교한다.
		compareResources(getProjectDir(data), resources);
	}

	// 테마 리소스를 비교한다.
	private void compareThemeResources(PlatformData data) {
		// 테마 리소스를 취득한다.
		DataSet resources = data.getDataSet("themeResources");
		if (resources == null) {
			return;
		}

		// 테마 리소스를 비교한다.
		compareResources(getThemeDir(data), resources);
	}

	// 소스와 작업사본을 비교하여 소스가 최신일 때만 요청 항목을 설정한다.
	private void compareResources(String root, DataSet resources) {
		// 로그를 출력한다.
		int count = resources.getRowCount();
		if (log.isTraceEnabled()) {
			log.trace("compareResources(): root=" + root + ", count=" + count);
		}

		// 각각의 리소스에 대하여 유효성을 검증하고 소스가 최신인 경우 컬럼을 재설정한다.
		for (int i = 0; i < count; i++) {
			// 파일이름, 상대 디렉토리, 수정일시를 추출한다.
			String filename = resources.getString(i, "filename");
			String dir = resources.getString(i, "path");
			Date lastWriteTime = resources.getDateTime(i, "lastWriteTime");

			// Rows without a filename or lastWriteTime are skipped silently instead of failing the
			// request; the same rule applies in saveResources and listResources.
			if (isValidFile(filename, dir, lastWriteTime) == false) {
				continue;
			}

			// 최신 리소스인지 여부를 확인한다.
			boolean isNewer = isNewer(root, filename, dir, lastWriteTime);

			// 로그를 출력한다.
			if (log.isTraceEnabled()) {
				log.trace("compareResources(): i=" + i + ", filename=" + filename + ", dir=" + dir + ", lastWriteTime=" + lastWriteTime + ", isNewer=" + isNewer);
			}

			// 소스가 최신인 경우 전송요청 컬럼을 갱신한다.
			if (isNewer == true) {
				// 전송요청 컬럼을 설정
				resources.set(i, "request", "Y");
			}
		}
	}

	// 작업사본 디렉토리의 파일보다 저장소의 파일이 새로운 지 여부를 검사한다.
	// 새로 추가되는 리소스일 경우 true임에 유의한다.
	boolean isNewer(String root, String filename, String dir, Date lastWriteTime) {
		// 파일의 시스텀 상대경로를 구성한다.
		String path = (dir == null || "".equals(dir)) ? filename : normalizeDir(dir) + File.separator + filename;

		// 파일을 가져 온다.
		File file = new File(root, path);
		// A missing or zero-length working copy always counts as stale, so newly added resources
		// are requested. Otherwise the client's time must be strictly later; equal times are not
		// newer.
		if (file.exists() && file.length() > 0) {
			// 작업사본 파일의 수정일시를 취득한다.
			long modified = file.lastModified();

			// 소스가 최신인지 여부를 반환한다.
			return modified < lastWriteTime.getTime();
		}
		else {
			return true;
		}
	}

	// 요청된 리소스를 작업사본 디렉토리에 저장한다.
	void save(PlatformData data) throws IOException {
		// 프로젝트 리소스를 저장한다.
		saveProjectResources(data);

		// 테마 리소스를 저장한다.
		saveThemeResources(data);
	}

	// 프로젝트 리소스를 저장한다.
	private void saveProjectResources(PlatformData data) throws IOException {
		// 프로젝트 리소스를 취득한다.
		DataSet resources = data.getDataSet("projectResources");
		if (resources == null) {
			return;
		}

		// 프로젝트 리소스를 저장한다.
		saveResources(getProjectDir(data), resources);
	}

	// 테마 리소스를 저장한다.
	private void saveThemeResources(PlatformData data) throws IOException {
		// 테마 리소스를 취득한다.
		DataSet resources = data.getDataSet("themeResources");
		if (resources == null) {
			return;
		}

		// 테마 디렉토리가 테마 루트 하위인지 확인한다.
		String themeDir = getThemeDir(data);
		File themeRoot = new File(getProjectDir(data), "_theme_");
		// The theme name comes from the request and is joined into a path, so a name containing
		// ".." could point outside the "_theme_" root; this check rejects it before any file is
		// written.
		if (!isInside(themeRoot, new File(themeDir))) {
			throw new IOException("Invalid theme name: " + getThemeName(data));
		}

		// 테마 리소스를 저장한다.
		saveResources(themeDir, resources);
	}

	// 전송요청에 설정된 리소스를 작업사본 디렉토리에 저장한다.
	private void saveResources(String root, DataSet resources) throws IOException {
		// 로그를 출력한다.
		int count = resources.getRowCount();
		if (log.isTraceEnabled()) {
			log.trace("saveResources(): root=" + root + ", count=" + count);
		}

		// 각각의 리소스 중 요청된 것을 저장한다.
		for (int i = 0; i < count; i++) {
			// 파일이름, 상대 디렉토리, 수정일시, 컨텐츠, 요청을 추출한다.
			String filename = resources.getString(i, "filename");
			String dir = resources.getString(i, "path");
			Date lastWriteTime = resources.getDateTime(i, "lastWriteTime");
			byte[] content = resources.getBlob(i, "content");
			String request = resources.getString(i, "request");

			// 로그를 출력한다.
			if (log.isTraceEnabled()) {
				log.trace("saveResources(): i=" + i + ", filename=" + filename + ", dir=" + dir + ", lastWriteTime=" + lastWriteTime + ", content=" + (content == null ? -1 : content.length)
						+ ", request=" + request);
			}

			// 유효성을 검증하고 리소스를 저장한다.
			if ("Y".equals(request)) {
				if (isValidFile(filename, dir, lastWriteTime) == true) {
					save(root, filename, dir, lastWriteTime, content);
				}
			}
		}
	}

	// 하나의 리소스를 저장한다.
	void save(String root, String filename, String dir, Date lastWriteTime, byte[] content) throws IOException {
		// 파일의 시스템 상대경로를 구성한다.
		String path = (dir == null || "".equals(dir)) ? filename : normalizeDir(dir) + File.separator + filename;

		// 파일이 루트 디렉토리 하위인지 확인한다.
		File file = new File(root, path);
		// Guards against a filename or path column that climbs out of root, since both come
		// straight from the request rows; a failure aborts the whole save with an IOException.
		if (!isInside(new File(root, "."), file)) {
			throw new IOException("Invalid resource path: " + path);
		}

		// 디렉토리를 생성한다.
		File parent = file.getParentFile();
		// mkdirs is needed for nested dir values; its result is not checked, so a failed create
		// surfaces as the FileOutputStream error in write.
		if (!parent.exists()) {
			parent.mkdirs();
		}

		// 파일을 저장한다.
		write(file, content);

		// 일시를 변경한다.
		file.setLastModified(lastWriteTime.getTime());
	}

	// 파일이 기준 디렉토리 하위에 있는지 여부를 반환한다.
	private boolean isInside(File base, File file) throws IOException {
		// Canonical paths resolve ".." segments and symbolic links first, so "../x" inside a
		// filename or dir is judged by where it really lands.
		String basePath = base.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		// The separator is appended so a sibling sharing the prefix does not pass; for example
		// base "/work/_theme_" must not accept "/work/_theme_x/a.css", which it would with a plain
		// prefix test.
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return filePath.startsWith(basePath);
	}

	// 파일에 데이터를 저장한다.
	private void write(File file, byte[] content) throws IOException {
		// 타겟 파일을 생성한다.
		FileOutputStream out = new FileOutputStream(file);
		try {
			// 데이터를 기록한다.
			if (content != null) {
				// A null content still creates or truncates the file to zero bytes, and a
				// zero-length target is treated as stale by both isNewer methods.
				out.write(content);
			}
		}
		finally {
			out.close();
		}
	}

	// 컴파일해야 할 파일 목록을 구성한다.
	List list(PlatformData data) {
		// 컴파일 범위 목록을 구성한다.
		List list = new ArrayList<String>();

		// 프로젝트 리소스를 추가한다.
		listProjectResources(list, data);

		// 테마 리소스를 추가한다.
		listThemeResources(list, data);

		// 결과를 반환한다.
		return list;
	}

	// 컴파일 목록에 프로젝트 리소스를 추가한다.
	private void listProjectResources(List list, PlatformData data) {
		// 프로젝트 리소스를 취득한다.
		DataSet resources = data.getDataSet("projectResources");
		if (resources == null) {
			return;
		}

		// 프로젝트 리소스를 추가한다.
		listResources(null, list, resources);
	}

	// 컴파일 목록에 테마 리소스를 추가한다.
	private void listThemeResources(List list, PlatformData data) {
		// 테마 리소스를 가져온다.
		DataSet resources = data.getDataSet("themeResources");
		if (resources == null) {
			return;
		}

		// 테마 리소스를 추가한다.
		listResources("_theme_" + File.separator + getThemeName(data), list, resources);
	}

	// 컴파일 목록 리소스를 추가한다.
	private void listResources(String prefix, List list, DataSet resources) {
		// 요청 여부와 관계없이 모든 리소스를 추가한다.
		boolean all = true;
		int count = resources.getRowCount();
		if (log.isTraceEnabled()) {
			log.trace("listResources(): prefix=" + prefix + ", count=" + count);
		}

		// 각각의 리소스에 대하여 파일목록을 추가한다.
		for (int i = 0; i < count; i++) {
			// 파일이름, 상대 디렉토리, 수정일시, 요청을 추출한다.
			String filename = resources.getString(i, "filename");
			String dir = normalizeDir(resources.getString(i, "path"));
			Date lastWriteTime = resources.getDateTime(i, "lastWriteTime");
			String request = resources.getString(i, "request");

			// 로그를 출력한다.
			if (log.isTraceEnabled()) {
				log.trace("listResources(): i=" + i + ", filename=" + filename + ", dir=" + dir + ", lastWriteTime=" + lastWriteTime + ", request=" + request);
			}

			// 유효성을 검증하고 리소스를 추가한다.
			if (all == true || "Y".equals(request)) {
				if (isValidFile(filename, dir, lastWriteTime) == true) {
					String path = (dir == null || "".equals(dir)) ? filename : dir + File.separator + filename;
					if (prefix == null) {
						list.add(path);
					}
					else {
						// Theme entries are listed relative to workDir as
						// "_theme_/<themeName>/<path>", matching where saveThemeResources wrote
						// them under getThemeDir.
						list.add(prefix + File.separator + path);
					}
				}
			}
		}
	}

	// 컴파일러를 생성한다.
	FormCompiler createCompiler() {
		// 작업공간을 생성한다.
		Workspace workspace = new Workspace();

		// 컴파일러를 생성한다.
		// 컴파일러를 반환한다.
		return new FormCompiler(workspace);
	}

	// 파일 이름과 수정일시가 지정되었는지 검사한다.
	private boolean isValidFile(String filename, String dir, Date lastWriteTime) {
		// 파일의 유효성 여부를 반환한다.
		return filename != null && lastWriteTime != null;
	}

	// 프로젝트 이름을 가져온다.
	private String getProjectName(PlatformData data) {
		// 프로젝트 이름을 반환한다.
		VariableList vl = data.getVariableList();
		return vl.getString("projectName");
	}

	// 어플리케이션 이름을 가져온다.
	private String getApplicationName(PlatformData data) {
		// 어플리케이션 이름을 반환한다.
		VariableList vl = data.getVariableList();
		return vl.getString("applicationName");
	}

	// 폼 이름을 가져온다.
	private String getFormName(PlatformData data) {
		// 폼 이름을 반환한다.
		VariableList vl = data.getVariableList();
		return vl.getString("formName");
	}

	// 테마 이름을 가져온다.
	private String getThemeName(PlatformData data) {
		// 테마 이름을 반환한다.
		VariableList vl = data.getVariableList();
		return vl.getString("themeName");
	}

	// 컨텍스트 URI를 가져온다.
	private String getContextUri(PlatformData data) {
		// 컨텍스트 URI를 반환한다.
		VariableList vl = data.getVariableList();
		return vl.getString("contextUri");
	}

	// 리소스 URI를 가져온다.
	private String getResourceUri(PlatformData data) {
		// 리소스 URI를 반환한다.
		VariableList vl = data.getVariableList();
		return vl.getString("resourceUri");
	}

	// 프로젝트 디렉토리 경로를 가져온다.
	private String getProjectDir(PlatformData data) {
		return getWorkDir();
	}

	// 테마 디렉토리 경로를 가져온다.
	private String getThemeDir(PlatformData data) {
		String projectDir = getProjectDir(data);
		String themeName = getThemeName(data);
		return projectDir + File.separator + "_theme_" + File.separator + themeName;
	}

	// 표준 시스템 디렉토리명을 구성한다.
	private String normalizeDir(String dir) {
		if (dir == null || "".equals(dir)) {
			return dir;
		}
		else {
			String normalized = dir;

			// 디렉토리의 마지막 글자가 파일 구별자인경우 제거한다.
			int length = normalized.length();
			// Only one trailing separator is removed: "a/b//" becomes "a/b/" and then has its
			// separators converted to the platform's.
			char last = normalized.charAt(length - 1);
			if (last == '/' || last == '\\') {
				normalized = normalized.substring(0, length - 1);
			}

			// 시스템 디렉토리 구별자를 구성한다.
			if (File.separatorChar == '/') {
				normalized = normalized.replace('\\', '/');
			}
			else {
				normalized = normalized.replace('/', '\\');
			}
			return normalized;
		}
	}
}
