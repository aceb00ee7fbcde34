/*
 * Finishes a license step on the UI thread. When not buying, it refreshes the license text of one
 * LicenseView item. It then updates the main menu, hides the dialog, shows the main screen, and
 * updates the license view's commands before refreshing it.
 */
package com.seltera.j2me.translate.ui;

import javax.microedition.lcdui.Display;

import unnamed.Dialog;

final class ShowViewRunnable implements Runnable {
	
	private LicenseBuyTask owner;
	
	private final boolean buying;
	private final int index;
	private final Dialog dialog;
	
	/**
	 * Constructor.
	 */
	ShowViewRunnable(LicenseBuyTask buyTask, boolean buying, int index,Dialog dialog) {
		this.owner = buyTask;
		this.buying = buying;
		this.index = index;
		this.dialog = dialog;
	}
	
	
	public final void run() {
		// Only the item at index is refreshed, and only when buying is false; index must lie
		// within LicenseView's item array.
		if (!this.buying) {
			LicenseItem[] items = LicenseView.itemsOf(this.owner.licenseView);
			items[this.index].updateLicenseInfo();
		}
		
		LicenseView.midletOf(this.owner.licenseView).getMainMenu().update();
		this.dialog.hide();
		
		Display display = Display.getDisplay(LicenseView.midletOf(this.owner.licenseView));
		display.setCurrent(LicenseView.midletOf(this.owner.licenseView).getMainScreen());
		
		this.owner.licenseView.updateCommands();
		this.owner.licenseView.refresh();
	}

}
