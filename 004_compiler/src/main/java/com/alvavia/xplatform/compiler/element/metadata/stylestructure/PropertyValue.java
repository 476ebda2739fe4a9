package com.alvavia.xplatform.compiler.element.metadata.stylestructure;

/**
 * Both fields have only setters and stay null until set.
 */
public class PropertyValue {
  private String name;
  private String index;

  public void setName(String name) {
    this.name = name;
  }

  public void setIndex(String index) {
    this.index = index;
  }
}
