package com.alvavia.xplatform.compiler;

import static org.junit.Assert.assertEquals;

import com.alvavia.xplatform.compiler.element.Application;
import com.alvavia.xplatform.compiler.element.BindItem;
import com.alvavia.xplatform.compiler.element.Widget;
import com.alvavia.xplatform.compiler.element.basic.Form;
import com.alvavia.xplatform.compiler.element.basic.Grid;
import com.alvavia.xplatform.compiler.parser.platform.ApplicationParserImpl;
import com.alvavia.xplatform.compiler.parser.platform.FormParserImpl;
import com.alvavia.xplatform.data.DataSet;

import java.io.File;

import org.junit.Test;

/**
 * Parses the sample project (src/test/resources/sample) with the application and form parsers.
 */
public class FormParseTest {

    static String sampleDir() throws Exception {
        // App.xadl is found through the class path, and its folder is the sample root.
        return new File(FormParseTest.class.getResource("/sample/App.xadl").toURI()).getParent();
    }

    @Test
    public void formIsReadThroughTheRulesOfItsTags() throws Exception {
        String dir = sampleDir();
        // typedef.xml starts with a byte-order mark, which the XML parser would refuse.
        Application app = new ApplicationParserImpl().parse(dir, "App.xadl");
        // The service url is kept exactly as written in the type definition.
        assertEquals("./Base/", app.getServiceResource("Base").getUrl());

        FormParserImpl parser = new FormParserImpl();
        parser.setLogger(new CompileLogger());
        // The Base prefix of the name resolves through the service url to the path checked next.
        Form form = parser.parse(dir, "Base::Main.xfdl", app);
        assertEquals("." + File.separator + "Base" + File.separator + "Main.xfdl", form.getPath());
        assertEquals("this", form.getName());
        assertEquals("Main Form", form.getString("titletext"));

        Widget button = form.getWidget("btn");
        assertEquals("btn", button.getName());
        assertEquals("Go", button.getString("text"));
        assertEquals("red", button.getProperty("color"));
        Widget label = form.getWidget("div1.st");
        assertEquals("div1.st", label.getName());
        assertEquals("Name", label.getString("text"));
        Widget cell = ((Grid) form.getWidget("grd")).getFormat(0).getBand(0).getCell(0);
        assertEquals("center", cell.getProperty("align"));
        // getInt parses the text, so a non-numeric size throws rather than failing the assert.
        assertEquals(80, ((Grid) form.getWidget("grd")).getFormat(0).getFormatColumn(0).getInt("size"));

        DataSet ds = form.getDataSet("ds");
        assertEquals(1, ds.getColumnCount());
        // Row indexes start at 0, so row 1 is the second row.
        assertEquals(2, ds.getRowCount());
        assertEquals("Lee", ds.getString(1, "name"));

        // Index 0 is the form's first bind item.
        BindItem item = form.getBindItem(0);
        assertEquals("item0", item.getId());
        assertEquals("edt", item.getComponentName());
        assertEquals("value", item.getPropertyName());
        assertEquals("ds", item.getDataSetName());
        assertEquals("name", item.getColumnName());
    }
}
