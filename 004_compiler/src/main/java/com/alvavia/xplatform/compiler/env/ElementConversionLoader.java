/*
 * Parses the conversion XML into an ElementTypeList with Commons Digester, using the rules from
 * ElementConversionRuleSet. The overloads form a chain: a file name opens a stream, a stream is
 * wrapped in a UTF-8 reader, and the reader overload does the parse. The no-argument overload
 * instead finds conversion.xml on the classpath and reads it through XmlFile.
 */
package com.alvavia.xplatform.compiler.env;

import com.alvavia.xplatform.compiler.element.metadata.ElementTypeList;
import com.alvavia.xplatform.compiler.env.rule.ElementConversionRuleSet;
import com.alvavia.xplatform.compiler.parser.platform.io.XmlFile;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

import org.apache.commons.digester.Digester;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.xml.sax.SAXException;

public class ElementConversionLoader {
  private Log log = LogFactory.getLog(ElementConversionLoader.class);
  private String charset;

  public ElementConversionLoader() {
    charset = "UTF-8";
  }

  public ElementTypeList load() throws IOException {
    XmlFile xmlFile = new XmlFile(getResource());
    // When xmlFile reports that no file exists, the caller gets null rather than an exception, so
    // callers must check the result.
    if (!xmlFile.exists()) return null;
    Reader reader = xmlFile.getReader();
    try {
      return load(reader);
    } finally {
      // A close failure is swallowed so that it cannot replace the parse result or an exception
      // already in flight.
      try {
        reader.close();
      } catch (IOException ignore) {
      }
    }
  }

  public ElementTypeList load(String filename) throws IOException {
    if (log.isTraceEnabled()) log.trace("load(): filename=" + filename);
    FileInputStream fileInputStream = new FileInputStream(filename);
    try {
      return load(fileInputStream);
    } finally {
      try {
        fileInputStream.close();
      } catch (IOException e) {
        if (log.isWarnEnabled()) log.warn("파일 종료 오류", e);
      }
    }
  }

  /**
   * The stream is not closed here; whoever opened it keeps ownership.
   */
  public ElementTypeList load(InputStream inputStream) throws IOException {
    if (log.isTraceEnabled()) {
      log.trace("load(): charset=" + charset + ", in=" + inputStream);
    }
    return load(new InputStreamReader(inputStream, charset));
  }

  public ElementTypeList load(Reader reader) throws IOException {
    if (log.isTraceEnabled()) log.trace("load(): start");

    Digester digester = new Digester();
    digester.addRuleSet(new ElementConversionRuleSet());
    try {
      // Digester returns the root object that the rule set built; the cast assumes that root is an
      // ElementTypeList.
      ElementTypeList elementTypeList = (ElementTypeList) digester.parse(reader);
      if (log.isTraceEnabled()) log.trace("load(): end");
      return elementTypeList;
    } catch (SAXException e) {
      // Parse errors surface as the same IOException type as read errors.
      throw new IOException("분석 오류");
    }
  }

  /**
   * Searches in this order: resources/conversion.xml on the thread's context class loader, then
   * conversion.xml on that loader, then resources/conversion.xml relative to this class's package.
   * The Throwable catches also absorb a null context loader. Returns null when none is found.
   */
  private URL getResource() {
    String filename = "conversion.xml";
    String resourceName = "resources/" + filename;
    java.net.URL url = null;
    ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
    try {
      url = classLoader.getResource(resourceName);
    } catch (Throwable t) {
      if (log.isDebugEnabled()) {
        log.debug("설정파일 검색 실패, filename=" + resourceName);
      }
    }
    if (null == url) {
      try {
        url = classLoader.getResource(filename);
      } catch (Throwable t) {
        if (log.isDebugEnabled()) {
          log.debug("설정파일 검색 실패, filename=" + filename);
        }
      }
    }
    if (null == url) url = this.getClass().getResource(resourceName);

    if (log.isDebugEnabled()) log.debug("url=" + url);
    if (null == url) {
      if (log.isErrorEnabled()) log.error("설정파일 검색 실패, filename=" + filename);
    }
    return url;
  }
}
