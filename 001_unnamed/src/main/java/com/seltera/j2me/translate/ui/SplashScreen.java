package com.seltera.j2me.translate.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * This class creates the splash screen for the application. It has 
 * primitive methods just to show the image to the user, and to 
 * wait for the rest of the splash screen time.
 */
public final class SplashScreen {
    private long     splashDuration;    // 2 second wait
    private long     startTime;         // time screen starts being displayed
    private MIDlet   midlet;
    private Canvas   canvas;
    
    /**
     * Create a splash screen to be shown as soon as possible when
     * starting the associated midlet.
     * 
     * @param midlet the midlet to associate with
     */
    public SplashScreen(MIDlet midlet) {
        this.splashDuration = 2000;
        this.startTime = 0;
        this.midlet = midlet;
    }
    
    /**
     * Show the splash screen.
     */
    public void show() {
        startTime = System.currentTimeMillis();
        canvas = new SplashCanvas(this);
        canvas.setFullScreenMode(true);
        Display.getDisplay(midlet).setCurrent(canvas);    
    }

    /**
     * Wait for the remaining time of the shown screen, 2 seconds
     * in total. If showing takes longer than 2 seconds, return
     * immediately.
     */
    public void waitRemaining() { 
        // This is time elapsed so far, not time left.
        long remaining = System.currentTimeMillis() - startTime;
        while(remaining < splashDuration) {
            try{
                // Sleeps only the rest of the 2000 ms; an interrupted sleep is retried by the loop
                // until the full time passes.
                Thread.sleep(splashDuration - remaining);
            } catch (Exception ex) {
            }
            remaining = System.currentTimeMillis() - startTime;
        }
    }
}
