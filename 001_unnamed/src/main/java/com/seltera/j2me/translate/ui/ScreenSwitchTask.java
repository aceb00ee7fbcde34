package com.seltera.j2me.translate.ui;

import javax.microedition.lcdui.Display;

import unnamed.Dialog;

/**
 * Screen switch task implementation.
 */
final class ScreenSwitchTask implements Runnable {
	private LicenseTask screen;
	private final Dialog alert;

	/**
	 * @param screen the task that owns the screen
	 * @param loadingDialog operation dialog
	 */
	ScreenSwitchTask(LicenseTask screen, Dialog loadingDialog) {
		this.screen = screen;
		alert = loadingDialog;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see Runnable
	 */
	public void run() {
		// Closes the progress dialog, shows the main screen, then refreshes the owner.
		alert.goToParent();
		Display.getDisplay(SpecialViewMenu.midletOf(screen.menu)).setCurrent(SpecialViewMenu.midletOf(screen.menu).getMainMenu());
		screen.menu.reveal();
	}
}
