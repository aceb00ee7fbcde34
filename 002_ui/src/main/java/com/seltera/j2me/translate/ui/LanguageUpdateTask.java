/*
 * Runs the language refresh for the main view. It refreshes the engine, reloads the main menu and
 * closes the progress dialog. If the menu is then empty, it opens the language screen when the
 * engine offers any languages, or an exit dialog when it offers none. Any exception also ends in
 * the exit dialog. Only a non-empty menu leads on to rebuilding the view's parts and redrawing it.
 */
package com.seltera.j2me.translate.ui;

import unnamed.Localization;
import unnamed.MessageDialog;

final class LanguageUpdateTask implements Runnable {

    final private MainView owner;
    final private MessageDialog dialog;

    LanguageUpdateTask(MainView owner, MessageDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    public void run() {
        try {
            MainView.getMidlet(owner).getEngine().refresh();
            MainView.getMidlet(owner).getMainMenu().reload();

            dialog.dismiss();

            if (MainView.getMidlet(owner).getMainMenu().isEmpty()) {
                if (MainView.getMidlet(owner).getEngine().getLanguages().length > 0) {
                    // available languages are not empty
                    MainView.getMidlet(owner).showScreen(MainView.getMidlet(owner).getLanguageScreen());
                    return;
                }
                MainView.getMidlet(owner).showScreen(new ExitDialog(MainView.getMidlet(owner),
                        Localization.getString("T_ERROR"),
                        Localization.getString("E_UPDATING_LANGUAGES_FAILED")));
                return;
            }
        } catch (Exception e) {
            dialog.dismiss();
            MainView.getMidlet(owner).showScreen(new ExitDialog(MainView.getMidlet(owner),
                    Localization.getString("T_ERROR"),
                    Localization.getString("E_UPDATING_LANGUAGES_FAILED")));
            return;

        }
        // Only a reload that leaves the menu with entries gets here. Each newly built component is
        // passed in before refreshView redraws.
        owner.setCurrentTranslation(owner.buildCommandBar());
        owner.setCurrentTranslation(owner.createStatusPanel());
        owner.refreshView();
    }

}
