/*
 * Tests the image service of the embedded war. It writes a 10x10 PNG with a 2-pixel red border
 * around a blue 6x6 centre into the webapp, then requests it scaled to 100x30 and checks that the
 * border colour is still found on every edge and the blue at the centre. It also checks that a
 * cache folder mirroring the image's folder appears, and that a URL with another host name or a
 * missing file answers an error status.
 */
package com.alvavia.xplatform.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alvavia.xplatform.EmbeddedWar;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.HttpURLConnection;

import javax.imageio.ImageIO;

import org.junit.Test;

/**
 * The image filter of the running war: ImageFilterServlet -> ImageFilterCommand -> ImageEdgeOp.
 */
public class ImageFilterServletTest {

    private static final int RED = 0xFFFF0000;
    private static final int BLUE = 0xFF0000FF;

    @Test
    public void stretchesImageKeepingItsEdges() throws Exception {
        // Called for its effect before WEBAPP is written to; the returned URL is not used here.
        EmbeddedWar.url("/");
        BufferedImage source = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 10; x++) {
            for (int y = 0; y < 10; y++) {
                // True for the first and last two columns and rows, i.e. x or y in 0..1 or 8..9.
                boolean edge = x < 2 || y < 2 || x > 7 || y > 7;
                source.setRGB(x, y, edge ? RED : BLUE);
            }
        }
        File dir = new File(EmbeddedWar.WEBAPP, "img");
        dir.mkdirs();
        ImageIO.write(source, "png", new File(dir, "box.png"));

        // x=2 and y=2 equal the source's border width, and the checks below expect that border to
        // survive the stretch from 10x10 to 100x30.
        HttpURLConnection con = EmbeddedWar.open("/service/image?p=img/box.png&w=100&h=30&x=2&y=2", null, null);
        assertEquals(200, con.getResponseCode());
        assertEquals("image/png", con.getContentType());
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(EmbeddedWar.read(con)));
        assertEquals(100, image.getWidth());
        assertEquals(30, image.getHeight());
        // The four corners, the middle of the top and bottom edges, and the middle of the left and
        // right edges; (50, 15) checked after is the centre.
        int[][] edges = {{0, 0}, {99, 0}, {0, 29}, {99, 29}, {50, 0}, {50, 29}, {0, 15}, {99, 15}};
        for (int i = 0; i < edges.length; i++) {
            assertEquals(RED, image.getRGB(edges[i][0], edges[i][1]));
        }
        assertEquals(BLUE, image.getRGB(50, 15));
        assertTrue(new File(EmbeddedWar.WEBAPP, "cache/images/img").isDirectory());

        // The same image by a URL of another host name is not fetched, as that host is internal.
        String url = EmbeddedWar.url("/img/box.png").replace("127.0.0.1", "localhost");
        con = EmbeddedWar.open("/service/image?p=" + url + "&w=100&h=30", null, null);
        // Any status from 400 up passes, so the exact error code is not fixed.
        assertTrue(con.getResponseCode() >= 400);
    }

    @Test
    public void missingImageAnswersError() throws Exception {
        HttpURLConnection con = EmbeddedWar.open("/service/image?p=img/none.png&w=100&h=30", null, null);
        assertTrue(con.getResponseCode() >= 400);
    }
}
