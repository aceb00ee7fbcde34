/*
 * Refreshes the supported languages on the service and the main view's lists while a progress
 * dialog is up, then closes the dialog. When no language is active, it moves to the license screen
 * if translation languages exist, or to an error alert if there are none. Any exception also ends
 * on the error alert. Only when some language is active does it rebuild the owner's command bar
 * and content and reveal the owner.
 */
package com.seltera.j2me.translate.ui;

import unnamed.Dialog;
import unnamed.Messages;

final class LanguageUpdateTask implements Runnable {
    private final Dialog dialog;

    private MainView owner;
    
    LanguageUpdateTask(MainView owner, Dialog progressDialog) {
        super();
        this.owner = owner;
        this.dialog = progressDialog;
    }
    
    public void run() {
        try {
            MainView.midletOf(owner).getService().refreshSupportedLanguages();
            MainView.midletOf(owner).getMainView().refreshLists();
            
            // The dialog is closed before any branch picks the next screen, and the catch below
            // closes it as well.
            dialog.goToParent();
            
            // When hasNoActiveLanguages is true the task ends here; only a false result falls through to
            // append the license and buy items.
            if (MainView.midletOf(owner).getMainView().hasNoActiveLanguages()) {
                if (MainView.midletOf(owner).getService().getTranslationLanguages().length > 0) {
                    MainView.midletOf(owner).setScreen(MainView.midletOf(owner).getLicenseScreen());
                } else {
                    // no languages
                    MainView.midletOf(owner).setScreen(new TranslateAlert(MainView.midletOf(owner), 
                            Messages.get("T_ERROR"), Messages
                            .get("E_UPDATING_LANGUAGES_FAILED")));
                }
                return;
            }
            
        } catch (Exception e) {
            dialog.goToParent();
            MainView.midletOf(owner).setScreen(new TranslateAlert(MainView.midletOf(owner), 
                    Messages.get("T_ERROR"), Messages
                    .get("E_UPDATING_LANGUAGES_FAILED")));
            return;
        }
        owner.setCommandBar(owner.buildCommands());
        owner.setContentView(owner.buildView());
        owner.reveal();
    }
}
