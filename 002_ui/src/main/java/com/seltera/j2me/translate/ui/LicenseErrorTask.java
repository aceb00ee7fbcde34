/*
 * Reports a failed license purchase. It dismisses the progress dialog, switches the display back
 * to the main screen and then shows an error dialog with the exception's message. The midlet is
 * reached through the owner field of the save task it was given.
 */
package com.seltera.j2me.translate.ui;

import javax.microedition.lcdui.Display;

import unnamed.Localization;
import unnamed.MessageDialog;

final class LicenseErrorTask implements Runnable {

	final private LicenceSaveTask owner;
	final private MessageDialog dialog;
	final private Exception error;

	LicenseErrorTask(LicenceSaveTask owner, MessageDialog dialog, Exception error) {
		this.owner = owner;
		this.dialog = dialog;
		this.error = error;
	}

	public void run() {
		dialog.dismiss();
		Display.getDisplay(SpecialView.getMidlet(owner.owner))
				.setCurrent(SpecialView.getMidlet(owner.owner).getMainScreen());
		MessageDialog errorDialog = SpecialView.getMidlet(owner.owner).getAlerts().createDialog(
				owner.owner,
				Localization.getString("T_ERROR"),
				Localization.getString("E_BUYING_LICENSE_FAILED") + error.getMessage());
		errorDialog.show();

	}

}
