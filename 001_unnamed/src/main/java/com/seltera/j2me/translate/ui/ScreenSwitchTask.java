package com.seltera.j2me.translate.ui;

import javax.microedition.lcdui.Display;

import unnamed.Dialog;

/**
 * Screen switch task implementation.
 */
final class ScreenSwitchTask implements Runnable {
	private LicenseTask task;
	private final Dialog dialog;

	/**
	 * @param task the task that owns the screen
	 * @param loadingDialog operation dialog
	 */
	ScreenSwitchTask(LicenseTask task, Dialog loadingDialog) {
		this.task = task;
		dialog = loadingDialog;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see Runnable
	 */
	public void run() {
		// Closes the progress dialog, shows the main screen, then refreshes the owner.
		dialog.goToParent();
		Display.getDisplay(SpecialViewMenu.midletOf(task.menu)).setCurrent(SpecialViewMenu.midletOf(task.menu).getMainMenu());
		task.menu.reveal();
	}
}
