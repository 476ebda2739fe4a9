/*
 * Holds one widget entry: a name, a replace string and an ordered WidgetProperty list. Each
 * WidgetProperty in turn holds WidgetPropertyType entries that carry selector strings.
 */
package com.alvavia.xplatform.compiler.element.metadata.stylestructure;

import java.util.ArrayList;
import java.util.List;

public class WidgetInfo {
  private String name;
  private String replace;
  private List properties = new ArrayList();

  public String getName() {
    return name;
  }

  public String getReplace() {
    return replace;
  }

  /**
   * Returns the live list that addProperty appends to.
   */
  public List getProperties() {
    return properties;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setReplace(String replace) {
    this.replace = replace;
  }

  public void addProperty(WidgetProperty property) {
    properties.add(property);
  }
}
