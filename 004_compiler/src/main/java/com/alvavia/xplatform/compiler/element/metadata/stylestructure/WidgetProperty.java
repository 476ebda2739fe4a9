/*
 * Named entry whose ordered list of WidgetPropertyType objects is filled by addType; getTypes
 * exposes that same list, which is never null after construction.
 */
package com.alvavia.xplatform.compiler.element.metadata.stylestructure;

import java.util.ArrayList;
import java.util.List;

public class WidgetProperty {
  private String name;
  private List types;

  public WidgetProperty() {
    types = new ArrayList();
  }

  public String getName() {
    return name;
  }

  public List getTypes() {
    return types;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void addType(WidgetPropertyType type) {
    types.add(type);
  }
}
