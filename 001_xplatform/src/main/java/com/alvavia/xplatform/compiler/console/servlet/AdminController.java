/*
 * Serves admin-console commands sent as platform data and replies with a PlatformData whose
 * variables always include serverMsg and msgLevel. doGet reads the "command" variable and
 * dispatches to a login, logout, save, load or init helper, or to the session check, then adds
 * "tx_result". Per-request state lives in instance fields that every helper reads and writes,
 * which is why doGet is synchronized. Login stores the credentials in the HTTP session, and
 * isAdmin later checks for them there. With no command, the request is redirected to the page URL
 * built by CreateAdminPage.setup.
 */
package com.alvavia.xplatform.compiler.console.servlet;

import com.alvavia.xplatform.compiler.console.config.ConfigManager;
import com.alvavia.xplatform.compiler.console.config.CreateAdminPage;
import com.alvavia.xplatform.compiler.console.config.bean.Config;
import com.alvavia.xplatform.data.DataSet;
import com.alvavia.xplatform.data.DataTypes;
import com.alvavia.xplatform.data.PlatformData;
import com.alvavia.xplatform.data.VariableList;
import com.alvavia.xplatform.tx.HttpPlatformRequest;
import com.alvavia.xplatform.tx.HttpPlatformResponse;
import com.alvavia.xplatform.tx.PlatformException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AdminController extends HttpServlet {

    private Log log = LogFactory.getLog(AdminController.class);

    /**
     * Session attribute names: login writes both, and getSessionAdminId and getSessionAdminPass
     * read them back.
     */
    private final String ADMIN_ID = "ADMIN_ID";
    private final String ADMIN_PASS = "ADMIN_PASS";

    /**
     * This is the session the request already had, or the one login created. hasSession only tests
     * whether this field is non-null.
     */
    private HttpSession adminSession;

    /**
     * These fields hold one request's state; doGet reassigns them at the start of each request,
     * and the helpers share them instead of passing them as arguments.
     */
    private HttpPlatformRequest xreq;
    private HttpPlatformResponse xres;
    private PlatformData returnData;
    private VariableList returnVarList;
    private String serverMsg;
    private int msgLevel;

    public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException {
        doGet(req, res);
    }

    /**
     * Synchronized because the per-request fields above belong to the single servlet instance, so
     * two concurrent requests would otherwise overwrite each other's state.
     */
    public synchronized void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException {
        boolean rtnValue;

        if (log.isDebugEnabled()) {
            log.debug("Start");
        }

        /* 변수 셋팅 */
        adminSession = req.getSession(false);
        xreq = new HttpPlatformRequest(req);
        xres = new HttpPlatformResponse(res);

        // This reset is required because setServerMsg only accepts a message while none is set.
        // Without it, the previous request's message would block every new one.
        serverMsg = null;
        msgLevel = 0;

        // Every returnVarList.add writes into this object, which sendServerMsg, load or init later
        // hand to the response.
        returnData = new PlatformData();
        returnVarList = returnData.getVariableList();

        try {
            // If receiving fails, the fatal message is sent at level 2 and the method returns
            // before any command runs.
            xreq.receiveData();
        } catch (Exception e) {
            StringBuffer msg = new StringBuffer("Fatal Error : 데이터 수신에 실패하였습니다.!!");
            msg.append(new StringBuffer("\nmessage : ").append(e));
            setServerMsg(msg.toString(), 2);
            sendServerMsg();
            return;
        }

        if (log.isDebugEnabled()) {
            log.debug("환경 설정 로드");
        }
        PlatformData data = xreq.getData();
        VariableList varList = data.getVariableList();

        String command = varList.getString("command");
        rtnValue = false;

        if (log.isDebugEnabled()) {
            log.debug(new StringBuffer().append("command=").append(command).toString());
        }

        try {
            if (command != null) {

                /* Configuration Load */
                Config consoleConfig = null;
                try {
                	// The flag passed here is false; init reads with true to obtain its
                	// configuration instead.
                	consoleConfig = ConfigManager.readConfiguration(getServletContext().getRealPath("/"), false);
                } catch (Exception e) {
                    StringBuffer msg = new StringBuffer("Fatal Error : XML 로드에 실패하였습니다.!!");
                    msg.append(new StringBuffer("\nmessage : ").append(e));
                    setServerMsg(msg.toString(), 2);
                    sendServerMsg();
                    return;
                }

                // Commands are matched after trimming. An unrecognised command leaves rtnValue
                // false and sets no message, so the "no command performed" fallback below is what
                // gets sent.
                if (command.trim().equals("hasSession")) {
                    /* 세션이 있는지 체크 */
                    if (adminSession != null) {
                    	// A session only counts here if it holds ADMIN_ID; it is not checked
                    	// against the configuration.
                    	Object adminId = adminSession.getAttribute(ADMIN_ID);
                        if (adminId != null) {
                            loadApplicationEnv(consoleConfig);
                            rtnValue = true;
                            setServerMsg("로그인 하였습니다.", 0);
                        }
                    }
                } else if (command.trim().equals("login")) {
                    /* 로그인 */
                	rtnValue = login(req, varList, consoleConfig);
                    // This success message is ignored when login has already set a mismatch
                    // message. For example, a wrong id sets the level-1 id message first, and that
                    // message is the one sent.
                    setServerMsg("로그인 하였습니다.", 0);
                } else if (command.trim().equals("logout")) {
                    /* 로그아웃 */
                	rtnValue = logout(req, xres);
                    setServerMsg("로그아웃 하였습니다.", 0);
                } else if (command.trim().equals("save")) {
                    /* 세팅된 정보 적용 */
                    rtnValue = save(req, varList, data, xres);
                    setServerMsg("저장하였습니다.", 0);
                } else if (command.trim().equals("load")) {
                    /* Configuration Load */
                	rtnValue = load(xres, consoleConfig);
                    setServerMsg("로드하였습니다.", 0);
                } else if (command.trim().equals("init")) {
                    /* 기본 설정 로드 */
                	rtnValue = init(xres);
                    setServerMsg("초기화하였습니다.", 0);
                }

                // The value is sent as the string "true" or "false".
                returnVarList.add("tx_result", Boolean.toString(rtnValue));

            } else {
            	String url = CreateAdminPage.setup(req);
            	res.sendRedirect(url);
            }
        } catch (Exception e) {
            StringBuffer msg = new StringBuffer("Fatal Error : 치명적인 오류가 발생하였습니다.!!");
            msg.append(new StringBuffer("\nmessage : ").append(e));
            setServerMsg(msg.toString(), 2);
            sendServerMsg();
            return;
        }

        // This runs only when no branch set a message, and sends a level-1 note.
        if ((serverMsg == null) || (serverMsg.length() < 1)) setServerMsg("수행된 명령이 없습니다.", 1);
        if (log.isDebugEnabled()) {
            log.debug("End");
        }

        sendServerMsg();
    }

    /**
     * Compares the request's id and pass with the configured credentials. On a match, it starts a
     * fresh session holding both values and adds the configuration to the response. The id is
     * checked before the password, so only one mismatch message is set.
     */
    private boolean login(HttpServletRequest req, VariableList varList, Config consoleConfig) throws IOException  {
    	boolean rtnValue = false;
    	String id = varList.getString("id");
        String pass = varList.getString("pass");

        if ((consoleConfig != null) && id.equals(consoleConfig.getAdminId()) && pass.equals(consoleConfig.getAdminPass())) {
            /* 세션 생성 */
        	HttpSession oldSession = req.getSession(false);
        	// Invalidating first means getSession(true) returns a new session, so no attributes
        	// from the earlier session carry over.
        	if (oldSession != null) oldSession.invalidate();
        	adminSession = req.getSession(true);
        	adminSession.setAttribute(ADMIN_ID, id);
        	adminSession.setAttribute(ADMIN_PASS, pass);

            loadApplicationEnv(consoleConfig);
            rtnValue = true;
        } else {
            if (!id.equals(consoleConfig.getAdminId())) setServerMsg("아이디가 일치하지 않습니다.", 1);
            else if (!pass.equals(consoleConfig.getAdminPass())) setServerMsg("비밀번호가 일치하지 않습니다.", 1);
        }

        return rtnValue;
    }

    /**
     * Returns false when this request arrived without a session, so nothing was invalidated.
     */
    private boolean logout(HttpServletRequest req, HttpPlatformResponse xres) throws IOException {
    	boolean rtnValue = false;
    	if (hasSession()) {
            adminSession.invalidate();
            rtnValue = true;
        }

        return rtnValue;
    }

    /**
     * saveApplicationEnv sets its own message when it fails, so the generic "save failed" text
     * here only appears if no message exists yet.
     */
    private boolean save(HttpServletRequest req, VariableList varList, PlatformData data, HttpPlatformResponse xres) throws IOException {
    	boolean rtnValue = false;
    	if (isAdmin()) {
    		boolean saveResult = saveApplicationEnv(req, varList, data);
            if (saveResult) {
                rtnValue = true;
            } else {
                setServerMsg("저장에 실패하였습니다.", 2);
            }
        } else {
            setServerMsg("관리자가 아닙니다.", 2);
        }
    	return rtnValue;
    }

    /**
     * Sends the current configuration's options and datasets in the response; an admin session is
     * required.
     */
    private boolean load(HttpPlatformResponse xres, Config consoleConfig) {
    	boolean rtnValue = false;
    	if (isAdmin()) {
            if (consoleConfig != null) {
                loadApplicationEnv(consoleConfig);
                xres.setData(returnData);

                rtnValue = true;
            } else {
                setServerMsg("설정 정보가 없습니다.", 1);
            }
        } else {
            setServerMsg("관리자가 아닙니다.", 2);
        }
        return rtnValue;
    }

    /**
     * Reads the configuration with the true flag before the admin check. On a read error it sends
     * the level-2 reply itself and returns false.
     */
    private boolean init(HttpPlatformResponse xres) {
        boolean rtnValue;
        Config defaultConfig = null;

        /* Configuration Load */
        try {
        	defaultConfig = ConfigManager.readConfiguration(getServletContext().getRealPath("/"), true);
        } catch (Exception e) {
            StringBuffer msg = new StringBuffer("Fatal Error : XML 로드에 실패하였습니다.!!");
            msg.append(new StringBuffer("\nmessage : ").append(e));
            setServerMsg(msg.toString(), 2);
            sendServerMsg();
            return false;
        }

        rtnValue = false;

        if (isAdmin()) {
            if (defaultConfig != null) {
                loadApplicationEnv(defaultConfig);
                xres.setData(returnData);

                rtnValue = true;
            } else {
                setServerMsg("설정 정보가 없습니다.", 1);
            }
        } else {
            setServerMsg("관리자가 아닙니다.", 2);
        }

        return rtnValue;
    }


    /**
     * Copies options into response variables, then builds the resources, projects and exscripts
     * datasets, one row per map entry. Rows follow the HashMap key order, which is unspecified.
     * Column sizes are 50 for names and indexes and 255 for paths.
     */
    private void loadApplicationEnv(Config consoleConfig) {
    	int row;

        /* 설정 정보를 설정 */
    	Map optionList = consoleConfig.getOptionList();
        Iterator optionIter = optionList.keySet().iterator();
        while (optionIter.hasNext()) {
            String key = optionIter.next().toString();
            // Each option value is sent as its toString text; a null value here would throw.
            String value = optionList.get(key).toString();
            returnVarList.add(key, value);
        }

        /* 리소스 데이터를 설정 */
        row = 0;
        DataSet resources = new DataSet("resources");
        resources.addColumn("name", DataTypes.STRING, 50);
        resources.addColumn("path", DataTypes.STRING, 255);

        Map resourceList = consoleConfig.getResourceList();
        Iterator resourceKeyIter = resourceList.keySet().iterator();
        while (resourceKeyIter.hasNext()) {
            // newRow appends an empty row and returns its index, which the set calls below use to
            // fill that row.
            row = resources.newRow();

            Map resource =  (Map)resourceList.get(resourceKeyIter.next());

            resources.set(row, "name", resource.get("name"));
            resources.set(row, "path", resource.get("path"));
        }

        returnData.addDataSet(resources);

        /* 프로젝트 데이터를 설정 */
        DataSet projects = new DataSet("projects");
        projects.addColumn("name", DataTypes.STRING, 50);
        projects.addColumn("path", DataTypes.STRING, 255);
        projects.addColumn("index", DataTypes.STRING, 50);

        Map projectList = consoleConfig.getProjectList();
        Iterator projectKeyIter = consoleConfig.getProjectList().keySet().iterator();
        while (projectKeyIter.hasNext()) {
            row = projects.newRow();

            Map project =  (Map)projectList.get(projectKeyIter.next());

            projects.set(row, "name", project.get("name"));
            projects.set(row, "path", project.get("path"));
            projects.set(row, "index", project.get("index"));
        }

        returnData.addDataSet(projects);

        /* 예외 처리 데이터를 설정 */
        DataSet exscripts = new DataSet("exscripts");
        exscripts.addColumn("name", DataTypes.STRING, 50);
        exscripts.addColumn("path", DataTypes.STRING, 255);

        Map exscriptList = consoleConfig.getExscriptList();
        Iterator exscriptKeyIter = exscriptList.keySet().iterator();
        while (exscriptKeyIter.hasNext()) {
            row = exscripts.newRow();

            Map exscript =  (Map)exscriptList.get(exscriptKeyIter.next());

            exscripts.set(row, "name", exscript.get("name"));
            exscripts.set(row, "path", exscript.get("path"));
        }

        returnData.addDataSet(exscripts);
    }

    /**
     * Builds a new Config from the request and writes it out. The credentials come from the
     * session rather than the request, and show_debug is the only option written. Rows come from
     * the three datasets.
     */
    private boolean saveApplicationEnv(HttpServletRequest req, VariableList varList, PlatformData data) throws IOException {

        /* 전달받은 설정 정보를 저장 */
    	Map resource;
    	Map project;
    	Map exscript;

        DataSet resources = data.getDataSet("resources");
        Config config = new Config();

        String id = null;
        String pass = null;
        if (hasSession()) {
            id = getSessionAdminId();
            pass = getSessionAdminPass();

            // A session without both attributes cannot supply the credentials the written file
            // needs, so saving stops here.
            if ((id == null) || (pass == null)) {
                setServerMsg("아이디 또는 비밀번호가 일치하지 않습니다.", 1);
                return false;
            }
        } else {
            setServerMsg("로그인 되어있지 않습니다.", 1);
            return false;
        }

        config.setAdminId(id);
        config.setAdminPass(pass);
        config.addOption("show_debug", varList.getString("show_debug"));

        // 리소스 디렉토리를 설정하고,
        // resource bean을 생성
        for (int i = 0; i < resources.getRowCount(); i++) {
            resource = new HashMap();
            String name = resources.getString(i, "name");
            String path = resources.getString(i, "path");
            if (name != null) {
                resource.put("name", nvl(name));
                resource.put("path", nvl(path));

                config.addResource(resource);
            }
        }

        // 프로젝트 디렉토리를 설정하고,
        // project bean을 생성
        DataSet projects = data.getDataSet("projects");
        for (int i = 0; i < projects.getRowCount(); i++) {
            project = new HashMap();
            String name = projects.getString(i, "name");
            String path = projects.getString(i, "path");
            String index = projects.getString(i, "index");
            if (name != null) {
                project.put("name", nvl(name));
                project.put("path", nvl(path));
                project.put("index", nvl(index));

                config.addProject(project);
            }
        }

        // 예외 디렉토리를 설정하고,
        // exscript bean을 생성
        DataSet exscripts = data.getDataSet("exscripts");
        for (int i = 0; i < exscripts.getRowCount(); i++) {
            exscript = new HashMap();
            String name = exscripts.getString(i, "name");
            String path = exscripts.getString(i, "path");
            if (name != null) {
                exscript.put("name", nvl(name));
                exscript.put("path", nvl(path));

                config.addExscript(exscript);
            }
        }

        // Writes under the web application's real root path; a false result sets a level-2 message
        // and is returned to save.
        boolean rtnValue = ConfigManager.writeConfiguration(getServletContext().getRealPath("/"), config);
        if (!rtnValue) {
            setServerMsg("파일 쓰기에 실패하였습니다.", 2);
        }

        return rtnValue;
    }

	/**
	 * Requires only a session holding both attributes; their values are not compared to the
	 * configuration here.
	 */
	private boolean isAdmin() {
		boolean rtnValue = false;
		if (hasSession() && (getSessionAdminId() != null) && (getSessionAdminPass() != null)) {
			rtnValue = true;
		}

		return rtnValue;
	}

	private boolean hasSession() {
		if (adminSession != null) {
			return true;
		} else {
			return false;
		}
	}

	private String getSessionAdminId() {
		String adminId = null;

		if (hasSession()) {
			Object id = adminSession.getAttribute(ADMIN_ID);
	        if (id != null) {
	        	adminId = id.toString();
	        }
		}

		return adminId;
	}

    private String getSessionAdminPass() {
		String adminPass = null;

		if (hasSession()) {
			Object pass = adminSession.getAttribute(ADMIN_PASS);
	        if (pass != null) {
	            adminPass = pass.toString();
	        }
		}

		return adminPass;
	}

    /**
     * The first message set during a request wins and later calls are ignored. For example, a
     * level-2 "not admin" message from save keeps the following level-0 "saved" call from
     * replacing it. The code passes level 0 with success messages, 1 with mismatches and notices,
     * and 2 with failures and fatal errors.
     */
    private void setServerMsg(String serverMsg, int msgLevel) {
        if ((this.serverMsg == null) || (this.serverMsg.length() < 1)) {
            this.serverMsg = serverMsg;
            this.msgLevel = msgLevel;
        }
    }

    /**
     * msgLevel is sent as text, for example "2". A PlatformException from sending is caught
     * without further action.
     */
    private void sendServerMsg() {
        returnVarList.add("serverMsg", serverMsg);
        returnVarList.add("msgLevel", Integer.toString(msgLevel));

        xres.setData(returnData);
        try {
            xres.sendData();
        } catch (PlatformException e) {
        }
    }

    private String nvl(String source) {
        return (source == null) ? "" : source;
    }

}
