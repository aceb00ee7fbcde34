/*
 * Closes the application through the view's MIDlet when the exit confirmation dialog reports
 * result 1. Any exception thrown by destroyApp is swallowed.
 */
package com.seltera.j2me.translate.ui;

import unnamed.DialogListener;

final class ExitConfirmListener implements DialogListener {
    private MainView view;

    ExitConfirmListener(MainView view) {
        this.view = view;
    }

    public void onConfirm(int result) {
        // 1 is the confirming choice of the dialog
        if (result == 1) {
            try {
                MainView.getMidlet(view).destroyApp(false);
            } catch (Exception e) {
            }
        }
    }
}
