/*
 * Runs the admin setup and checks what it leaves on disk and over HTTP: a 302 to the compiled
 * admin main page, compiled pages under the webapp copy, and no WEB-INF/source left behind. It
 * then fetches that page, requests the script path the page refers to, and checks that
 * /console/admin without a command redirects to the same place.
 */
package com.alvavia.xplatform.compiler.console.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alvavia.xplatform.EmbeddedWar;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The admin setup of the running war: SetupController (and AdminController without a command) ->
 * CreateAdminPage, which fetches resource/files/systemutils.zip from the war and compiles it.
 */
public class SetupControllerTest {

    @Test
    public void setupCompilesConsoleAndRedirectsToItsMainPage() throws Exception {
        HttpURLConnection con = EmbeddedWar.open("/console/setup", null, null);
        assertEquals(302, con.getResponseCode());
        String location = con.getHeaderField("Location");
        assertEquals(EmbeddedWar.url("/tools/admin/main.jsp"), location);
        assertTrue(new File(EmbeddedWar.WEBAPP, "tools/admin/info.jsp").isFile());
        assertTrue(new File(EmbeddedWar.WEBAPP, "tools/dev/logger.jsp").isFile());
        assertFalse(new File(EmbeddedWar.WEBAPP, "WEB-INF/source").exists());

        con = (HttpURLConnection) new URL(location).openConnection();
        assertEquals(200, con.getResponseCode());
        String page = new String(EmbeddedWar.read(con), "UTF-8");
        assertTrue(page, page.indexOf("btn_login_onclick") >= 0);
        // The page's runtime script is served by the war.
        Matcher loader = Pattern.compile("src=\"/xplatform(/[^\"]+)\"").matcher(page);
        assertTrue(page, loader.find());
        assertEquals(200, EmbeddedWar.open(loader.group(1), null, null).getResponseCode());

        // A GET with no body carries no command, so the admin controller is expected to send the
        // caller to the setup's main page.
        assertEquals(location, EmbeddedWar.open("/console/admin", null, null).getHeaderField("Location"));
    }
}
