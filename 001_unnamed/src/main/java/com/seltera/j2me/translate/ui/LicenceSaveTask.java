/*
 * Calls PaymentManager.pay(0), and on a positive result clears the payment, starts permanent mode
 * on the service's listener and marks every translation license permanent. The outcome is handed
 * back to the display thread through callSerially. Success, license failure and other errors each
 * queue a different task, carrying the dialog and the showResult flag.
 */
package com.seltera.j2me.translate.ui;

import javax.microedition.lcdui.Display;

import unnamed.AppException;
import unnamed.Dialog;
import unnamed.LicenseException;
import unnamed.Messages;
import unnamed.PaymentManager;
import unnamed.TranslationLicense;

/**
 * Save the licence settings and display the result
 * to user.
 */
final class LicenceSaveTask implements Runnable {
    final MainView midlet;

    private final boolean showResult;
    private final Dialog dialog;

    LicenceSaveTask(MainView midlet, boolean showResult, Dialog dialog) {
        this.midlet = midlet;
        this.showResult = showResult;
        this.dialog = dialog;
    }

    public void run() {
        try {
            // A result of zero or below counts as a license failure and is reported through
            // LicenseResultTask.
            int result = PaymentManager.pay(0);
            if(result > 0) {
                if(PaymentManager.clearPayment(0)) {

                    /* Save and set all licenses permanent. */
                    MainView.midletOf(midlet).getService().getListener().startPermanent();
                    TranslationLicense[] all = 
                        MainView.midletOf(midlet).getService().getTranslationLanguages();
                    for(int i = 0; i < all.length; i++) {
                        all[i].activatePermanent();
                    }
                    Display.getDisplay(MainView.midletOf(midlet))
                            .callSerially(new PurchaseCompleteTask(
                                                    this, showResult, dialog));
                } else {
                    // If the payment cannot be cleared, an AppException is raised and reported
                    // through LicenseErrorTask together with the exception.
                    throw new AppException(Messages.get("E_FAILED_SAVING_LICENCE_INFORMATION"));
                }
            } else {
                throw new LicenseException();
            }
        } catch(LicenseException ex) {
            // LicenseException is caught before the general Exception handler, so it gets its own
            // result task.
            Display.getDisplay(MainView.midletOf(midlet))
                    .callSerially(new LicenseResultTask(this, dialog, showResult));
        } catch(Exception ex) {
            Display.getDisplay(MainView.midletOf(midlet))
                    .callSerially(new LicenseErrorTask(this, dialog, showResult, ex));
        }
    }
}
