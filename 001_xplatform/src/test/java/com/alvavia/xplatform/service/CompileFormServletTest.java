/*
 * Posts PlatformXml requests to /service/compile, each with a command, a projectName variable and
 * a projectResources table of files, and reads errorCode and errorMessage from the answer, where
 * "200" means success. sendForm compiles the uploaded form and answers a formUrl that the test
 * then fetches; sendFiles stores files under the project folder of the webapp; listFiles compares
 * the write times the client reports with the stored files and marks the rows to send. A missing
 * project name or ".." is expected to answer 400.
 */
package com.alvavia.xplatform.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alvavia.xplatform.EmbeddedWar;
import com.alvavia.xplatform.data.DataSet;
import com.alvavia.xplatform.data.PlatformData;
import com.alvavia.xplatform.data.VariableList;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Date;

import org.junit.Test;

/**
 * The compile service of the running war: CompileFormServlet -> CompileFormCommand -> FormCompiler.
 * Paths come as a Windows client sends them, with backslashes.
 */
public class CompileFormServletTest {

    /**
     * A fixed write time in milliseconds shared by uploads and later listings, so equal times mean
     * an unchanged file.
     */
    private static final long TIME = 1700000000000L;

    /** The admin console's own sources serve as the small project. */
    private static final File SOURCE = new File("src/main/systemutils/source");

    @Test
    public void sendFormAnswersFormUrlWhosePageHasTheFormScript() throws Exception {
        // The formUrl assertion below shows that the "admin::" prefix and the admin\ path resolve
        // to the admin folder, giving /p1/admin/main.jsp.
        PlatformData req = request("sendForm", "p1");
        req.getVariableList().add("applicationName", "env.xadl");
        req.getVariableList().add("formName", "admin::main.xfdl");
        req.getVariableList().add("themeName", "default");
        DataSet ds = resources(req);
        addFile(ds, "env.xadl", "", content("env.xadl"), TIME);
        addFile(ds, "typedef.xml", "", content("typedef.xml"), TIME);
        addFile(ds, "main.xfdl", "admin\\", content("admin/main.xfdl"), TIME);

        VariableList vl = EmbeddedWar.data(EmbeddedWar.post("/service/compile", req, null)).getVariableList();
        // errorMessage is the assertion message, so a failed compile shows the server's reason.
        assertEquals(vl.getString("errorMessage"), "200", vl.getString("errorCode"));
        assertEquals(EmbeddedWar.url("/p1/admin/main.jsp"), vl.getString("formUrl"));
        // The uploaded form source is kept under WEB-INF/work/<project>/, apart from the compiled
        // page that is served.
        assertTrue(new File(EmbeddedWar.WEBAPP, "WEB-INF/work/p1/admin/main.xfdl").isFile());

        HttpURLConnection con = (HttpURLConnection) new URL(vl.getString("formUrl")).openConnection();
        assertEquals(200, con.getResponseCode());
        String page = new String(EmbeddedWar.read(con), "UTF-8");
        assertTrue(page, page.indexOf("btn_login_onclick") >= 0);
    }

    @Test
    public void listFilesMarksOnlyTheChangedFile() throws Exception {
        // Both files are first uploaded with the same time, so p2 holds a known state before the
        // listing.
        PlatformData req = request("sendFiles", "p2");
        DataSet ds = resources(req);
        addFile(ds, "a.txt", "img\\", "a".getBytes("UTF-8"), TIME);
        addFile(ds, "b.txt", "img\\", "b".getBytes("UTF-8"), TIME);
        VariableList vl = EmbeddedWar.data(EmbeddedWar.post("/service/compile", req, null)).getVariableList();
        assertEquals(vl.getString("errorMessage"), "200", vl.getString("errorCode"));
        assertTrue(new File(EmbeddedWar.WEBAPP, "p2/img/b.txt").isFile());

        req = request("listFiles", "p2");
        ds = resources(req);
        addFile(ds, "a.txt", "img\\", null, TIME);
        // b.txt reports a time 60000 ms after the stored one while a.txt matches, so only row 1
        // should come back with request "Y".
        addFile(ds, "b.txt", "img\\", null, TIME + 60000);
        PlatformData res = EmbeddedWar.data(EmbeddedWar.post("/service/compile", req, null));
        assertEquals("200", res.getVariableList().getString("errorCode"));
        ds = res.getDataSet("projectResources");
        // The test relies on rows coming back in the order sent: row 0 is a.txt and row 1 is
        // b.txt.
        assertNull(ds.getString(0, "request"));
        assertEquals("Y", ds.getString(1, "request"));
    }

    @Test
    public void missingOrEscapingProjectNameAnswers400() throws Exception {
        // No projectName variable at all; an empty projectResources table is still sent.
        PlatformData req = request("listFiles", null);
        resources(req);
        assertEquals("400", EmbeddedWar.data(EmbeddedWar.post("/service/compile", req, null)).getVariableList().getString("errorCode"));

        // ".." would name the folder above the project folders.
        req = request("listFiles", "..");
        addFile(resources(req), "a.txt", "", null, TIME);
        VariableList vl = EmbeddedWar.data(EmbeddedWar.post("/service/compile", req, null)).getVariableList();
        assertEquals("400", vl.getString("errorCode"));
        assertEquals("Invalid project name", vl.getString("errorMessage"));
    }

    private static PlatformData request(String command, String projectName) {
        PlatformData data = new PlatformData();
        data.getVariableList().add("command", command);
        if (projectName != null) {
            data.getVariableList().add("projectName", projectName);
        }
        return data;
    }

    private static DataSet resources(PlatformData data) {
        DataSet ds = new DataSet("projectResources");
        ds.addColumn("filename", 2, 255);
        ds.addColumn("path", 2, 255);
        // lastWriteTime and content use type codes 11 and 12 and are filled by addFile with a Date
        // and a byte array.
        ds.addColumn("lastWriteTime", 11);
        ds.addColumn("content", 12);
        ds.addColumn("request", 2, 1);
        data.addDataSet(ds);
        return ds;
    }

    /** A row with content is sent (request Y); one without only asks whether to send. */
    private static void addFile(DataSet ds, String filename, String path, byte[] content, long time) {
        int row = ds.newRow();
        ds.set(row, "filename", filename);
        ds.set(row, "path", path);
        ds.set(row, "lastWriteTime", new Date(time));
        if (content != null) {
            ds.set(row, "content", content);
            ds.set(row, "request", "Y");
        }
    }

    private static byte[] content(String name) throws Exception {
        // The path is relative to the working directory, so these tests must run from the module
        // folder.
        return Files.readAllBytes(new File(SOURCE, name).toPath());
    }
}
