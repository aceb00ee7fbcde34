/*
 * Ends a failed special purchase. It closes the progress dialog and makes the main menu current on
 * the display of the owner menu's MIDlet. It then shows an error dialog over the owner's menu,
 * with E_BUYING_LICENSE_FAILED followed by the exception's message.
 */
package com.seltera.j2me.translate.ui;

import javax.microedition.lcdui.Display;

import unnamed.Dialog;
import unnamed.Messages;

final class SpecialPurchaseErrorTask implements Runnable {
    private final Dialog dialog;
    private final Exception error;
    private LicenseTask owner;
    
    SpecialPurchaseErrorTask(LicenseTask owner, 
            Dialog progressDialog, 
            Exception error) {
        super();
        this.owner = owner;
        this.dialog = progressDialog;
        this.error = error;
    }
    
    public void run() {
        dialog.goToParent();
        Display.getDisplay(SpecialViewMenu.midletOf(owner.menu)).setCurrent(SpecialViewMenu.midletOf(owner.menu).getMainMenu());

        Dialog alert = SpecialViewMenu.midletOf(owner.menu).getWidgetFactory()
        .createDialog(owner.menu, Messages.get("T_ERROR"), Messages
                .get("E_BUYING_LICENSE_FAILED")
                + error.getMessage());
        alert.showPrevious();
    }
}
