package com.alvavia.xplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;

import org.junit.Test;

/**
 * The runtime resources served by LoadResourceServlet at /resources/* of the running war.
 */
public class LoadResourceTest {

    @Test
    public void servesResourceWithETagAndNotModified() throws Exception {
        HttpURLConnection con = EmbeddedWar.open("/resources/tobe.js", null, null);
        assertEquals(200, con.getResponseCode());
        String body = new String(EmbeddedWar.read(con), "UTF-8");
        assertTrue(body.indexOf("var TOBE") >= 0);
        String eTag = con.getHeaderField("ETag");
        assertNotNull(eTag);
        // The jar's entry time, not the -1 of a lookup that missed the jar.
        assertTrue(con.getHeaderField("Last-Modified"), con.getLastModified() > 0);

        con = EmbeddedWar.open("/resources/tobe.js", null, null);
        // The header must be set before getResponseCode, because that call sends the request.
        con.setRequestProperty("If-None-Match", eTag);
        assertEquals(304, con.getResponseCode());
    }

    @Test
    public void parentSegmentAndMissingNameAnswerNotFound() throws Exception {
        assertEquals(404, EmbeddedWar.open("/resources/../web/tobe.js", null, null).getResponseCode());
        // %2e%2e is the percent-encoded form of "..", so the encoded path is expected to be
        // refused just like the plain one above.
        assertEquals(404, EmbeddedWar.open("/resources/%2e%2e/web/tobe.js", null, null).getResponseCode());
        assertEquals(404, EmbeddedWar.open("/resources/missing.js", null, null).getResponseCode());
    }
}
