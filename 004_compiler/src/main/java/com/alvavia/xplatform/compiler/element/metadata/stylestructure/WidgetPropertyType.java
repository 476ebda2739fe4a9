/*
 * Named leaf of the widget style tree that keeps selector strings in the order addSelector
 * receives them; duplicates are kept because the list is never checked.
 */
package com.alvavia.xplatform.compiler.element.metadata.stylestructure;

import java.util.ArrayList;
import java.util.List;

public class WidgetPropertyType {
  private String name;
  private List selectors;

  public WidgetPropertyType() {
    selectors = new ArrayList();
  }

  public String getName() {
    return name;
  }

  public List getSelectors() {
    return selectors;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void addSelector(String selector) {
    selectors.add(selector);
  }
}
