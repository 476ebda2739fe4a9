package com.alvavia.xplatform.util;

import static org.junit.Assert.assertTrue;

import com.alvavia.xplatform.EmbeddedWar;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The war's log4j settings: ContextFileAppender writes a compile request's log to the file of the
 * client address (MDC key IP).
 */
public class ContextFileAppenderTest {

    @Test
    public void compileRequestLogsToFileOfClientAddress() throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(EmbeddedWar.url("/service/compile")).openConnection();
        con.setRequestProperty("X-Forwarded-For", "unknown, 127.0.0.9");
        // Read to the end, so that the servlet has finished and logged.
        EmbeddedWar.read(con);
        // Log files are expected under catalina.base/logs, named xplatform-<address>.log.
        File file = new File(System.getProperty("catalina.base"), "logs/xplatform-127.0.0.9.log");
        String log = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        assertTrue(log, log.indexOf("Finish compiling") >= 0);
    }
}
