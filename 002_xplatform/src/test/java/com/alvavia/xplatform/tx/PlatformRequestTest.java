/*
 * Round-trip tests for PlatformResponse and PlatformRequest. send writes a PlatformData in a given
 * content type, either plain or inside the zlib encoder, and PlatformRequest reads the bytes back.
 * dump turns data into text, so one assertEquals compares two PlatformData. createData covers
 * escaped, null, empty, date and binary variables, plus a DataSet with change tracking, an updated
 * row and a removed row.
 */
package com.alvavia.xplatform.tx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alvavia.xplatform.data.DataSet;
import com.alvavia.xplatform.data.DataTypes;
import com.alvavia.xplatform.data.PlatformData;
import com.alvavia.xplatform.data.Variable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PlatformRequestTest {

    /**
     * PlatformHtml is not in this list; htmlViewEscapesValues checks it on its own.
     */
    private static final String[] TYPES = { "PlatformXml", "PlatformBinary", "MiXml", "MiBinary" };

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void dataGoesOutAndBackUnchangedThroughEachTypePlainAndZlibFramed() throws Exception {
        PlatformData data = createData();
        String expected = dump(data);
        for (int i = 0; i < TYPES.length; i++) {
            // The request is built with only the content type, so with zlib == 1 it has to
            // recognise the zlib framing from the body itself.
            for (int zlib = 0; zlib < 2; zlib++) {
                byte[] body = send(data, TYPES[i], zlib == 1);
                PlatformRequest req = new PlatformRequest(new ByteArrayInputStream(body), TYPES[i]);
                req.receiveData();
                assertEquals(TYPES[i] + " zlib=" + zlib, expected, dump(req.getData()));
            }
        }
    }

    @Test
    public void malformedBodiesGivePlatformExceptionAndABodyWithoutRootGivesEmptyData() throws Exception {
        for (int i = 0; i < TYPES.length; i++) {
            byte[] body = send(createData(), TYPES[i], false);
            String[] bodies = { new String(body, 0, body.length / 2, "ISO-8859-1"), "", "\u00FF\u00ADjunk",
                    "<?xml version=\"1.0\"?><x><Parameter id=\"a\">1</Parameter><param id=\"a\">1</param></x>" };
            for (int j = 0; j < bodies.length; j++) {
                try {
                    new PlatformRequest(new ByteArrayInputStream(bodies[j].getBytes("ISO-8859-1")), TYPES[i]).receiveData();
                    fail(TYPES[i] + " body " + j);
                } catch (PlatformException expected) {
                }
            }
        }
        // A well-formed body whose root has no children gives empty data rather than an exception.
        PlatformRequest req = new PlatformRequest(new ByteArrayInputStream("<?xml version=\"1.0\"?><x/>".getBytes("UTF-8")));
        req.receiveData();
        assertEquals(0, req.getData().getVariableCount());
    }

    @Test
    public void streamLogStoresTheBodyAsRead() throws Exception {
        byte[] body = send(createData(), "PlatformXml", true);
        PlatformRequest req = new PlatformRequest(new ByteArrayInputStream(body));
        req.setStreamLogEnabled(true);
        // The log directory is a subfolder the test never creates, and after storeStreamLog
        // exactly one file is expected there.
        req.setStreamLogDir(new File(folder.getRoot(), "log").getPath());
        req.receiveData();
        req.storeStreamLog();

        File[] files = new File(folder.getRoot(), "log").listFiles();
        assertEquals(1, files.length);
        byte[] stored = new byte[(int) files[0].length()];
        new FileInputStream(files[0]).read(stored);
        // The stored file matches the zlib-framed body, so the log holds the bytes as received,
        // before decompression; the variable count shows the data was still decoded.
        assertArrayEquals(body, stored);
        assertEquals(6, req.getData().getVariableCount());
    }

    @Test
    public void htmlViewEscapesValues() throws Exception {
        String html = new String(send(createData(), "PlatformHtml", false), "UTF-8");
        // The expected cell shows <, >, & and quotes as entities and the newline as &#10;.
        assertTrue(html, html.indexOf("<td>s</td><td>string</td><td>a &lt;b&gt; &amp; &quot;c&quot;&#10;</td>") != -1);
        assertTrue(html, html.indexOf("<caption>ds</caption>") != -1);
    }

    private byte[] send(PlatformData data, String type, boolean zlib) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // When zlib is true the encoder wraps the byte buffer.
        OutputStream out = zlib ? ProtocolFilterFactory.getEncoder(PlatformType.PROTOCOL_TYPE_ZLIB, bytes) : bytes;
        PlatformResponse res = new PlatformResponse(out, type);
        res.setData(data);
        res.sendData();
        // When out is the encoder, closing it finishes the zlib stream; without this the body
        // would be cut short.
        out.close();
        return bytes.toByteArray();
    }

    private PlatformData createData() {
        PlatformData data = new PlatformData();
        data.setSaveType(DataSet.SAVE_TYPE_ALL);
        data.addVariable(new Variable("s", DataTypes.STRING, "a <b> & \"c\"\n"));
        data.addVariable(new Variable("i", DataTypes.INT, new Integer(7)));
        // "n" has no value and "e" an empty string, so the round trip must keep null and empty
        // apart.
        data.addVariable(new Variable("n", DataTypes.STRING));
        data.addVariable(new Variable("e", DataTypes.STRING, ""));
        data.addVariable(new Variable("d", DataTypes.DATE_TIME, new Date(1234567890123L)));
        data.addVariable(new Variable("b", DataTypes.BLOB, new byte[] { 0, 1, (byte) 0xFF }));

        DataSet ds = new DataSet("ds");
        ds.addColumn("name", DataTypes.STRING, 32);
        ds.addColumn("count", DataTypes.INT, 4);
        for (int i = 0; i < 3; i++) {
            ds.newRow();
            ds.set(i, "name", "r" + i);
            ds.set(i, "count", i);
        }
        // Changes are recorded only from here, so row 0 keeps "r0" as its saved value and row 1
        // goes to the removed rows, leaving two current rows.
        ds.startStoreDataChanges();
        ds.set(0, "name", "changed");
        ds.removeRow(1);
        data.addDataSet(ds);
        return data;
    }

    /**
     * Variables with type and value, then each DataSet's columns, rows with row type, value and
     * saved original, and removed rows.
     */
    private String dump(PlatformData data) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < data.getVariableCount(); i++) {
            Variable var = data.getVariable(i);
            // BLOB values are listed byte by byte; createData's blob gives [0, 1, -1].
            Object value = (var.getType() == DataTypes.BLOB) ? Arrays.toString(var.getBlob()) : var.getString();
            buf.append(var.getName()).append(' ').append(var.getType()).append(' ').append(value).append('\n');
        }
        for (int i = 0; i < data.getDataSetCount(); i++) {
            DataSet ds = data.getDataSet(i);
            buf.append(ds.getName());
            for (int c = 0; c < ds.getColumnCount(); c++) {
                buf.append(' ').append(ds.getColumn(c).getName()).append(':').append(ds.getColumnDataType(c));
            }
            for (int r = 0; r < ds.getRowCount(); r++) {
                buf.append("\nrow ").append(ds.getRowType(r));
                for (int c = 0; c < ds.getColumnCount(); c++) {
                    // Each cell is written as current/saved, so any lost change information shows
                    // up as a text difference.
                    buf.append(' ').append(ds.getString(r, c)).append('/').append(ds.getSavedStringData(r, c));
                }
            }
            for (int r = 0; r < ds.getRemovedRowCount(); r++) {
                buf.append("\nremoved");
                for (int c = 0; c < ds.getColumnCount(); c++) {
                    buf.append(' ').append(ds.getRemovedStringData(r, c));
                }
            }
        }
        return buf.toString();
    }
}
