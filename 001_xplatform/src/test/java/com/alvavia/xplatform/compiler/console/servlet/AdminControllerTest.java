/*
 * Drives the admin console over HTTP as one session: it logs in, loads the settings, checks that a
 * wrong password fails, saves new settings and loads them back. Each request is PlatformXml built
 * by command, login and table and posted with EmbeddedWar.post, and tx_result in the answer tells
 * whether it worked. The cookie from the first login is passed to every later load and save, while
 * the wrong login is sent with no cookie.
 */
package com.alvavia.xplatform.compiler.console.servlet;

import static org.junit.Assert.assertEquals;

import com.alvavia.xplatform.EmbeddedWar;
import com.alvavia.xplatform.data.DataSet;
import com.alvavia.xplatform.data.PlatformData;

import java.net.HttpURLConnection;

import org.junit.Test;

/**
 * The admin console of the running war (AdminController) with the shipped settings.
 */
public class AdminControllerTest {

    @Test
    public void loginLoadsSavesAndRefusesWrongPassword() throws Exception {
        HttpURLConnection con = EmbeddedWar.post("/console/admin", login("admin"), null);
        PlatformData res = EmbeddedWar.data(con);
        assertEquals("true", res.getVariableList().getString("tx_result"));
        // Only the name=value pair before the first ";" is kept, dropping attributes such as Path,
        // so it can be sent back as a Cookie header.
        String cookie = con.getHeaderField("Set-Cookie").split(";")[0];

        res = EmbeddedWar.data(EmbeddedWar.post("/console/admin", command("load"), cookie));
        assertEquals("true", res.getVariableList().getString("tx_result"));
        // These are the shipped settings: debug off and no projects.
        assertEquals("false", res.getVariableList().getString("show_debug"));
        assertEquals(0, res.getDataSet("projects").getRowCount());

        res = EmbeddedWar.data(EmbeddedWar.post("/console/admin", login("wrong"), null));
        assertEquals("false", res.getVariableList().getString("tx_result"));
        // The refused login is expected to come with msgLevel 1 alongside tx_result false.
        assertEquals("1", res.getVariableList().getString("msgLevel"));

        // The save carries all three tables: resources and exscripts empty, projects with one row.
        PlatformData save = command("save");
        save.getVariableList().add("show_debug", "true");
        save.addDataSet(table("resources", new String[] {"name", "path"}, null));
        save.addDataSet(table("projects", new String[] {"name", "path", "index"}, new String[] {"p1", "/p1", "index.xfdl"}));
        save.addDataSet(table("exscripts", new String[] {"name", "path"}, null));
        res = EmbeddedWar.data(EmbeddedWar.post("/console/admin", save, cookie));
        assertEquals("true", res.getVariableList().getString("tx_result"));

        res = EmbeddedWar.data(EmbeddedWar.post("/console/admin", command("load"), cookie));
        assertEquals("true", res.getVariableList().getString("show_debug"));
        DataSet projects = res.getDataSet("projects");
        assertEquals(1, projects.getRowCount());
        assertEquals("/p1", projects.getString(0, "path"));
        assertEquals("index.xfdl", projects.getString(0, "index"));

        // Text that XML would read as markup is saved so that it loads back as it was.
        save.getDataSetList().remove("projects");
        // &, < and > and the double quotes are characters that XML text or attributes must escape.
        save.addDataSet(table("projects", new String[] {"name", "path", "index"}, new String[] {"R&D", "/a<b>", "\"x\".xfdl"}));
        res = EmbeddedWar.data(EmbeddedWar.post("/console/admin", save, cookie));
        assertEquals("true", res.getVariableList().getString("tx_result"));
        projects = EmbeddedWar.data(EmbeddedWar.post("/console/admin", command("load"), cookie)).getDataSet("projects");
        assertEquals(1, projects.getRowCount());
        assertEquals("R&D", projects.getString(0, "name"));
        assertEquals("/a<b>", projects.getString(0, "path"));
        assertEquals("\"x\".xfdl", projects.getString(0, "index"));
    }

    private static PlatformData command(String command) {
        PlatformData data = new PlatformData();
        data.getVariableList().add("command", command);
        return data;
    }

    private static PlatformData login(String pass) {
        PlatformData data = command("login");
        data.getVariableList().add("id", "admin");
        data.getVariableList().add("pass", pass);
        return data;
    }

    /**
     * Every column gets type code 2 and size 255; when row is given, one row is added at index 0,
     * and row needs at least as many entries as columns.
     */
    private static DataSet table(String name, String[] columns, String[] row) {
        DataSet ds = new DataSet(name);
        for (int i = 0; i < columns.length; i++) {
            ds.addColumn(columns[i], 2, 255);
        }
        if (row != null) {
            ds.newRow();
            for (int i = 0; i < columns.length; i++) {
                ds.set(0, columns[i], row[i]);
            }
        }
        return ds;
    }
}
