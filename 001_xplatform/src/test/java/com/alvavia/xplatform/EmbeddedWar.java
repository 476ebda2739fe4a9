package com.alvavia.xplatform;

import com.alvavia.xplatform.data.PlatformData;
import com.alvavia.xplatform.tx.DataSerializerFactory;
import com.alvavia.xplatform.tx.PlatformRequest;
import com.alvavia.xplatform.tx.PlatformType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.catalina.startup.Tomcat;

/**
 * The war in an embedded Tomcat on 127.0.0.1, started once for all the tests of this
 * module, on a copy of src/main/webapp (and of what the build generates for the war, such as
 * resource/files/systemutils.zip) under target/ so that runtime writes stay there.
 */
public class EmbeddedWar {

    /**
     * The copy the war runs from. Tests look under it for files the server wrote, and can place
     * input files in it.
     */
    public static final File WEBAPP = new File("target/test-webapp");

    private static Tomcat tomcat;

    /**
     * Starts Tomcat on the first call only. It is synchronized so two first calls cannot both copy
     * the webapp and start a second server. Later calls only build the URL.
     */
    public static synchronized String url(String path) throws Exception {
        if (tomcat == null) {
            // Clears files written by an earlier run, such as compiled pages or WEB-INF/cache, so
            // each run starts from the shipped webapp only.
            delete(WEBAPP);
            copy(new File("src/main/webapp"), WEBAPP);
            // Copied second, so a generated file replaces a same-named one from src/main/webapp.
            copy(new File("target/generated-webapp"), WEBAPP);
            tomcat = new Tomcat();
            tomcat.setBaseDir(new File("target/tomcat").getAbsolutePath());
            tomcat.setHostname("127.0.0.1");
            // Port 0 lets the system pick a free port. The URL below reads the port actually bound
            // through getLocalPort.
            tomcat.setPort(0);
            // Binds the connector to loopback only, not to every interface.
            tomcat.getConnector().setProperty("address", "127.0.0.1");
            tomcat.addWebapp("/xplatform", WEBAPP.getAbsolutePath());
            tomcat.start();
        }
        return "http://127.0.0.1:" + tomcat.getConnector().getLocalPort() + "/xplatform" + path;
    }

    /** Opens a connection; a body that is not null is posted with the given content type. */
    public static HttpURLConnection open(String path, String contentType, byte[] body) throws Exception {
        return open(path, contentType, body, null);
    }

    /** Posts the data as PlatformXml, with the given session cookie when it is not null. */
    public static HttpURLConnection post(String path, PlatformData data, String cookie) throws Exception {
        return open(path, "text/xml;charset=UTF-8", platformXml(data).getBytes("UTF-8"), cookie);
    }

    /** The platform data of an answer in PlatformXml. */
    public static PlatformData data(HttpURLConnection con) throws Exception {
        PlatformRequest req = new PlatformRequest(new ByteArrayInputStream(read(con)), "PlatformXml", "UTF-8");
        req.receiveData();
        return req.getData();
    }

    private static HttpURLConnection open(String path, String contentType, byte[] body, String cookie) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(url(path)).openConnection();
        // Redirects are not followed, so tests can assert a 302 and read its Location header.
        con.setInstanceFollowRedirects(false);
        if (cookie != null) {
            con.setRequestProperty("Cookie", cookie);
        }
        if (body != null) {
            con.setDoOutput(true);
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", contentType);
            OutputStream out = con.getOutputStream();
            out.write(body);
            out.close();
        }
        return con;
    }

    /** The body of the answer, error pages included. */
    public static byte[] read(HttpURLConnection con) throws IOException {
        // getInputStream throws for a status of 400 or more, so error bodies come from
        // getErrorStream. That stream can be null when there is no body, and then an empty array
        // is returned.
        InputStream in = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            copy(in, out);
        }
        return out.toByteArray();
    }

    /** The data as platform XML text, written by the project's own serializer. */
    public static String platformXml(PlatformData data) throws Exception {
        StringWriter out = new StringWriter();
        DataSerializerFactory.getSerializer(PlatformType.CONTENT_TYPE_XML).writeData(out, data, null, "UTF-8");
        return out.toString();
    }

    /**
     * Closes both streams when done, so neither can be used again by the caller.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        out.close();
    }

    private static void copy(File from, File to) throws IOException {
        if (from.isDirectory()) {
            to.mkdirs();
            String[] names = from.list();
            for (int i = 0; i < names.length; i++) {
                copy(new File(from, names[i]), new File(to, names[i]));
            }
        }
        else {
            copy(new FileInputStream(from), new FileOutputStream(to));
        }
    }

    /**
     * Children are deleted first because File.delete fails on a directory that is not empty. A
     * missing file gives null from listFiles, so a missing WEBAPP is simply skipped.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            delete(children[i]);
        }
        file.delete();
    }
}
