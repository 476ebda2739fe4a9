/*
 * Tests FormCompiler on the sample project and on small projects built in a temporary folder.
 * compile(String), driven by Properties, writes App.xadl, a JSP page and a converted form script.
 * compile(CompileProperties, List) converts or copies the listed files, skips targets newer than
 * their source, and in form mode stores the page URI in the properties. All output goes to the
 * temporary folder and is read back as UTF-8, and errors are counted with assertErrors.
 */
package com.alvavia.xplatform.compiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alvavia.xplatform.compiler.config.CompileProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Compiles the sample project (src/test/resources/sample) with the classpath resources.
 */
public class FormCompilerTest {

    /**
     * A fresh folder per test serves as the target directory, and read() and the timestamp check
     * resolve paths against it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void formIsCompiledToApplicationPageAndScript() throws Exception {
        FormCompiler compiler = new FormCompiler(compilerProperties(FormParseTest.sampleDir()));
        // The name is the service id "Base", then "::", then the file; output for it lands under
        // Base/.
        assertEquals("Base/Main.html", compiler.compile("Base::Main.xfdl"));
        assertErrors(0, compiler.getLogger());

        assertTrue(read("App.xadl").contains("TOBE.global.resources.addService({ id: \"Base\", type: \"form\""));
        String page = read("Base/Main.jsp");
        assertTrue(page.contains("<title>Main Form</title>"));
        assertTrue(page.contains("htmlRequest.setApplicationPath(\"../App.xadl\");"));
        assertTrue(page.contains("htmlRequest.getFormSource(application, request, \"Base/Main.xfdl\")"));
        assertTrue(page.contains("<script type=\"text/javascript\" src=\"/xplatform/resources/tobe.js\"></script>"));
        String script = read("Base/Main.xfdl");
        assertTrue(script.contains("btn = new TOBE.widget.basic.Button(\"btn\", 10, 10, 110, 40);"));
        assertTrue(script.contains("btn.setColor(\"red\");"));
        assertTrue(script.contains("btn.setOnclick(\"btn_onclick\");"));
        assertTrue(script.contains("edt = new TOBE.widget.basic.Edit(\"edt\", 10, 50, 210, 80);"));
        // A widget inside div1 gets the parent id as a prefix, both in its variable and in its id
        // argument.
        assertTrue(script.contains("div1.st = new TOBE.widget.basic.Static(\"div1.st\", 0, 0, 100, 30);"));
        assertTrue(script.contains("var _grdBodyCell00 = new TOBE.widget.basic.GridFormatCell("));
        assertTrue(script.contains("this.setTitletext(\"Main Form\");"));
        assertTrue(script.contains("ds.addColumn(\"name\", \"STRING\", 32);"));
        assertTrue(script.contains(", [\"Lee\"]"));
        assertTrue(script.contains("BindItem00.setCompid(\"edt\");"));
        // The bind item becomes a statement setting edt's value from row 0, column "name", of ds.
        assertTrue(script.contains("TOBE.$(edt).$set(\"value\", TOBE.$(ds).$call(\"getColumn\", 0, \"name\"));"));
    }

    @Test
    public void datasetsKeepConstantColumnsOfTheirFilesAndEscapeValues() throws Exception {
        File source = tmp.newFolder("source");
        new File(source, "Base").mkdir();
        // Minimal project: App.xadl points to the type definition and global variables, and the
        // globals hold an inline data set with quotes and a backslash plus one loaded from cds.xml
        // with a constant column.
        write(new File(source, "App.xadl"), "<ADL version=\"1.0\"><TypeDefinition url=\"typedef.xml\"/>"
                + "<GlobalVariables url=\"globals.xml\"/><Application id=\"App\"/></ADL>");
        write(new File(source, "typedef.xml"), "<TypeDefinition><Services><Service id=\"Base\" type=\"form\" url=\"./Base/\"/>"
                + "</Services></TypeDefinition>");
        write(new File(source, "globals.xml"), "<GlobalVariables><Dataset id=\"gds\"><ColumnInfo>"
                + "<Column id=\"a\" type=\"string\" size=\"20\"/></ColumnInfo><Rows><Row><Col id=\"a\">say \"hi\" \\ x</Col>"
                + "</Row></Rows></Dataset><Dataset id=\"cds\" url=\"cds.xml\"/></GlobalVariables>");
        write(new File(source, "cds.xml"), "<Root><Dataset><ColumnInfo><ConstColumn id=\"k\" type=\"string\" size=\"10\" value=\"K\"/>"
                + "<Column id=\"b\" type=\"string\" size=\"10\"/></ColumnInfo><Rows><Row><Col id=\"b\">B</Col></Row></Rows></Dataset></Root>");
        write(new File(source, "Base/Main.xfdl"), "<FDL version=\"1.0\"><Form id=\"Main\" position=\"absolute 0 0 200 60\">"
                + "<Objects><Dataset id=\"fds\"><ColumnInfo><Column id=\"a\" type=\"string\" size=\"20\"/></ColumnInfo>"
                + "<Rows><Row><Col id=\"a\">c:\\dir</Col></Row></Rows></Dataset></Objects><Layout/></Form></FDL>");
        FormCompiler compiler = new FormCompiler(compilerProperties(source.getPath()));
        compiler.compile("Base::Main.xfdl");
        assertErrors(0, compiler.getLogger());

        String app = read("App.xadl");
        // The source text say "hi" \ x must appear in the script as say \"hi\" \\ x; the Java
        // literal doubles each backslash again.
        assertTrue(app, app.contains("[\"say \\\"hi\\\" \\\\ x\"]"));
        // The constant column is emitted as an addConstColumn call, not as a row value.
        assertTrue(app, app.contains("cds.addConstColumn(\"k\", \"K\");"));
        String form = read("Base/Main.xfdl");
        // The form's c:\dir must come out as "c:\\dir" inside the script string.
        assertTrue(form, form.contains("[\"c:\\\\dir\"]"));
    }

    @Test
    public void filesAreConvertedOrCopiedUnlessUpToDate() throws Exception {
        CompileProperties cp = properties("file");
        // Three kinds of file: the .txt is copied as is, the .xjs is converted to script, and the
        // .css is converted to style calls.
        List list = Arrays.asList(new String[] { "Base/note.txt", "Base/lib.xjs", "Base/main.css" });
        // Empty Properties suffice because the CompileProperties passed to compile carry the
        // settings.
        FormCompiler compiler = new FormCompiler(new Properties());
        compiler.compile(cp, list);
        assertErrors(0, compiler.getLogger());
        assertEquals("a resource\n", read("Base/note.txt"));
        String script = read("Base/lib.xjs");
        assertTrue(script.startsWith("function fn_hello(name)"));
        // The expected path uses File.separator, so this text differs by platform.
        assertTrue(script.contains("fn_hello._tobeUserFnBind(this, \"fn_hello\", \"" + File.separator + "lib.xjs\");"));
        assertTrue(read("Base/main.css").contains("o._s(\"Button\", null, {"));

        File note = new File(tmp.getRoot(), "Base/note.txt");
        write(note, "kept");
        // Setting the target a minute in the future makes it newer than its source, so the second
        // compile leaves "kept" in place.
        note.setLastModified(System.currentTimeMillis() + 60000L);
        compiler.compile(cp, list);
        assertEquals("kept", read("Base/note.txt"));

        cp.setCompileType("form");
        compiler.compile(cp, Arrays.asList(new String[] { "Base/Main.xfdl" }));
        // In form mode compile stores the page URI under "formUri".
        assertEquals("Base/Main.jsp", cp.get("formUri"));
    }

    @Test
    public void scriptStatementsAreRewrittenOneByOne() throws Exception {
        CompileProperties cp = properties("file");
        File source = tmp.newFolder("source");
        // Pointing the source at a fresh folder means only conv.xjs is read.
        cp.setSourceDir(source.getPath());
        new File(source, "Base").mkdir();
        write(new File(source, "Base/conv.xjs"), "<Script type=\"xscript4.0\"><![CDATA["
                + "var s = \"a$1\".length;\n"
                + "var n = parseInt(obj.val).toString();\n"
                + "do { n++; } while (obj.check(n));\n"
                + "includeFoo(obj.y);\n"
                + "n; // obj.z\n]]></Script>");
        FormCompiler compiler = new FormCompiler(new Properties());
        compiler.compile(cp, Arrays.asList(new String[] { "Base/conv.xjs" }));
        assertErrors(0, compiler.getLogger());
        String script = read("Base/conv.xjs");
        // Property reads become $get and method calls become $call with their arguments, nested
        // from the inside out. The "$1" inside the string literal must come through unchanged.
        assertTrue(script, script.contains("var s = TOBE.$(\"a$1\").$get(\"length\");"));
        assertTrue(script, script.contains("var n = TOBE.$(parseInt(TOBE.$(obj).$get(\"val\"))).$call(\"toString\");"));
        assertTrue(script, script.contains("do { n++; } while (TOBE.$(obj).$call(\"check\", n));"));
        assertTrue(script, script.contains("includeFoo(TOBE.$(obj).$get(\"y\"));"));
        // Text after // is left as written.
        assertTrue(script, script.contains("n; // obj.z"));
    }

    @Test
    public void brokenFormsAreLoggedAsErrors() throws Exception {
        CompileProperties cp = properties("form");
        FormCompiler compiler = new FormCompiler(new Properties());
        File bad = tmp.newFile("Bad.xfdl");
        // The tags are left unclosed, so parsing fails, one error is logged and no formUri is
        // stored.
        write(bad, "<FDL><Form id=\"Bad\">");
        compiler.compile(cp, Arrays.asList(new String[] { bad.getPath() }));
        assertErrors(1, compiler.getLogger());
        assertNull(cp.get("formUri"));

        // A conversion list without the form's tags, found first on the context class path.
        File dir = tmp.newFolder("conversion");
        new File(dir, "resources").mkdir();
        write(new File(dir, "resources/conversion.xml"), "<conversion-list/>");
        Thread thread = Thread.currentThread();
        ClassLoader loader = thread.getContextClassLoader();
        // Looking in the given folder before the parent makes resources/conversion.xml resolve to
        // the empty list written above rather than the one on the class path.
        thread.setContextClassLoader(new URLClassLoader(new URL[] { dir.toURI().toURL() }, loader) {
            public URL getResource(String name) {
                URL url = findResource(name);
                return (url == null) ? super.getResource(name) : url;
            }
        });
        try {
            compiler.compile(cp, Arrays.asList(new String[] { "Base/Main.xfdl" }));
        } finally {
            // Restored in finally so the thread keeps its loader even if compile throws.
            thread.setContextClassLoader(loader);
        }
        // The logger keeps the earlier Bad.xfdl error, so the total is 2.
        assertErrors(2, compiler.getLogger());
        assertEquals("Could not parse form: Base/Main.xfdl", compiler.getLogger().getLog(compiler.getLogger().getLogCount() - 1).getMessage());
    }

    /**
     * Keys read by the FormCompiler(Properties) constructor; the target is the temporary folder.
     */
    private Properties compilerProperties(String sourceDir) {
        Properties p = new Properties();
        p.setProperty("sourceDir", sourceDir);
        p.setProperty("targetDir", tmp.getRoot().getPath());
        p.setProperty("appName", "App.xadl");
        p.setProperty("context", "/xplatform");
        p.setProperty("projectUrl", "sample");
        p.setProperty("loaderPath", "/xplatform/resources");
        return p;
    }

    /**
     * The same settings as CompileProperties, with the sample project as source.
     */
    private CompileProperties properties(String compileType) throws Exception {
        CompileProperties cp = new CompileProperties();
        cp.setCompileType(compileType);
        cp.setSourceDir(FormParseTest.sampleDir());
        cp.setTargetDir(tmp.getRoot().getPath());
        cp.setApplicationName("App.xadl");
        cp.setProjectName("sample");
        cp.setContextUri("/xplatform");
        cp.setResourceUri("/xplatform/resources");
        return cp;
    }

    /**
     * Log entries at level 4 or above count as errors, and on a mismatch the failure message is
     * Debugger's detail of the whole log.
     */
    private void assertErrors(int count, CompileLogger logger) {
        int errors = 0;
        for (int i = 0; i < logger.getLogCount(); i++) {
            if (logger.getLog(i).getLevel() >= 4)
                errors++;
        }
        assertEquals(new Debugger().detail(logger), count, errors);
    }

    private String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(tmp.getRoot(), path).toPath()), "UTF-8");
    }

    private void write(File file, String text) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
    }
}
