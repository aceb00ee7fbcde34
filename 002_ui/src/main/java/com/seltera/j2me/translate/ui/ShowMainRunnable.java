/*
 * Finishes a license save on the UI thread. It updates the main menu, hides the progress dialog,
 * makes the main screen current and refreshes the SpecialView reached through the task's owner.
 */
package com.seltera.j2me.translate.ui;

import javax.microedition.lcdui.Display;

import unnamed.Dialog;

final class ShowMainRunnable implements Runnable {
	
	private LicenceSaveTask owner;
	
	private final Dialog dialog;
	
	/**
	 * Constructor.
	 */
	ShowMainRunnable(LicenceSaveTask task,Dialog dialog) {
		this.owner = task;
		this.dialog = dialog;
	}
	
	public final void run() {
		// The menu is updated before the dialog is hidden and the main screen is shown.
		SpecialView.getMidlet(this.owner.owner).getMainMenu().update();
		
		this.dialog.hide();
		
		Display display = Display.getDisplay(SpecialView.getMidlet(this.owner.owner));
		display.setCurrent(SpecialView.getMidlet(this.owner.owner).getMainScreen());
		this.owner.owner.refresh();

	}
}
