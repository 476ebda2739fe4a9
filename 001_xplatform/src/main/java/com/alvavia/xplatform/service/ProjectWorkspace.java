package com.alvavia.xplatform.service;

import com.alvavia.xplatform.data.DataSet;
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
 * 작업 공간의 프로젝트 및 테마 자원의 비교 및 저장을 담당하는 클래스이다. compare, save, list 메소드는 각각 구분된
 * 작업을 수행한다. <br>
 * <br>
 * 
 * compare 메소드를 이용해서 프로젝트 및 테마 자원의 변경 여부를 판단한다.<br>
 * compare 메소드는 PlatformData에 projectResources 혹은 themeResources 데이터셋이
 * 존재하면 작업 디렉토리에 있는 파일들을 대상으로 파일의 변경 일자 및 작업 디렉토리에 존재하는 파일의 존재 여부를 파악하여 각
 * 파일들의 최신 변경 여부를 판단한다.<br>
 * <br>
 * 
 * save 메소드를 이용하여 프로젝트 및 테마 자원의 저장을 수행한다.<br>
 * save 메소드는 PlatformData에 projectResources 혹은 themeResources 데이터셋이
 * 존재하고 "request" 컬럼의 값이 "Y" 이면 각 행에서 지정된 전송된 파일을 작업 디렉토리 안에서 "path" 컬럼에 지정된
 * 서브디렉토리에 저장한다.<br>
 * <br>
 * 
 * list 메소드를 이용하여 프로젝트 및 테마 자원의 리스트를 구한다.<br>
 * list 메소드는 PlatformData에 projectResources 혹은 themeResources 데이터셋이
 * 존재하면 각 행에서 "path" 컬럼에 지정된 서브디렉토리와 파일 이름으로 파일들의 리스트를 구한다.<br>
 * <br>
 * 
 * 작업 디렉토리의 각 자원(파일) 하나의 행에 해당하고, PlatformData 안에 있는 dataset은 여러 파일을 의미한다. <br>
 * <br>
 * 
 * 이 클래스는 <b>다음의 정책</b>을 따른다.<br>
 * 1. 데이터셋으로 넘어오지 않은 파일은 건드리지 않는다. 다시 말해, 기존의 파일을 삭제하거나 정리하지 않고 건드리지 않는다.<br>
 * 2. 디렉토리를 제거하는 정책은 없다.<br>
 * 3. 테마 이름은 PlatformData의 themeName 변수로부터 구해진다.<br>
 * 4. 프로젝트 이름은 PlatformData의 projectName 변수로부터 구해진다.<br>
 * 
 */

public class ProjectWorkspace {

	private Log log = LogFactory.getLog(ProjectWorkspace.class);
	
	//작업 디렉토리를 기록하기 위한 문자열 변수이다.
	private String workDir;

	public ProjectWorkspace(String workDir) {
		this.workDir = workDir;
	}

	/**
	 * 작업 디렉토리를 반환한다.
	 * 
	 * @return 작업 디렉토리
	 */
	public String getWorkDir() {
		return workDir;
	}

	/**
	 * 작업 디렉토리를 설정한다.
	 * 
	 * @param workDir
	 *            작업 디렉토리
	 */
	public void setWorkDir(String workDir) {
		this.workDir = workDir;
	}

	/**
	 * 작업 디렉토리에 실제로 존재하는 프로젝트 및 테마 자원과 platformData에 정의되어있는 프로젝트 및 테마 자원을 비교하여
	 * 파일들을 서버로 전송해야할지의 여부를 판단한다.
	 * 
	 * @param data
	 *            프로젝트 및 테마 자원의 정보를 포함하고 있는 데이터셋
	 * @return 프로젝트 및 테마 자원의 최신 파일 여부를 판단된 받아온 데이터셋
	 */

	public PlatformData compare(PlatformData data) {
		// Rows are marked in place, and the same object is returned.
		compareProjectResources(data);
		compareThemeResources(data);
		return data;
	}

	/**
	 * platformData에서 전송한 파일들을 작업 디렉토리에 저장한다.
	 * 
	 * @param data
	 *            서버로 전송되어온 파일 정보를 가지고 있는 데이터셋
	 */

	public void save(PlatformData data) throws IOException {
		saveProjectResources(data);
		saveThemeResources(data);
	}

	/**
	 * 프로젝트 및 테마 자원 파일을 작업 디렉토리 안에서 리스트를 구한다.
	 * 
	 * @param data
	 *            자원 정보를 포함하고 있는 데이터셋
	 * @return 파일 리스트
	 */

	public List list(PlatformData data) {
		List list = new ArrayList();
		listProjectResources(list, data);
		listThemeResources(list, data);
		return list;
	}

	/**
	 * A missing dataset means no project resources were sent, and nothing is compared.
	 */
	private void compareProjectResources(PlatformData data) {
		DataSet resources = data.getDataSet("projectResources");
		if (resources == null)
			return;
		compareResources(getProjectDir(data), resources);
	}

	private void compareThemeResources(PlatformData data) {
		DataSet resources = data.getDataSet("themeResources");
		if (resources == null)
			return;
		compareResources(getThemeDir(data), resources);
	}

	/**
	 * Sets "request" to "Y" for each valid row whose file must be sent. Rows found up to date are
	 * left untouched, so an existing "Y" is never cleared.
	 */
	private void compareResources(String root, DataSet resources) {
		int count = resources.getRowCount();

		if (log.isTraceEnabled()) {
			StringBuffer buffer = new StringBuffer();
			buffer.append("compareResources(): root=");
			buffer.append(root);
			buffer.append(", count=");
			buffer.append(count);
			log.trace(buffer.toString());
		}

		for (int i = 0; i < count; i++) {
			String filename = resources.getString(i, "filename");
			String dir = resources.getString(i, "path");
			Date lastWriteTime = resources.getDateTime(i, "lastWriteTime");

			if (isValidFile(filename, dir, lastWriteTime)) {
				boolean isNewer = isNewer(root, filename, dir, lastWriteTime);

				if (log.isTraceEnabled()) {
					StringBuffer buffer = new StringBuffer();
					buffer.append("compareResources(): i=");
					buffer.append(i);
					buffer.append(", filename=");
					buffer.append(filename);
					buffer.append(", dir=");
					buffer.append(dir);
					buffer.append(", lastWriteTime=");
					buffer.append(lastWriteTime);
					buffer.append(", isNewer=");
					buffer.append(isNewer);
					log.trace(buffer.toString());
				}

				if (isNewer)
					resources.set(i, "request", "Y");
			}
		}
	}

	/**
	 * A missing or zero-length file always counts as newer. Otherwise the file needs sending only
	 * when its modification time is strictly earlier than lastWriteTime. Equal times count as
	 * current, which is what save produces by copying lastWriteTime onto the written file.
	 */
	private boolean isNewer(String root, String filename, String dir,
	  Date lastWriteTime) {
		String path;
		//디렉토리 명이 없으면 이름 그대로 파일이 있을 것이고, 디렉토리 명이 있으면 디렉토리까지 포함해서 path를 생성한다.
		if (dir == null || "".equals(dir))
			path = filename;
		else
			path = dir + File.separator + filename;
		File file = new File(root, path);
		if (file.exists()) {
			long size = file.length();
			if (size > 0) {
				long modified = file.lastModified();
				return modified < lastWriteTime.getTime();
			}
		}
		return true;
	}

	private void saveProjectResources(PlatformData data) throws IOException {
		DataSet resources = data.getDataSet("projectResources");
		if (resources == null)
			return;
		// 프로젝트 및 테마의 작업 디렉토리를 구한다.
		saveResources(getProjectDir(data), resources);
	}

	private void saveThemeResources(PlatformData data) throws IOException {
		DataSet resources = data.getDataSet("themeResources");
		if (resources == null)
			return;
		saveResources(getThemeDir(data), resources);
	}

	private void saveResources(String root, DataSet resources)
	  throws IOException {
		int count = resources.getRowCount();

		if (log.isTraceEnabled()) {
			StringBuffer buffer = new StringBuffer();
			buffer.append("saveResources(): root=");
			buffer.append(root);
			buffer.append(", count=");
			buffer.append(count);
			log.trace(buffer.toString());
		}

		for (int i = 0; i < count; i++) {
			String filename = resources.getString(i, "filename");
			String dir = resources.getString(i, "path");
			Date lastWriteTime = resources.getDateTime(i, "lastWriteTime");
			byte[] content = resources.getBlob(i, "content");
			String request = resources.getString(i, "request");

			if (log.isTraceEnabled()) {
				StringBuffer buffer = new StringBuffer();
				buffer.append("saveResources(): i=");
				buffer.append(i);
				buffer.append(", filename=");
				buffer.append(filename);
				buffer.append(", dir=");
				buffer.append(dir);
				buffer.append(", lastWriteTime=");
				buffer.append(lastWriteTime);
				buffer.append(", content=");
				buffer.append(content == null ? -1 : content.length);
				buffer.append(", request=");
				buffer.append(request);
				log.trace(buffer.toString());
			}

			// Only rows marked "Y" that have a filename and a lastWriteTime are written.
			if ("Y".equals(request) && isValidFile(filename, dir, lastWriteTime))
				save(root, filename, dir, lastWriteTime, content);
		}
	}

	private void save(String root, String filename, String dir,
	  Date lastWriteTime, byte[] content) throws IOException {
		String path;
		//디렉토리 명이 없으면 이름 그대로 파일이 있을 것이고, 디렉토리 명이 있으면 디렉토리까지 포함해서 path를 생성한다.
		if (dir == null || "".equals(dir))
			path = filename;
		else
			path = dir + File.separator + filename;

		File file = new File(root, path);
		// The canonical path must stay inside workDir, so a path such as "../../x" is rejected
		// before any directory is created.
		if (!isInsideWorkDir(file))
			throw new IOException("Path is outside the work directory: " + path);
		File parent = file.getParentFile();
		if (!parent.exists())
			parent.mkdirs();

		write(file, content);
		// Copying lastWriteTime makes a later compare of the same row report the file as current.
		file.setLastModified(lastWriteTime.getTime());
	}

	private boolean isInsideWorkDir(File file) throws IOException {
		// A trailing separator is forced so that workDir "/data/ws" does not accept "/data/ws2/a".
		// The check uses workDir, not the project directory.
		String basePath = new File(getWorkDir() + File.separator).getCanonicalPath();
		if (!basePath.endsWith(File.separator))
			basePath = basePath + File.separator;
		return file.getCanonicalPath().startsWith(basePath);
	}

	private void write(File file, byte[] content) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			// Null content still creates the file or truncates it to zero length. Such a file
			// counts as newer in the next compare.
			if (content != null)
				out.write(content);
		} finally {
			out.close();
		}
	}

	/**
	 * dir is not checked. A null or empty dir means the file lies directly under the root.
	 */
	private boolean isValidFile(String filename, String dir, Date lastWriteTime) {
		return filename != null && lastWriteTime != null;
	}

	private void listProjectResources(List list, PlatformData data) {
		DataSet resources = data.getDataSet("projectResources");
		if (resources == null)
			return;
		// Project paths are listed relative to the project directory, with no prefix.
		listResources(null, list, resources);
	}

	private void listThemeResources(List list, PlatformData data) {
		DataSet resources = data.getDataSet("themeResources");
		if (resources == null)
			return;
		// Theme paths are prefixed with "_theme_" and the theme name, matching the layout built by
		// getThemeDir.
		listResources("_theme_" + File.separator + getThemeName(data), list, resources);
	}

	private void listResources(String prefix, List list, DataSet resources) {
		// Because all is never changed, every valid row is listed whatever its "request" value.
		boolean all = true;
		int count = resources.getRowCount();

		if (log.isTraceEnabled()) {
			StringBuffer buffer = new StringBuffer();
			buffer.append("listResources(): prefix=");
			buffer.append(prefix);
			buffer.append(", count=");
			buffer.append(count);
			log.trace(buffer.toString());
		}

		for (int i = 0; i < count; i++) {
			String filename = resources.getString(i, "filename");
			String dir = normalizeDir(resources.getString(i, "path"));
			Date lastWriteTime = resources.getDateTime(i, "lastWriteTime");
			String request = resources.getString(i, "request");

			if (log.isTraceEnabled()) {
				StringBuffer buffer = new StringBuffer();
				buffer.append("listResources(): i=");
				buffer.append(i);
				buffer.append(", filename=");
				buffer.append(filename);
				buffer.append(", dir=");
				buffer.append(dir);
				buffer.append(", lastWriteTime=");
				buffer.append(lastWriteTime);
				buffer.append(", request=");
				buffer.append(request);
				log.trace(buffer.toString());
			}

			if (all || "Y".equals(request)) {
				if (isValidFile(filename, dir, lastWriteTime)) {
					String path;
					//디렉토리 명이 없으면 이름 그대로 파일이 있을 것이고, 디렉토리 명이 있으면 디렉토리까지 포함해서 path를 생성한다.
					if (dir == null || "".equals(dir))
						path = filename;
					else
						path = dir + File.separator + filename;
					if (prefix == null)
						list.add(path);
					else
						list.add(prefix + File.separator + path);
				}
			}
		}
	}

	/**
	 * PlatformData의 projectName 변수 값을 반환한다.
	 * 
	 * @param data
	 *            프로젝트 및 테마 자원의 정보를 담고 있는 데이터셋
	 * @return 프로젝트 이름을 반환한다.
	 */

	private String getProjectName(PlatformData data) {
		VariableList vl = data.getVariableList();
		return vl.getString("projectName");
	}

	private String getThemeName(PlatformData data) {
		VariableList vl = data.getVariableList();
		return vl.getString("themeName");
	}

	// 프로젝트 디렉토리의 경로를 반환한다.
	private String getProjectDir(PlatformData data) {
		String projectName = getProjectName(data);
		StringBuffer buffer = new StringBuffer();
		buffer.append(getWorkDir());
		buffer.append(File.separator);
		buffer.append(projectName);
		return buffer.toString();
	}

	/**
	 * The layout is workDir, projectName, "_theme_", themeName, joined by the platform separator.
	 */
	private String getThemeDir(PlatformData data) {
		String projectDir = getProjectDir(data);
		String themeName = getThemeName(data);
		StringBuffer buffer = new StringBuffer();
		buffer.append(projectDir);
		buffer.append(File.separator);
		buffer.append("_theme_");
		buffer.append(File.separator);
		buffer.append(themeName);
		return buffer.toString();
	}

	/**
	 * Removes one trailing '/' or '\' and converts separators to the platform's. For example,
	 * "img/icons/" becomes "img/icons" on Unix and "img\icons" on Windows. Null and empty values
	 * are returned unchanged.
	 */
	private String normalizeDir(String dir) {
		if (dir == null || "".equals(dir))
			return dir;
		String normalized = dir;
		int length = normalized.length();
		char last = normalized.charAt(length - 1);
		if (last == '/' || last == '\\')
			normalized = normalized.substring(0, length - 1);
		if (File.separatorChar == '/')
			normalized = normalized.replace('\\', '/');
		else
			normalized = normalized.replace('/', '\\');
		return normalized;
	}
}
