package com.alvavia.xplatform.compiler.builder.file;

import com.alvavia.xplatform.compiler.CompileEnv;
import com.alvavia.xplatform.compiler.CompileException;
import com.alvavia.xplatform.compiler.builder.BuilderFactory;
import com.alvavia.xplatform.compiler.builder.file.processor.AdlFilenameVariableProcessor;
import com.alvavia.xplatform.compiler.builder.file.processor.AdlStyleDirectiveProcessor;
import com.alvavia.xplatform.compiler.builder.file.processor.AdlThemeDirectiveProcessor;
import com.alvavia.xplatform.compiler.builder.file.processor.ApplicationResourceDirectiveProcessor;
import com.alvavia.xplatform.compiler.builder.file.processor.DirectiveProcessor;
import com.alvavia.xplatform.compiler.builder.file.processor.ProjectVariableProcessor;
import com.alvavia.xplatform.compiler.builder.file.processor.ThemenameVariableProcessor;
import com.alvavia.xplatform.compiler.builder.file.processor.VariableProcessor;
import com.alvavia.xplatform.compiler.element.Application;
import com.alvavia.xplatform.compiler.element.basic.Form;
import com.alvavia.xplatform.compiler.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class XadlFileBuilder extends BuilderFactory {

  private Log log = LogFactory.getLog(XadlFileBuilder.class);

  private static final String PREFIX_DIRECTIVE = "Directive";

  private static final String PREFIX_VARIABLE = "Variable";

  /**
   * Keys are "Directive.<name>" or "Variable.<name>", so a directive and a variable may share a
   * name without overwriting each other's processor.
   */
  private Map processors = new HashMap();

  /**
   * Processors are registered once per instance. The same objects, including the adl_filename one
   * that build changes, are reused by every later build on this instance.
   */
  public XadlFileBuilder() {
    init();
  }

  private DirectiveProcessor getDirectiveProcessor(String key) {
    return (DirectiveProcessor)this.processors.get(new StringBuffer(PREFIX_DIRECTIVE).append(".").append(key).toString());
  }

  private void addDirectiveProcessor(String key, DirectiveProcessor processor) {
    this.processors.put(new StringBuffer(PREFIX_DIRECTIVE).append(".").append(key).toString(), processor);
  }

  private VariableProcessor getVariableProcessor(String key) {
    return (VariableProcessor)this.processors.get(new StringBuffer(PREFIX_VARIABLE).append(".").append(key).toString());
  }

  private void addVariableProcessor(String key, VariableProcessor processor) {
    this.processors.put(new StringBuffer(PREFIX_VARIABLE).append(".").append(key).toString(), processor);
  }

  public void build(CompileEnv compileEnv) throws CompileException {
    String baseDir = compileEnv.getTargetDir();
    String dir = compileEnv.getFormDir();
    String appName = compileEnv.getAppName();
    String formName = compileEnv.getFormName();
    Application app = compileEnv.getApplication();
    Form form = compileEnv.getForm();
    if (this.log.isDebugEnabled()) this.log.debug(new StringBuffer("XADL빌드: baseDir=").append(baseDir).append(", dir=").append(dir).append(", formName=").append(formName).toString());
    // Only IOException is wrapped here; a CompileException raised by a directive processor passes
    // through unchanged.
    try {
      build(app, form, baseDir, dir, appName, formName);
    } catch (IOException ex) {
      throw new CompileException("변환 오류", ex);
    }
  }

  protected List loadTemplate(String name) throws IOException {
    URL url = getResource(name);
    return BuildUtils.toList(url);
  }

  protected OutputStream createOutputStream(String baseDir, String dir, String filename) throws IOException {
    // The path is baseDir, a separator and filename, and dir plays no part in it. On Unix, baseDir
    // "out" and filename "myapp" give "out/myapp".
    String path = new StringBuffer(baseDir).append(File.separator).append(filename).toString();
    if (this.log.isTraceEnabled()) this.log.trace(new StringBuffer("createOutputStream(): path=").append(path).toString());
    // Runs before the stream is opened, because FileOutputStream throws FileNotFoundException when
    // the parent directory does not exist.
    FileUtils.makeParentDirs(path);
    return new FileOutputStream(path);
  }

  private void build(Application app, Form form, String baseDir, String dir, String appName, String formName) throws IOException, CompileException {
    ((AdlFilenameVariableProcessor)getVariableProcessor("adl_filename")).setFilename(appName);
    // The filename is set just above, before the template pass, so the adl_filename processor
    // already holds this build's application name. Each build overwrites the previous value.
    List list = loadTemplate("xadl.bdt");
    OutputStream out = createOutputStream(baseDir, dir, appName);
    OutputStreamWriter oout = new OutputStreamWriter(out, "UTF-8");
    PrintWriter pout = new PrintWriter(oout);
    Iterator iter = list.iterator();
    while (iter.hasNext()) {
      String line = iter.next().toString();
      if (isComment(line)) continue;
      if (isDirective(line)) {
        processDirective(app, form, line, pout);
      } else if (BuildUtils.hasVariable(line)) {
        processVariable(app, form, line, pout);
      } else {
        pout.println(line);
      }
    } 
    // Closing the PrintWriter flushes its buffer and closes the writer and file stream beneath it.
    // The two close calls that follow find them already closed.
    pout.close();
    oout.close();
    out.close();
    if (this.log.isDebugEnabled()) this.log.debug(new StringBuffer("XADL빌드: filename=").append(appName).append(" build finished").toString());
  }

  private void processDirective(Application app, Form form, String line, PrintWriter out) throws CompileException {
    String directive = BuildUtils.findPropertyName(line, 0, "#{");
    // A directive line whose name cannot be read, or whose name has no registered processor, adds
    // nothing to the output.
    if (directive == null) return;
    DirectiveProcessor processor = getDirectiveProcessor(directive);
    if (processor != null) processor.execute(app, form, out);
  }

  private void processVariable(Application app, Form form, String line, PrintWriter out) {
    String str = processVariable(app, form, line, 0);
    out.println(str);
  }

  /**
   * Expands "${name}" placeholders left to right. Each known processor receives the whole current
   * line and returns its replacement, and the scan resumes at the index just past the inserted
   * text. An unknown name is left in the text unchanged.
   */
  private String processVariable(Application app, Form form, String line, int index) {
    int start = line.indexOf("${", index);
    if (start == -1) return line; 
    start += 2;
    // Example: for "a${project}b", start moves from 1 to 3, end is the '}' at 10, the name is
    // "project" and end becomes 11. If no '}' follows, indexOf returns -1 and substring throws
    // StringIndexOutOfBoundsException.
    int end = line.indexOf('}', start + 2);
    String variable = line.substring(start, end++);
    VariableProcessor processor = getVariableProcessor(variable);
    if (processor == null) return processVariable(app, form, line, end); 
    String str = processor.execute(app, form, line);
    // The resume index shifts by the change in line length. If the 12-character line above becomes
    // "aXYZb" (5 characters), scanning resumes at 11 + 5 - 12 = 4, just after "XYZ".
    return processVariable(app, form, str, end + str.length() - line.length());
  }

  private boolean isComment(String line) {
    String todo = "// TODO";
    String check = "// CHECK";
    int count = line.length();
    int i = 0;
    while (i < count) {
      char ch = line.charAt(i);
      if (Character.isWhitespace(ch)) {
        i++;
      } else {
        if (ch == '/') {
          String tmp = line.substring(i);
          return (tmp.startsWith(todo) || tmp.startsWith(check));
        } 
        break;
      } 
    } 
    return false;
  }

  /**
   * An empty or all-whitespace line is not a directive; only a '#' as the first non-whitespace
   * character makes one.
   */
  private boolean isDirective(String line) {
    int count = line.length();
    for (int i = 0; i < count; i++) {
      char ch = line.charAt(i);
      if (!Character.isWhitespace(ch))
        return (ch == '#'); 
    } 
    return false;
  }

  private URL getResource(String name) {
    // The context class loader is tried first. Any Throwable there, such as a NullPointerException
    // when no context loader is set, is logged, and the lookup falls back to Class.getResource. In
    // that fallback the same relative name resolves against this class's package, and a null URL
    // is returned as is.
    ClassLoader loader = Thread.currentThread().getContextClassLoader();
    URL url = null;
    try {
      url = loader.getResource(new StringBuffer("resources/").append(name).toString());
    } catch (Throwable th) {
      if (this.log.isWarnEnabled()) this.log.warn(new StringBuffer("Template 검색 실패, name=resources/").append(name).toString()); 
    } 
    if (url == null)
      url = getClass().getResource(new StringBuffer("resources/").append(name).toString()); 
    if (this.log.isTraceEnabled()) this.log.trace(new StringBuffer("getResource(): url=").append(url).toString());
    return url;
  }

  /**
   * These names are the ones templates can use in directives and ${...} placeholders. adl_filename
   * must stay an AdlFilenameVariableProcessor, because build casts it to that type.
   */
  private void init() {
    addDirectiveProcessor("application_resource", new ApplicationResourceDirectiveProcessor());
    addDirectiveProcessor("theme_style", new AdlThemeDirectiveProcessor());
    addDirectiveProcessor("adl_style", new AdlStyleDirectiveProcessor());
    addVariableProcessor("adl_filename", new AdlFilenameVariableProcessor());
    addVariableProcessor("project", new ProjectVariableProcessor());
    addVariableProcessor("themename", new ThemenameVariableProcessor());
  }
}
