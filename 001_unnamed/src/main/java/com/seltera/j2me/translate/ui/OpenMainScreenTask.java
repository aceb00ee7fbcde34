/*
 * Ends a progress step: it closes the progress dialog, makes the main menu current, then reveals
 * the updater's screen.
 */
package com.seltera.j2me.translate.ui;

import javax.microedition.lcdui.Display;

import unnamed.Dialog;

final class OpenMainScreenTask implements Runnable {

    private StateUpdater updater;
    private final Dialog progressDialog;

    OpenMainScreenTask(StateUpdater updater, Dialog progressDialog) {
        this.updater = updater;
        this.progressDialog = progressDialog;
    }

    public final void run() {
        this.progressDialog.goToParent();

        // The main menu is made current before the updater's screen is revealed.
        Display.getDisplay(Util.midlet).setCurrent(Util.midlet.getMainMenu());
        this.updater.screen.reveal();
    }
}
