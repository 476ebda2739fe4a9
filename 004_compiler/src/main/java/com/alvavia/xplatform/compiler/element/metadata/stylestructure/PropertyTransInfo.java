/*
 * Plain holder that pairs a name and a delimeter string with an ordered list of PropertyValue
 * entries; name and delimeter stay null until they are set.
 */
package com.alvavia.xplatform.compiler.element.metadata.stylestructure;

import java.util.ArrayList;
import java.util.List;

public class PropertyTransInfo {
  private String name;
  private String delimeter;
  private List values = new ArrayList();

  public String getName() {
    return name;
  }

  public String getDelimeter() {
    return delimeter;
  }

  /**
   * Returns the backing list itself, not a copy.
   */
  public List getValues() {
    return values;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setDelimeter(String delimeter) {
    this.delimeter = delimeter;
  }

  public void addValue(PropertyValue value) {
    values.add(value);
  }
}
