/*
 * Sends an admin login through /service/forward and then /service/forward-cache, with the target
 * address in the "url" variable, and checks the forwarded answer. The plain forward leaves
 * WEB-INF/cache absent; the caching one writes a single file there. After the test edits that
 * file, the next call answers the edited value, which shows the answer came from the cache.
 */
package com.alvavia.xplatform.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alvavia.xplatform.EmbeddedWar;
import com.alvavia.xplatform.data.PlatformData;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The forward service of the running war (ForwardRequestServlet -> ForwardRequestCommand ->
 * PlatformHttpClient/PlatformFileClient), pointed at the war's own admin service.
 */
public class ForwardRequestServletTest {

    @Test
    public void forwardsToAdminServiceAndAnswersSecondCallFromCache() throws Exception {
        PlatformData req = new PlatformData();
        req.getVariableList().add("url", EmbeddedWar.url("/console/admin"));
        req.getVariableList().add("command", "login");
        req.getVariableList().add("id", "admin");
        req.getVariableList().add("pass", "admin");

        PlatformData res = EmbeddedWar.data(EmbeddedWar.post("/service/forward", req, null));
        assertEquals("true", res.getVariableList().getString("tx_result"));
        assertEquals("false", res.getVariableList().getString("show_debug"));
        File dir = new File(EmbeddedWar.WEBAPP, "WEB-INF/cache");
        // File.list() returns null when the directory does not exist, so this asserts the plain
        // forward never creates the cache folder.
        assertNull(dir.list());

        res = EmbeddedWar.data(EmbeddedWar.post("/service/forward-cache", req, null));
        assertEquals("true", res.getVariableList().getString("tx_result"));
        File[] files = dir.listFiles();
        assertEquals(1, files.length);
        String cached = new String(Files.readAllBytes(files[0].toPath()), "UTF-8");
        // Replaces the stored tx_result value "true" with "cached" so a later answer can be told
        // apart from a fresh one.
        Files.write(files[0].toPath(), cached.replaceFirst(">true<", ">cached<").getBytes("UTF-8"));

        res = EmbeddedWar.data(EmbeddedWar.post("/service/forward-cache", req, null));
        assertEquals("cached", res.getVariableList().getString("tx_result"));
    }
}
