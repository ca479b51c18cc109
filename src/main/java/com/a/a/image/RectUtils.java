/*
 * Shrinks a RectF in place by the same amount on each side; a negative amount grows it.
 */
package com.a.a.image;

import android.graphics.RectF;

public final class RectUtils {
  public final static void inset(RectF rect, float amount) {
    rect.left += amount;
    rect.right -= amount;
    rect.top += amount;
    rect.bottom -= amount;
  }
}
