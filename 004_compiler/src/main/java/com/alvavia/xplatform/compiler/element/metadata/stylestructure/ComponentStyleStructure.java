/*
 * Mutable container that collects WidgetInfo and PropertyTransInfo entries in the order its add
 * methods receive them. The getters return the live lists, so changes a caller makes to them alter
 * this structure.
 */
package com.alvavia.xplatform.compiler.element.metadata.stylestructure;

import java.util.ArrayList;
import java.util.List;

public class ComponentStyleStructure {
  private List widgetInfos;
  private List propertyTransInfos;

  public ComponentStyleStructure() {
    widgetInfos = new ArrayList();
    propertyTransInfos = new ArrayList();
  }

  public List getWidgetTypeInfos() {
    return widgetInfos;
  }

  public List getPropertyTransInfos() {
    return propertyTransInfos;
  }

  public void addWidgetInfo(WidgetInfo widgetInfo) {
    widgetInfos.add(widgetInfo);
  }

  public void addPropertyTransInfos(PropertyTransInfo propertyTransInfo) {
    propertyTransInfos.add(propertyTransInfo);
  }
}
