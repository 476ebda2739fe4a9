/*
 * Writes a list of ElementType objects as a conversion-list XML document. save(List, String) and
 * save(List, OutputStream) only open and wrap the destination. save(List, Writer) emits the
 * header, the root, one widget element per type and the closing root. Nesting is tracked by a
 * depth counter that is passed down, raised after each opening tag and lowered before each closing
 * tag; write turns it into leading tabs.
 */
package com.alvavia.xplatform.compiler.env;

import com.alvavia.xplatform.compiler.element.metadata.ElementType;
import com.alvavia.xplatform.compiler.element.metadata.Event;
import com.alvavia.xplatform.compiler.element.metadata.Method;
import com.alvavia.xplatform.compiler.element.metadata.Property;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ElementConversionSaver {
  private Log log = LogFactory.getLog(ElementConversionSaver.class);
  private String charset;
  private String newline;
  /**
   * Indent strings for depths 0 through 5, indexed by depth.
   */
  private String[] tabs;

  public ElementConversionSaver() {
    this.charset = "UTF-8";
    this.newline = System.getProperty("line.separator");
    this.tabs = new String[] { "", "\t", "\t\t", "\t\t\t", "\t\t\t\t", "\t\t\t\t\t" };
  }

  public void save(List elementTypeList, String filename) throws IOException {
    // This overload owns the file stream and closes it; a close failure is only logged.
    FileOutputStream outputStream = new FileOutputStream(filename);
    try {
      save(elementTypeList, outputStream);
    } finally {
      try {
        outputStream.close();
      } catch (IOException e) {
        if (log.isWarnEnabled()) log.warn("파일 종료 오류", e);
      }
    }
  }

  public void save(List elementTypeList, OutputStream outputStream) throws IOException {
    // Characters are encoded as UTF-8, the same encoding named in the XML header.
    save(elementTypeList, new OutputStreamWriter(outputStream, charset));
  }

  public void save(List elementTypeList, Writer writer) throws IOException {
    int depth = 0;

    writeHeader(writer, this.charset, depth);
    // The root is written at depth 0 and its children at depth 1; the matching --depth before
    // writeEndRoot brings the closing tag back to 0.
    writeBeginRoot(writer, depth++);

    int i = 0;
    for (Iterator iter = elementTypeList.iterator(); iter.hasNext();) {
      ElementType elementType = (ElementType) iter.next();
      writeElementType(writer, elementType, depth);
      ++i;
    }

    writeEndRoot(writer, --depth);
    // The flush pushes characters still buffered in the writer, such as an OutputStreamWriter, out
    // to the stream; the writer itself is left open for the caller.
    writer.flush();
  }

  private void writeHeader(Writer writer, String charset, int depth) throws IOException {
    if (null == charset) {
      write(writer, "<?xml version=\"1.0\"?>", depth);
    } else {
      write(writer, "<?xml version=\"1.0\" encoding=\"" + charset + "\"?>", depth);
    }
  }

  private void writeBeginRoot(Writer writer, int depth) throws IOException {
    write(writer, "<conversion-list type=\"platform\">", depth);
  }

  private void writeElementType(Writer writer, ElementType elementType, int depth) throws IOException {
    final String type = elementType.getType();
    final String className = elementType.getPropertyData("class");
    final String javascriptSource = elementType.getPropertyData("source");
    // A null class or source value is concatenated as the text null.
    write(writer, "<widget type=\"" + type + "\" class=\"" + className + "\" source=\"" + javascriptSource + "\">", depth++);

    // Each of the three sections is written only when its count is above zero, so a type with no
    // methods emits no method-list tags at all.
    if (0 < elementType.getPropertyCount()) {
      write(writer, "<property-list>", depth++);
      int count = elementType.getPropertyCount();
      // id, bind and itemBind are written first, in that fixed order, and the loop below skips
      // those names so that each appears once. For properties name, id and size, the output order
      // is id, name, size.
      writeProperty(writer, elementType.getProperty("id"), depth);
      writeProperty(writer, elementType.getProperty("bind"), depth);
      writeProperty(writer, elementType.getProperty("itemBind"), depth);
      for (int i = 0; i < count; ++i) {
        Property property = elementType.getProperty(i);
        String name = property.getName();
        if (!("id".equals(name) || "bind".equals(name) || "itemBind".equals(name))) writeProperty(writer, property, depth);
      }
      write(writer, "</property-list>", --depth);
    }

    if (0 < elementType.getMethodCount()) {
      write(writer, "<method-list>", depth++);
      for (int i = 0, size = elementType.getMethodCount(); i < size; ++i)
        writeMethod(writer, elementType.getMethod(i), depth);
      write(writer, "</method-list>", --depth);
    }

    if (0 < elementType.getEventCount()) {
      write(writer, "<event-list>", depth++);
      for (int i = 0, size = elementType.getEventCount(); i < size; ++i)
        writeEvent(writer, elementType.getEvent(i), depth);
      write(writer, "</event-list>", --depth);
    }

    write(writer, "</widget>", --depth);
  }

  private void writeProperty(Writer writer, Property property, int depth) throws IOException {
    // A null property writes nothing, so the three fixed lookups above may yield null safely.
    if (null == property) return;
    final String name = property.getName();
    final String type = property.getType();
    final String source = property.getProperty("source");

    // The source attribute is left out when source is null or empty.
    if (isEmpty(source)) write(writer, "<property name=\"" + name + "\" type=\"" + type + "\"/>", depth);
    else write(writer, "<property name=\"" + name + "\" type=\"" + type + "\" source=\"" + source + "\"/>", depth);
  }

  private void writeMethod(Writer writer, Method method, int depth) throws IOException {
    if (null == method) return;
    final String name = method.getName();
    final String source = method.getProperty("source");

    if (isEmpty(source)) write(writer, "<method name=\"" + name + "\"/>", depth++);
    else write(writer, "<method name=\"" + name + "\" source=\"" + source + "\"/>", depth++);
  }

  private void writeEvent(Writer writer, Event event, int depth) throws IOException {
    if (null == event) return;
    final String name = event.getName();
    final String source = event.getProperty("source");

    if (isEmpty(source)) write(writer, "<event name=\"" + name + "\"/>", depth);
    else write(writer, "<event name=\"" + name + "\" source=\"" + source + "\"/>", depth++);
  }

  private void writeEndRoot(Writer writer, int depth) throws IOException {
    write(writer, "</conversion-list>", depth);
  }

  // Indents with the prebuilt tab strings; deeper levels repeat a single tab.
  private void write(Writer writer, String str, int depth) throws IOException {
    // Example: depth 3 writes tabs[3], which is three tabs; depth 7 loops seven times over
    // tabs[1], which also gives seven tabs.
    if (6 > depth) {
      if (0 == depth) {
        writer.write(str);
        writer.write(this.newline);
      } else {
        writer.write(this.tabs[depth]);
        writer.write(str);
        writer.write(this.newline);
      }
    } else {
      for (int i = 0; i < depth; ++i)
        writer.write(this.tabs[1]);
      writer.write(str);
      writer.write(this.newline);
    }
  }

  private boolean isEmpty(String str) {
    return (null == str || "".equals(str));
  }
}
