/*
 * Widget subclass that reports the fixed type name TOBE.widget.object.HideAnimation; both
 * constructors defer to Widget's matching constructor.
 */
package com.alvavia.xplatform.compiler.element.object;

import com.alvavia.xplatform.compiler.element.Widget;

public class HideAnimation extends Widget {
  public HideAnimation() {
    super();
  }

  public HideAnimation(String id) {
    super(id);
  }

  public String getType() {
    return "TOBE.widget.object.HideAnimation";
  }
}
