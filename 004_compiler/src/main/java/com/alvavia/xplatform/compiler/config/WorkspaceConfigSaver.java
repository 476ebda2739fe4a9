/*
 * Writes a Workspace back out as indented XML in the element layout the loader reads.
 * save(Workspace, Writer) writes the header and the root start tag, then every project with its
 * variables and scripts, then the external libraries, the optional project and user logs, and
 * finally the root end tag. Each line goes through writeln, which adds tabs for the nesting depth
 * and the platform line separator. The filename form opens and closes the file, while the stream
 * form wraps the stream in a UTF-8 writer and leaves closing to the caller.
 */
package com.alvavia.xplatform.compiler.config;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class WorkspaceConfigSaver {

    private static final String CHARSET = "UTF-8";

    private static final String NL = System.getProperty("line.separator");
    /**
     * Holds the indents for depths 0 to 3; writeln writes deeper lines one tab per level.
     */
    private static final String[] TABS = { "", "\t", "\t\t", "\t\t\t" };

    public WorkspaceConfigSaver() {
        super();
    }

    public void save(Workspace workspace, String filename) throws IOException {
        FileOutputStream out = new FileOutputStream(filename);
        try {
            save(workspace, out);
        } finally {
            try { out.close(); } catch (IOException ex) {}
        }
    }

    public void save(Workspace workspace, OutputStream out) throws IOException {
        // The writer is not closed here, and the flush at the end of save(Workspace, Writer)
        // pushes its buffered bytes into the stream.
        save(workspace, new OutputStreamWriter(out, CHARSET));
    }

    public void save(Workspace workspace, Writer out) throws IOException {
        // depth++ and depth-- are post-operators: the root start tag is written at depth 0 and its
        // children at 1, and the user log still gets 1 before depth drops back to 0 for the end
        // tag.
        int depth = 0;
        writeHeader(out, workspace, CHARSET, depth);
        writeBeginRoot(out, depth++);
        writeProjectList(out, workspace, depth);
        writeExternalLibList(out, workspace, depth);
        writeProjectLog(out, workspace, depth);
        writeUserLog(out, workspace, depth--);
        writeEndRoot(out, depth);
        // Without this flush, text held by a buffering writer such as the OutputStreamWriter above
        // might not reach the underlying stream.
        out.flush();
    }

    private void writeHeader(Writer out, Workspace workspace, String charset, int depth) throws IOException {
        // save always passes UTF-8, which puts the encoding into the declaration; only a null
        // charset leaves it out.
        if( charset == null ) {
            writeln(out, "<?xml version=\"1.0\"?>", depth);
        } else {
            writeln(out, "<?xml version=\"1.0\" encoding=\"" + charset + "\"?>", depth);
        }
    }

    private void writeBeginRoot(Writer out, int depth) throws IOException {
        writeln(out, "<Workspace>", depth);
    }

    private void writeEndRoot(Writer out, int depth) throws IOException {
        writeln(out, "</Workspace>", depth);
    }

    private void writeProjectList(Writer out, Workspace workspace, int depth) throws IOException {
        int count = workspace.getProjectCount();
        for( int i = 0; i < count; ++i ) {
            writeProject(out, workspace.getProject(i), depth);
        }
    }

    /**
     * Attribute values are escaped for XML; a null field comes out as the
     * text null.
     */
    private void writeProject(Writer out, Project project, int depth) throws IOException {
        String name = project.getName();
        String path = project.getPath();
        String uri = project.getUri();

        // The attributes are split across lines: with the project at depth 1, the start tag gets
        // one tab and the path and uri lines get three.
        writeln(out, new StringBuffer("<Project name=\"").append(escape(name)).append("\"").toString(), depth);
        writeln(out, new StringBuffer("path=\"").append(escape(path)).append("\"").toString(), depth + 2);
        writeln(out, new StringBuffer("uri=\"").append(escape(uri)).append("\">").toString(), depth + 2);

        // Children sit one level deeper than the Project tag, and the pre-decrement restores the
        // original depth for the end tag.
        depth++;
        int varCount = project.getVariableCount();
        for( int i = 0; i < varCount; ++i ) {
            writeVariable(out, project.getVariable(i), depth);
        }

        int scrCount = project.getScriptCount();
        for( int i = 0; i < scrCount; ++i ) {
            writeScript(out, project.getScript(i), depth);
        }

        writeln(out, "</Project>", --depth);
    }

    private void writeVariable(Writer out, Variable var, int depth) throws IOException {
        String name = var.getName();
        String value = var.getValue();
        writeln(out, new StringBuffer("<Variable name=\"").append(escape(name)).append("\" value=\"").append(escape(value)).append("\"/>").toString(), depth);
    }

    /**
     * Replaces &, <, > and the double quote with entity references, so a"b becomes a&quot;b. A
     * null stays null, which StringBuffer.append prints as the text null.
     */
    private static String escape(String s) {
        if( s == null ) {
            return null;
        }
        StringBuffer buf = new StringBuffer(s.length());
        for( int i = 0; i < s.length(); ++i ) {
            char c = s.charAt(i);
            if( c == '&' ) {
                buf.append("&amp;");
            } else if( c == '<' ) {
                buf.append("&lt;");
            } else if( c == '>' ) {
                buf.append("&gt;");
            } else if( c == '"' ) {
                buf.append("&quot;");
            } else {
                buf.append(c);
            }
        }
        return buf.toString();
    }

    private void writeScript(Writer out, Script script, int depth) throws IOException {
        String uri = script.getUri();
        boolean apply = script.isApply();
        // The uri is appended as it is, and apply is written as true or false for the loader to
        // set back through setApply.
        writeln(out, new StringBuffer("<Script uri=\"").append(uri).append("\" apply=\"").append(apply).append("\"/>").toString(), depth);
    }

    private void writeExternalLibList(Writer out, Workspace workspace, int depth) throws IOException {
        for( int i = 0, count = workspace.getExternalLibCount(); i < count; ++i ) {
            writeExternalLib(out, workspace.getExternalLib(i), depth);
        }
    }

    private void writeExternalLib(Writer out, ExternalLib lib, int depth) throws IOException {
        String name = lib.getName();
        String version = lib.getVersion();
        String uri = lib.getUri();
        boolean apply = lib.isApply();
        // Builds one self-closing element such as <ExternalLib name="x" version="1" uri="u"
        // apply="true"/>, where a null field appears as the text null.
        StringBuffer buf = new StringBuffer("<ExternalLib ");
        buf.append("name=\"").append(name).append("\" version=\"").append(version);
        buf.append("\" uri=\"").append(uri);
        buf.append("\" apply=\"").append(apply).append("\"/>");
        writeln(out, buf.toString(), depth);
    }

    /**
     * Writes nothing when the workspace has no ProjectLog; the same applies to
     * UserLog below.
     */
    private void writeProjectLog(Writer out, Workspace workspace, int depth) throws IOException {
        ProjectLog log = workspace.getProjectLog();
        if( log == null ) {
            return;
        }
        String filename = log.getFilename();
        // getLevel gives a name such as INFO, which the loader turns back into a number through
        // setLevel.
        String level = log.getLevel();
        int maxLineCount = log.getMaxLineCount();
        int reloadInterval = log.getReloadInterval();
        writeln(out, new StringBuffer("<ProjectLog filename=\"").append(filename).append("\" level=\"").append(level)
                .append("\" maxLineCount=\"").append(maxLineCount).append("\" reloadInterval=\"").append(reloadInterval).append("\"/>").toString(), depth);
    }

    private void writeUserLog(Writer out, Workspace workspace, int depth) throws IOException {
        UserLog log = workspace.getUserLog();
        if( log == null ) {
            return;
        }
        String type = log.getType();
        String filename = log.getFilename();
        String level = log.getLevel();
        int maxLineCount = log.getMaxLineCount();
        int reloadInterval = log.getReloadInterval();
        writeln(out, new StringBuffer("<UserLog type=\"").append(type).append("\" filename=\"").append(filename).append(
            "\" level=\"").append(level).append("\" maxLineCount=\"").append(maxLineCount).append(
            "\" reloadInterval=\"").append(reloadInterval)
            .append("\"/>").toString(), depth);
    }

    /**
     * For example, depth 2 writes TABS[2] (two tabs), and depth 5 loops five times over a single
     * tab.
     */
    private void writeln(Writer out, String str, int depth) throws IOException {
        if( depth == 0 ) {
            out.write(str);
            out.write(NL);
        } else if( depth < TABS.length ) {
            out.write(TABS[depth]);
            out.write(str);
            out.write(NL);
        } else {
            for( int i = 0; i < depth; ++i ) {
                out.write(TABS[1]);
            }
            out.write(str);
            out.write(NL);
        }
    }

}
