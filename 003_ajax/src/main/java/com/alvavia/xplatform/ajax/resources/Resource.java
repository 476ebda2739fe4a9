package com.alvavia.xplatform.ajax.resources;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Represent a resource loaded.
 */
public class Resource {

  /** Standard HTTP time format. */
  private static final SimpleDateFormat FORMAT = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
  static {
    FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));
  }

  /**
   * Path exactly as passed to the class loader, used as the cache key.
   */
  private String path;
  private boolean exists;
  private byte[] content;
  private Date lastWriteDate;

  /* Used to avoid recomputing time conversion. */
  private String lastWriteTimeHttp;

  /* Used to avoid recomputing ETag. */
  private String eTag;

  /**
   * @return The name of the resource.
   */
  public String getName() {
    if (path == null) {
      return null;
    }
    
    // Forward slash wins; a backslash is only considered when no slash is present.
    int index = path.lastIndexOf('/');
    if (index == -1) {
      index = path.lastIndexOf('\\');
    }
    
    return index == -1 ? path : path.substring(index + 1);
  }

  /**
   * @return the path
   */
  public String getPath() {
    return path;
  }
  /**
   * @param path the path to set
   */
  public void setPath(String path) {
    this.path = path;
  }
  /**
   * @return the exists
   */
  public boolean isExists() {
    return exists;
  }
  /**
   * @param exists the exists to set
   */
  public void setExists(boolean exists) {
    this.exists = exists;
  }
  /**
   * @return the content
   */
  public byte[] getContent() {
    return content;
  }
  /**
   * @param content the content to set
   */
  public void setContent(byte[] content) {
    this.content = content;
  }

  public long getContentLength() {
    return content == null ? 0 : content.length;
  }

  /**
   * @return the lastWriteTime
   */
  public long getLastWriteTime() {
    // Throws NullPointerException when no write date was set, which happens for resources that do
    // not exist.
    return lastWriteDate.getTime();
  }
  /**
   * @param lastWriteTime the lastWriteTime to set
   */
  public void setLastWriteTime(long lastWriteTime) {
    this.lastWriteDate = new Date(lastWriteTime);
  }

  /**
   * @return the lastWriteDate
   */
  public Date getLastWriteDate() {
    return lastWriteDate;
  }
  /**
   * @param lastWriteDate the lastWriteDate to set
   */
  public void setLastWriteDate(Date lastWriteDate) {
    this.lastWriteDate = lastWriteDate;
  }

  /**
   * The first formatted value is kept, so later changes to the write date do not show here.
   */
  public String getLastWriteTimeHttp() {
    if (lastWriteTimeHttp != null) {
      return lastWriteTimeHttp;
    }
    
    Date date = getLastWriteDate();
    if (date == null) {
      date = new Date();
    }

    // SimpleDateFormat is not thread-safe and FORMAT is shared by all instances, so formatting
    // must hold its lock.
    synchronized(FORMAT) {
      lastWriteTimeHttp = FORMAT.format(date);
    }

    return lastWriteTimeHttp;
  }

  /**
   * The tag is built once from length and time, e.g. 1234 bytes at 1700000000000 gives
   * W/"1234-1700000000000".
   */
  public String getETag() {
    if (eTag == null) {
      // Weak tag.
      eTag = "W/\"" + getContentLength() + "-" + getLastWriteTime() + "\""; 
    }

    return eTag;
  }

}
