/*
 * Runs the language refresh for a license view. It refreshes the engine, reloads the main menu,
 * rebuilds the view's license list and only then marks the languages as updated. It closes the
 * progress dialog and, if the menu has no entries, shows a dialog saying there are no active
 * licenses. On any exception it closes the dialog, shows the error and sets a "no languages"
 * message. The view is refreshed in both cases.
 */
package com.seltera.j2me.translate.ui;

import unnamed.Localization;
import unnamed.MessageDialog;
import unnamed.MessageWidget;
import unnamed.ServerException;

final class LanguageLoadTask implements Runnable {

	final private LicenseView owner;
	final private MessageDialog dialog;

	LanguageLoadTask(LicenseView owner, MessageDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	public void run() {
		try {
			LicenseView.midletOf(owner).getEngine().refresh();
			LicenseView.midletOf(owner).getMainMenu().reload();
			owner.updateLicenseList();

			// This is reached only after the refresh, the reload and the list update have all
			// finished without throwing.
			LicenseView.markLanguagesUpdated(owner, true);

			dialog.dismiss();
                        if (LicenseView.midletOf(owner).getMainMenu().isEmpty()) {
                            MessageDialog noLicenses = LicenseView.midletOf(owner).getAlerts().createDialog(
                                    owner, Localization.getString("T_NO_ACTIVE_LICENSES"),
                                    Localization.getString("I_NO_ACTIVE_LICENSES"));
                            noLicenses.show();
                        }
		} catch (Exception e) {
			dialog.dismiss();
                        
			String errorMessage = e.getMessage();
			
			if (e instanceof ServerException) {
				// Errors reported by the server get an extra localized prefix before their message
				// text.
				errorMessage = Localization.getString("E_SERVER_SENT") + errorMessage;
			}

			MessageDialog errorAlert = LicenseView.midletOf(owner).getAlerts().createDialog(
				owner,
				Localization.getString("T_ERROR"),
				Localization.getString("E_UPDATING_LANGUAGES_FAILED") + errorMessage);
			owner.setMessage(new MessageWidget(null, Localization.getString("I_NO_LANGUAGES")));
			errorAlert.show();
		}
		owner.refresh();

	}

}
