package com.seltera.j2me.translate.ui;

/**
 * A screen which has open and close-states.
 */
public interface TranslateScreenLifecycle {
  
  /**
   * The screen is being set into view.
   */
  public void open();
  
  /**
   * The screen is being hidden.
   */
  public void close();
}
