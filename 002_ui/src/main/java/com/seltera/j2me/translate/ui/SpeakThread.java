/*
 * Calls speak on the owner's current translation on its own thread, and turns any Exception into
 * an error dialog with the exception message appended to a localized prefix.
 */
package com.seltera.j2me.translate.ui;

import unnamed.Dialog;
import unnamed.Localization;

/**
 * Speaks the translation on a separate thread.
 */
final class SpeakThread extends Thread {

	/**
	 * The owning MainView.
	 */
	private MainView owner;

	/**
	 * Constructor.
	 */
	SpeakThread(MainView owner) {
		this.owner = owner;
	}

	public final void run() {
		try {
			MainView.getTranslation(this.owner).speak();
		} catch (Exception ex) {
			Dialog errorDialog =
					MainView.getMidlet(this.owner).getAlerts().createDialog(this.owner, Localization.get("T_ERROR"),
							Localization.get("E_SPEAKING_FAILED") + ex.getMessage());
			errorDialog.show();
		}
	}
}
