/*
 * Runnable for a successful license purchase: it hides the progress dialog, switches the display
 * back to the MIDlet's main screen, and only then calls refresh on the owning license view.
 */
package com.seltera.j2me.translate.ui;

import javax.microedition.lcdui.Display;

import unnamed.PopupDialog;

final class CompletionTask
     implements Runnable
{
    private LicenseBuyTask owner;
    private final PopupDialog dialog;

    CompletionTask(LicenseBuyTask owner, PopupDialog dialog) {
        this.owner = owner;

        this.dialog = dialog;
    }

    public final void run() {
        this.dialog.hide();

        Display.getDisplay(LicenseView.midletOf(owner.licenseView)).setCurrent(LicenseView
                .midletOf(owner.licenseView).getMainScreen());
        owner.licenseView.refresh();
    }
}
