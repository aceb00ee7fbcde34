/*
 * Unwinds a failed licence purchase. It closes the progress dialog and puts the main menu back on
 * the display. It then shows an error dialog on the updater's screen.
 */
package com.seltera.j2me.translate.ui;

import javax.microedition.lcdui.Display;

import unnamed.Dialog;
import unnamed.Messages;

final class LanguagePurchaseErrorTask implements Runnable {

    private StateUpdater updater;
    private final Dialog progressDialog;
    private final Exception error;

    LanguagePurchaseErrorTask(StateUpdater updater, Dialog progressDialog, Exception error) {
        this.updater = updater;
        this.progressDialog = progressDialog;
        this.error = error;
    }

    public final void run() {
        this.progressDialog.goToParent();

        Display.getDisplay(Util.midlet).setCurrent(Util.midlet.getMainMenu());
        // The exception message is appended by string concatenation, so a null message shows as
        // the text null.
        Dialog dialog = Util.midlet.getWidgetFactory().createDialog(this.updater.screen,
            Messages.get("T_ERROR"),
            Messages.get("E_BUYING_LICENSE_FAILED") + this.error.getMessage());
            dialog.showPrevious();
    }
}
