/*
 * Widget subclass that reports the fixed type name TOBE.widget.object.TransAnimation; both
 * constructors defer to Widget's matching constructor.
 */
package com.alvavia.xplatform.compiler.element.object;

import com.alvavia.xplatform.compiler.element.Widget;

public class TransAnimation extends Widget {
  public TransAnimation() {
    super();
  }

  public TransAnimation(String id) {
    super(id);
  }

  public String getType() {
    return "TOBE.widget.object.TransAnimation";
  }
}
