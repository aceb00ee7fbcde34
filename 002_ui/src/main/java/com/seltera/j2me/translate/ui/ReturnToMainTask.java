/*
 * Posted back to the UI thread after a license save; it hides the wait dialog, makes the main
 * screen current and restores the owning view.
 */
package com.seltera.j2me.translate.ui;

import javax.microedition.lcdui.Display;

import unnamed.Alert;

final class ReturnToMainTask implements Runnable {
    private final Alert dialog;
    private LicenceSaveTask target;
    
    ReturnToMainTask(LicenceSaveTask task, Alert waitDialog) {
        target = task;
        dialog = waitDialog;
    }
    
    public final void run() {
        dialog.hide();

        Display.getDisplay(SpecialView.getMidlet(target.owner)).setCurrent(SpecialView.getMidlet(target.owner).getMainScreen());
        target.owner.restore();
        

    }

}
