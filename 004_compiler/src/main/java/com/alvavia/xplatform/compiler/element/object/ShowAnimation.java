/*
 * Widget subclass that reports the fixed type name TOBE.widget.object.ShowAnimation; both
 * constructors defer to Widget's matching constructor.
 */
package com.alvavia.xplatform.compiler.element.object;

import com.alvavia.xplatform.compiler.element.Widget;

public class ShowAnimation extends Widget {
  public ShowAnimation() {
    super();
  }

  public ShowAnimation(String id) {
    super(id);
  }

  public String getType() {
    return "TOBE.widget.object.ShowAnimation";
  }
}
