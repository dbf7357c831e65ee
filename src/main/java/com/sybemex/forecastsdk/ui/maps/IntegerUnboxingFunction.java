/*
 * Converts a boxed Integer to int. A null value throws NullPointerException, and a non-Integer
 * throws ClassCastException.
 */
package com.sybemex.forecastsdk.ui.maps;

import java.util.function.ToIntFunction;

// Unboxes an Integer to its int value
public final class IntegerUnboxingFunction implements ToIntFunction {

  public final int action;
  
  public IntegerUnboxingFunction(int action) {
    this.action = action;
  }
  
  @Override
  public final int applyAsInt(Object value) {
    return ((Integer) value).intValue();
  }
}
