/*
 * Runnable for a failed license purchase: it hides the progress dialog, switches the display back
 * to the main screen, and then shows an error popup whose listener is the license view.
 */
package com.seltera.j2me.translate.ui;

import javax.microedition.lcdui.Display;

import unnamed.Localization;
import unnamed.PopupDialog;

final class FailureTask
    implements Runnable
{
    private LicenseBuyTask owner;

    private final PopupDialog dialog;

    private final Exception error;

    FailureTask(LicenseBuyTask owner, PopupDialog dialog, Exception error)
    {
        this.owner = owner;
        this.dialog = dialog;
        this.error = error;
    }

    public final void run()
    {
        this.dialog.hide();

        Display.getDisplay(LicenseView.midletOf(owner.licenseView)).setCurrent(LicenseView
                .midletOf(owner.licenseView).getMainScreen());

        // The message is the localized failure text followed directly by the exception's
        // getMessage(); string concatenation turns a null message into the text "null".
        LicenseView
                .midletOf(owner.licenseView)
                .getAlerts()
                .createMenu(
                        owner.licenseView,
                        Localization.get("T_ERROR"),
                        Localization.get("E_BUYING_LICENSE_FAILED")
                                + error.getMessage()).show();
    }
}
