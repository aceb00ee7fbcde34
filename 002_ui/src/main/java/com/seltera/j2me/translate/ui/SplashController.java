package com.seltera.j2me.translate.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class SplashController {
	/** 
	 * The MIDlet which controls this splash screen. 
	 */
	private MIDlet mMidlet;
	
	/** 
	 * The canvas on which the splash screen is drawn. 
	 */
	private Canvas mCanvas;

	/** 
	 * The time (as returned by System.currentTimeMillis()) when the splash screen was shown. 
	 */
	private long startTime = 0;

	/** 
	 * The minimum length of time the splash screen should be shown for. 
	 */
	private long minimumDelay = 2000;	

	/**
	 * Creates a splash screen controller.
	 * @param midlet The MIDlet to which this splash screen belongs to.
	 */
	public SplashController(MIDlet midlet) {
		mMidlet = midlet;
	}

	/**
	 * Shows the splash screen.
	 */
	public final void show() {
		this.startTime = System.currentTimeMillis();
		
		mCanvas = new SplashCanvas(this); 

		mCanvas.setFullScreenMode(true);
		Display.getDisplay(mMidlet).setCurrent(mCanvas);
	}

	/**
	 * Waits for the minimum delay to pass.
	 */
	public final void waitMinimumDelay() {
		
		long elapsed = 0;
		// The loop re-checks the elapsed time because sleep may wake early or be interrupted.
		while ((elapsed = (System.currentTimeMillis() - this.startTime)) < this.minimumDelay) {
			try {
				// For example, with 500 ms already elapsed, the thread sleeps for the remaining
				// 1500 ms of the 2000 ms minimum.
				Thread.sleep(this.minimumDelay - elapsed);
			} catch (Exception ex) {}
		}
	}
}
