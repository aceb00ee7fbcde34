/*
 * Runs a license purchase on a worker thread and posts the outcome back to the UI thread through
 * Display.callSerially. When purchase is set, it buys through LicenseManager, saves the license
 * and activates every item of the license view, either permanently or for a year. Otherwise it
 * licenses the single given language, with or without a duration. Success, a declined purchase and
 * any other failure each go to a different posted task, and each of those tasks carries the wait
 * dialog.
 */
package com.seltera.j2me.translate.ui;

import javax.microedition.lcdui.Display;

import unnamed.Alert;
import unnamed.AppException;
import unnamed.Language;
import unnamed.LicenseManager;
import unnamed.Localization;
import unnamed.NoPurchaseException;

final class LicenseBuyTask implements Runnable {
    final LicenseView licenseView;
    private final boolean purchase;
    private final boolean enable;
    private final int languageId;
    private final long duration;
    private final int itemIndex;
    private final Language language;
    private final Alert waitDialog;

    LicenseBuyTask(LicenseView licenseView, boolean purchase, boolean enable, Language language, int languageId, long duration, int itemIndex, Alert waitDialog) {
        this.licenseView = licenseView;
        this.purchase = purchase;
        this.enable = enable;
        this.language = language;
        this.languageId = languageId;
        this.duration = duration;
        this.itemIndex = itemIndex;
        this.waitDialog = waitDialog;
    }
    
    public final void run() {
        int id;
        try {
            if (purchase) {
                // A result of zero or less from LicenseManager.purchase counts as no purchase, so
                // it takes the NoPurchaseException path and not the failure path.
                if (LicenseManager.purchase(id = this.languageId) <= 0) {
                    throw new NoPurchaseException();
                }
                if (!LicenseManager.saveLicense(id)) {
                    throw new AppException(Localization.get("E_FAILED_SAVING_LICENCE_INFORMATION"));
                    
                }
                int i = 0;
                while (i < LicenseView.itemsOf(licenseView).length) {
                    // enable picks the kind of activation for each item in turn: true activates it
                    // permanently and false activates it for a year.
                    if (enable) {
                        LicenseView.itemsOf(licenseView)[i].getTranslation().activatePermanent();
                    }
                    else {
                        LicenseView.itemsOf(licenseView)[i].getTranslation().activateYearly();
                    }
                    LicenseView.itemsOf(licenseView)[i].updateLicenseInfo();
                    ++i;
                }
            }
            else {
                if (enable) {
                    // Permanent licenses use the one-argument call and yearly ones pass the
                    // duration in milliseconds; LicenseView passes 31536000000, which is 365 ×
                    // 86400 × 1000, for one year.
                    language.license(this.languageId);
                }
                else {
                    language.license(this.languageId, duration);
                }
            }
            Display.getDisplay(LicenseView.midletOf(licenseView)).callSerially(new ShowViewRunnable(this, purchase, itemIndex, waitDialog));

        } catch (NoPurchaseException e) {
            Display display = Display.getDisplay(LicenseView.midletOf(licenseView));
            display.callSerially(new CompletionTask(this, waitDialog));
        }
        catch (Exception e) {
            Display display = Display.getDisplay(LicenseView.midletOf(licenseView));
            display.callSerially(new FailureTask(this, waitDialog, e));
        }
    }
}
