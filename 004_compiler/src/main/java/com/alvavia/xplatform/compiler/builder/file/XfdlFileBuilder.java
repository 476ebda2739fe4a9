package com.alvavia.xplatform.compiler.builder.file;

import com.alvavia.xplatform.compiler.CompileEnv;
import com.alvavia.xplatform.compiler.CompileException;
import com.alvavia.xplatform.compiler.builder.BuilderFactory;
import com.alvavia.xplatform.compiler.builder.file.processor.AdlFilenameVariableProcessor;
import com.alvavia.xplatform.compiler.builder.file.processor.BindInitializationDirectiveProcessor;
import com.alvavia.xplatform.compiler.builder.file.processor.ContextVariableProcessor;
import com.alvavia.xplatform.compiler.builder.file.processor.DirectiveProcessor;
import com.alvavia.xplatform.compiler.builder.file.processor.ExtendsResourcesDirectiveProcessor;
import com.alvavia.xplatform.compiler.builder.file.processor.ExtendsScriptsDirectiveProcessor;
import com.alvavia.xplatform.compiler.builder.file.processor.FdlFilenameVariableProcessor;
import com.alvavia.xplatform.compiler.builder.file.processor.FdlStyleDirectiveProcessor;
import com.alvavia.xplatform.compiler.builder.file.processor.InnerdataBindDirectiveProcessor;
import com.alvavia.xplatform.compiler.builder.file.processor.InnerdataDeclarationDirectiveProcessor;
import com.alvavia.xplatform.compiler.builder.file.processor.InnerdataEventBindDirectiveProcessor;
import com.alvavia.xplatform.compiler.builder.file.processor.InnerdataInitializationDirectiveProcessor;
import com.alvavia.xplatform.compiler.builder.file.processor.LoaderVariableProcessor;
import com.alvavia.xplatform.compiler.builder.file.processor.PreloadDirectiveProcessor;
import com.alvavia.xplatform.compiler.builder.file.processor.ProjectVariableProcessor;
import com.alvavia.xplatform.compiler.builder.file.processor.ThemenameVariableProcessor;
import com.alvavia.xplatform.compiler.builder.file.processor.TitleVariableProcessor;
import com.alvavia.xplatform.compiler.builder.file.processor.UiBindDirectiveProcessor;
import com.alvavia.xplatform.compiler.builder.file.processor.UiDeclarationDirectiveProcessor;
import com.alvavia.xplatform.compiler.builder.file.processor.UiInitializationDirectiveProcessor;
import com.alvavia.xplatform.compiler.builder.file.processor.UserFunctionBindDirectiveProcessor;
import com.alvavia.xplatform.compiler.builder.file.processor.UserFunctionDirectiveProcessor;
import com.alvavia.xplatform.compiler.builder.file.processor.UserIncludeDirectiveProcessor;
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

public class XfdlFileBuilder extends BuilderFactory {

  private Log log = LogFactory.getLog(XfdlFileBuilder.class);

  private static final String PREFIX_DIRECTIVE = "Directive";

  private static final String PREFIX_VARIABLE = "Variable";

  /**
   * Directive and variable processors share this map under "Directive.<name>" and
   * "Variable.<name>" keys, so equal names in the two groups do not collide.
   */
  private Map processors = new HashMap();

  /**
   * Processors are created once per instance. adl_filename and fdl_filename keep the values set by
   * the latest build until the next build overwrites them.
   */
  public XfdlFileBuilder() {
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
    if (this.log.isDebugEnabled()) this.log.debug(new StringBuffer("XFDL빌드: baseDir=").append(baseDir).append(", dir=").append(dir).append(", formName=").append(formName).toString());
    // Neither getJsFiles() nor getIncludeFormList() is checked for null, so both must be present.
    Map jsFiles = compileEnv.getJsFiles();
    List includeList = form.getIncludeFormList();
    Iterator includeIter = includeList.iterator();
    while (includeIter.hasNext()) {
      String includeForm = includeIter.next().toString();
      // Everything up to and including the last "::" is removed, so "a::b::util" becomes "util".
      // An include whose FileUtils.getFullName key is missing from jsFiles adds nothing.
      if (includeForm.indexOf("::") > -1)
        includeForm = includeForm.substring(includeForm.lastIndexOf("::") + 2); 
      String filename = FileUtils.getFullName(includeForm);
      if (jsFiles.containsKey(filename)) {
        List functions = (List)jsFiles.get(filename);
        // This runs before the templates are expanded, so the form already carries these function
        // names when the directive processors receive it.
        form.addUserFunctionNames(functions);
      } 
    } 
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
    // Unlike the application file, this path includes dir. On Unix, "out", "forms" and "main.xfdl"
    // give "out/forms/main.xfdl".
    String path = new StringBuffer(baseDir).append(File.separator).append(dir).append(File.separator).append(filename).toString();
    if (this.log.isTraceEnabled()) this.log.trace(new StringBuffer("path=").append(path).toString());
    // Runs before FileOutputStream is created, because that constructor throws
    // FileNotFoundException when the parent directory is missing.
    FileUtils.makeParentDirs(path);
    return new FileOutputStream(path);
  }

  private void build(Application app, Form form, String baseDir, String dir, String appName, String formName) throws IOException, CompileException {
    File baseDirFile = new File(baseDir);
    File dirFile = new File(baseDir, dir);
    // Canonical paths resolve "." and ".." segments, so cutting off baseDir's length leaves only
    // the part of dir below it. Example on Unix: baseDir "/t" and dir "forms/sub" give "/t" and
    // "/t/forms/sub", so path is "/forms/sub".
    String baseDirPath = baseDirFile.getCanonicalPath();
    String dirPath = dirFile.getCanonicalPath();
    String path = dirPath.substring(baseDirPath.length());
    // '/' is used unless path contains none, in which case '\\' is used, as for a Windows result
    // like "\forms". An empty path, when dir is baseDir itself, contains neither, and count stays
    // 0.
    char fileSeparator = '/';
    if (path.indexOf(fileSeparator) == -1)
      fileSeparator = '\\'; 
    // count is the number of separators in path. Because path begins with a separator, that is one
    // per directory level below baseDir: "/forms/sub" gives 2.
    int count = 0;
    int start = 0;
    while (true) {
      int index = path.indexOf(fileSeparator, start);
      if (index == -1)
        break; 
      count++;
      start = index + 1;
    } 
    // One "../" is prefixed per level so the application file can be reached from the form's
    // directory; XadlFileBuilder writes that file directly under baseDir. Count 0 leaves appName
    // as is, and count 2 gives "../../" plus appName. The cases for 1, 2 and 3 build the same
    // string the loop would.
    if (count != 0)
      if (count == 1) {
        appName = new StringBuffer("../").append(appName).toString();
      } else if (count == 2) {
        appName = new StringBuffer("../../").append(appName).toString();
      } else if (count == 3) {
        appName = new StringBuffer("../../../").append(appName).toString();
      } else {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < count; i++)
          buffer.append("../"); 
        appName = new StringBuffer(buffer.toString()).append(appName).toString();
      }  
    if (this.log.isDebugEnabled()) this.log.debug(new StringBuffer("path=").append(path).append(", count=").append(count).append(", appName=").append(appName).toString());
    ((AdlFilenameVariableProcessor)getVariableProcessor("adl_filename")).setFilename(appName);
    ((FdlFilenameVariableProcessor)getVariableProcessor("fdl_filename")).setFilename((new StringBuffer(formName)).append(".xfdl").toString());
    // Both file-name processors are set just above and stay unchanged between the two passes, so
    // the .jsp and .xfdl templates expand them to the same values. The .jsp file is written first.
    buildForm(app, form, baseDir, dir, (new StringBuffer(formName)).append(".jsp").toString(), "html.bdt");
    buildForm(app, form, baseDir, dir, (new StringBuffer(formName)).append(".xfdl").toString(), "xfdl.bdt");
  }

  private void buildForm(Application app, Form form, String baseDir, String dir, String filename, String template) throws IOException, CompileException {
    List list = loadTemplate(template);
    // The output file is opened only after the template has loaded, so an IOException from
    // loadTemplate leaves no new file behind.
    OutputStream out = createOutputStream(baseDir, dir, filename);
    OutputStreamWriter oout = new OutputStreamWriter(out, "UTF-8");
    PrintWriter pout = new PrintWriter(oout);
    Iterator iter = list.iterator();
    while (iter.hasNext()) {
      String line = iter.next().toString();
      // The comment check comes first and the directive check second. A marker line is therefore
      // never handled further, and a '#' line is never printed itself; only its processor's output
      // appears.
      if (isComment(line)) continue;
      if (isDirective(line)) {
        processDirective(app, form, line, pout);
      } else if (BuildUtils.hasVariable(line)) {
        processVariable(app, form, line, pout);
      } else {
        pout.println(line);
      } 
    } 
    // Closing the PrintWriter flushes it and closes the writer and file stream below it. The two
    // following close calls then have nothing left to close.
    pout.close();
    oout.close();
    out.close();
    if (this.log.isDebugEnabled()) this.log.debug(new StringBuffer("XFDL빌드: filename=").append(filename).append(" build finished").toString());
  }

  private void processDirective(Application app, Form form, String line, PrintWriter out) throws CompileException {
    String directive = BuildUtils.findPropertyName(line, 0, "#{");
    // A directive whose name cannot be read or has no registered processor writes nothing, and the
    // line itself is dropped too.
    if (directive == null) return;
    DirectiveProcessor processor = getDirectiveProcessor(directive);
    if (processor != null) processor.execute(app, form, out);
  }

  private void processVariable(Application app, Form form, String line, PrintWriter out) {
    String str = processVariable(app, form, line, 0);
    out.println(str);
  }

  /**
   * The processor gets the whole current line and returns its new text. The scan then continues
   * from the index just past the text that replaced the placeholder. Unknown names stay
   * in the output unchanged.
   */
  private String processVariable(Application app, Form form, String line, int index) {
    int start = line.indexOf("${", index);
    if (start == -1) return line; 
    start += 2;
    // Example: in "<${fdl_filename}>", start goes from 1 to 3, end finds '}' at 15, the name is
    // "fdl_filename" and end becomes 16. A "${" with no later '}' makes end -1, and substring
    // throws StringIndexOutOfBoundsException.
    int end = line.indexOf('}', start + 2);
    String variable = line.substring(start, end++);
    VariableProcessor processor = getVariableProcessor(variable);
    if (processor == null) return processVariable(app, form, line, end); 
    String str = processor.execute(app, form, line);
    // If the 17-character line above becomes "<main.xfdl>" (11 characters), scanning resumes at 16
    // + 11 - 17 = 10, the '>' right after the inserted text.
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
   * An empty or all-whitespace line returns false; only a '#' as the first non-whitespace
   * character marks a directive.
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
    // The context class loader is tried first. A Throwable there, for example a
    // NullPointerException when no context loader is set, is only logged. The lookup then falls
    // back to Class.getResource, which resolves the relative name against this class's package. A
    // null URL is handed back to loadTemplate as is.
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
   * These registrations decide which directive and placeholder names the templates can use.
   * adl_filename and fdl_filename must keep their processor types because build casts to them.
   * Lookup goes by key, so fdl_style being registered last does not matter.
   */
  private void init() {
    addDirectiveProcessor("innerdata_declaration", new InnerdataDeclarationDirectiveProcessor());
    addDirectiveProcessor("innerdata_initialization", new InnerdataInitializationDirectiveProcessor());
    addDirectiveProcessor("innerdata_bind", new InnerdataBindDirectiveProcessor());
    addDirectiveProcessor("innerdata_event_bind", new InnerdataEventBindDirectiveProcessor());
    addDirectiveProcessor("ui_declaration", new UiDeclarationDirectiveProcessor());
    addDirectiveProcessor("ui_initialization", new UiInitializationDirectiveProcessor());
    addDirectiveProcessor("ui_bind", new UiBindDirectiveProcessor());
    addDirectiveProcessor("user_include", new UserIncludeDirectiveProcessor());
    addDirectiveProcessor("user_function", new UserFunctionDirectiveProcessor());
    addDirectiveProcessor("user_function_bind", new UserFunctionBindDirectiveProcessor());
    addDirectiveProcessor("extends_scripts", new ExtendsScriptsDirectiveProcessor());
    addDirectiveProcessor("extends_resource", new ExtendsResourcesDirectiveProcessor());
    addDirectiveProcessor("bind_initialization", new BindInitializationDirectiveProcessor());
    addDirectiveProcessor("preload", new PreloadDirectiveProcessor());
    addVariableProcessor("title", new TitleVariableProcessor());
    addVariableProcessor("adl_filename", new AdlFilenameVariableProcessor());
    addVariableProcessor("fdl_filename", new FdlFilenameVariableProcessor());
    addVariableProcessor("context", new ContextVariableProcessor());
    addVariableProcessor("project", new ProjectVariableProcessor());
    addVariableProcessor("loader", new LoaderVariableProcessor());
    addVariableProcessor("themename", new ThemenameVariableProcessor());
    addDirectiveProcessor("fdl_style", new FdlStyleDirectiveProcessor());
  }
}
