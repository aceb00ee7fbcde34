package com.seltera.j2me.translate.ui;

/**
 * Lifecycle callbacks of a screen.
 */
public interface ScreenLifecycle {

    /**
     * Called when the screen comes active.
     */
    public void open();

    /**
     * Called when the screen deactivates.
     */
    public void close();
}
