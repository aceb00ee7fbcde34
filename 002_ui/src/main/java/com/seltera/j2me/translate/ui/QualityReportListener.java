/*
 * A dialog callback. On a confirm result of 1, it shows a wait dialog without a command label and
 * queues a QualityReportRunnable on the display's event thread to send the report; any other
 * result does nothing.
 */
package com.seltera.j2me.translate.ui;

import javax.microedition.lcdui.Display;

import unnamed.Dialog;
import unnamed.DialogListener;
import unnamed.Localization;

/**
 * The callback for send quality report dialog.
 */
final class QualityReportListener implements DialogListener {
	
	/**
	 * Read by QualityReportRunnable to reach the midlet, the translation and the report command.
	 */
	final MainView owner;
	
	/**
	 * Constructor.
	 */
	QualityReportListener(MainView view) {
		this.owner = view;
	}


	public final void onDialogResult(int result) {
		if (result == 1) {
			Dialog waitAlert = new Dialog(this.owner,
					Localization.get("T_WAITING"),
					Localization.get("I_SENDING_QUALITY_REPORT"));
			waitAlert.setCommandLabel((String) null);
			UiFactory.setupMenu(waitAlert);
			waitAlert.show();

			// callSerially runs the report on the UI event thread after the events already
			// pending, while the wait dialog is on screen.
			final Display display = Display.getDisplay(MainView.getMidlet(this.owner));
			display.callSerially(new QualityReportRunnable(this,waitAlert));
		}
	}

}
