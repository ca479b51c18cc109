/*
 * Three-state timer: 0 idle, 1 counting from the wall-clock start time, 2 expired; checkExpired
 * moves 1 to 2 once elapsed milliseconds reach the duration given to that call, and expiry then
 * sticks until start() runs again.
 */
package com.common.util;

/////////////////////////////////////////////////////////////////////////////
// Tracks whether a given duration has passed since start().
/////////////////////////////////////////////////////////////////////////////

public final class CooldownTimer {
  private int state = 0;
  private long startTime = 0L;
  
  public final boolean isActive() {
    return (state != 0);
  }
  
  public final boolean checkExpired(long duration) {
    boolean result = false;
       
    if (state != 0) {
      if (state == 1) { 
        if (System.currentTimeMillis() - startTime >= duration) {
          state = 2;
          result = true;
        }
      } else if (state == 2) {
        result = true;
      }
    }
    
    return result;
  }
  
  public final void start() {
    state = 1;
    startTime = System.currentTimeMillis();
  }
  
  public CooldownTimer() {
    state = 0;
  }
  
  /**
   * The byte argument only selects this constructor, which starts the timer immediately.
   */
  public CooldownTimer(byte ignore) {
    start();
  }
}
