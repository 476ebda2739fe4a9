package com.alvavia.xplatform.ajax.resources;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.jar.JarFile;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Manage the resources stored in the context folder.
 * Resource may be stored in the jar files.
 */
public class JarContext {
  
  /** The log for this class */
  private Log log = LogFactory.getLog(JarContext.class);
  
  /** Buffer size. */
  private static final int BUFFER_SIZE = 2048;

  /* A cache of loaded resources. */
  private List cache = new ArrayList();

  /**
   * Find the resource associated to the path.
   * @param path Resource file path.
   * @return Resource object.
   */
  public synchronized Resource lookupResource(String path) {
    // A null path means the request URI fell outside the resources mapping or was rejected, so
    // there is nothing to look up.
    if (path == null) {
      return null;
    }
    
    path = path.trim();
    if ("".equals(path)) {
      return null;
    }

    // The cache never evicts and keeps misses too, so a resource that did not exist at first
    // lookup stays reported as missing until the context is recreated.
    Resource resource = lookupCache(path);
	if (log.isTraceEnabled())
		log.trace("lookupCache(\"" + path + "\")=" + resource);
    if (resource == null) {
      resource = new Resource();
      resource.setPath(path);
      loadResource(resource);
      // Lookup and insertion run under the instance lock, so concurrent requests do not add
      // duplicate entries.
      cache.add(resource);
    }

    return resource;
  }

  private Resource lookupCache(String path) {
    Iterator iter = cache.iterator();
    while(iter.hasNext()) {
      Resource resource = (Resource) iter.next();
      if (path.equals(resource.getPath())) {
        return resource;
      }
    }
    return null;
  }

  private void loadResource(Resource resource) {
    String path = resource.getPath();
    
    // Lookup goes through the class loader, so the path is relative to the classpath root and may
    // resolve inside any jar on it.
    URL url = getClass().getClassLoader().getResource(path);
	if (log.isTraceEnabled())
		log.trace("path="+path+", url="+url);
	
    if (url == null) {
      resource.setExists(false);
    }
    else {
      resource.setExists(true);
      resource.setContent(loadContent(url));
      resource.setLastWriteTime(findLastWriteTime(url));
    }
  }

  private byte[] loadContent(URL url) {
    // Stays null if reading fails, so a resource can be marked as existing yet report a content
    // length of 0.
    byte[] content = null;
    InputStream istream = null;
    ByteArrayOutputStream ostream = null;
    int n;

    byte[] buffer = new byte[BUFFER_SIZE];

    try {
      istream = url.openStream();
      ostream = new ByteArrayOutputStream();
      while (true) {
        n = istream.read(buffer);
        if (n == -1) {
          break;
        }
        ostream.write(buffer, 0 , n);
      }
      content = ostream.toByteArray();
    }
    catch (IOException ex) {
      // Ignore;
    }
    finally {
      try {
        if (istream != null) {
          istream.close();
        }
      }
      catch (IOException ex) {
        // Ignore.
      }
      try {
        if (istream != null) {
          ostream.close();
        }
      }
      catch (IOException ex) {
        // Ignore.
      }
    }
    return content;
  }
  
  /**
   * Find when was the resource last updated. 
   * 
   * @param url URL to a resource or jar resource.
   * @return A time in milliseconds.
   */
  private long findLastWriteTime(URL url) {
    // Only jar URLs carry a timestamp here; plain file or other URLs yield -1.
    if ("jar".equals(url.getProtocol())) {
      String file = url.getFile();
      if (file.startsWith("file:/")) {
        int index = file.lastIndexOf("!/");
        if (index > 0) {
          // Reads the "file:" URI, so for "jar:file:/app/lib/a.jar!/web/x.js" the jar path is
          // "/app/lib/a.jar" and the entry name is "web/x.js".
          String path = new File(URI.create(file.substring(0, index))).getPath();
          String name = file.substring(index + 2);
          JarFile jarFile = null;
          try {
            jarFile = new JarFile(path);
            // Throws NullPointerException if the entry is missing, since only IOException is
            // caught.
            return jarFile.getJarEntry(name).getTime();
          }
          catch (IOException ex) {
            // Ignore.
          }
          finally {
            try {
              if (jarFile != null) {
                jarFile.close();
              }
            }
            catch (IOException ex) {
              // Ignore.
            }
          }
        }
      }
    }
    // The -1 becomes a Date one millisecond before the epoch once stored through setLastWriteTime.
    return -1;
  }

}
