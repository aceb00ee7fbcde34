/*
 * Stores a licence choice, then applies it to each selected item of a SpecialView. It is meant to
 * run as a Runnable outside the UI thread. First it checks and fills a licence slot, passing 4
 * when setSaved is true and 1 otherwise. Then it switches each selected item to a full or demo
 * licence, lowers the view's selected count, refreshes the item and unmarks it. The result goes
 * back to the UI thread through Display.callSerially as one of three notices, each given this task
 * and the progress dialog.
 */
package com.seltera.j2me.translate.ui;

import javax.microedition.lcdui.Display;

import unnamed.Dialog;
import unnamed.LicenceStore;
import unnamed.NoFreeSlotsException;
import unnamed.OtaException;
import unnamed.Texts;

final class LicenceSaveTask implements Runnable {
    final SpecialView view;
    private final boolean setSaved;
    private final Dialog progressDialog;

    LicenceSaveTask(SpecialView view, boolean setSaved, Dialog progress) {
        this.view = view;
        this.setSaved = setSaved;
        this.progressDialog = progress;
    }

    public void run() {
        try {
            if (setSaved) {
                // A free-slot count of zero aborts before any save or item change and leads to the
                // NoFreeSlotsNotice branch.
                if (LicenceStore.getFreeSlots(4) == 0) {
                    throw new NoFreeSlotsException();
                } else {
                    if (!LicenceStore.save(4)) {
                        throw new OtaException(Texts
                                .get("E_FAILED_SAVING_LICENCE_INFORMATION"));
                    }
                }
            } else {
                if (LicenceStore.getFreeSlots(1) > 0) {
                    if (!LicenceStore.save(1)) {
                        throw new OtaException(Texts
                                .get("E_FAILED_SAVING_LICENCE_INFORMATION"));
                    }
                } else {
                    throw new NoFreeSlotsException();
                }
            }

            // Only items whose selected flag is set are changed, and each one lowers the selected
            // count by one, so three selected items lower it by three.
            for (int i = 0; i < SpecialView.getItems(view).length; i++) {
                final SpecialItem item = SpecialView.getItems(view)[i];
                if (!item.selected) {
                    continue;
                }
                if (setSaved) {
                    SpecialView.getItems(view)[i].getLicence().setFullLicence();
                } else {
                    SpecialView.getItems(view)[i].getLicence().setDemoLicence();
                }
                SpecialView.setSelectedCount(view, SpecialView.getSelectedCount(view) - 1);
                SpecialView.getItems(view)[i].update();
                SpecialView.getItems(view)[i].setMarked(false);
            }

            Display.getDisplay(SpecialView.getMidlet(view)).callSerially(
                    new LicenceSavedNotice(this, progressDialog));
        } catch (NoFreeSlotsException ex) {
            Display.getDisplay(SpecialView.getMidlet(view)).callSerially(
                    new NoFreeSlotsNotice(this, progressDialog));
        } catch (Exception e) {
            Display.getDisplay(SpecialView.getMidlet(view)).callSerially(
                    new LicenceSaveErrorNotice(this, progressDialog, e));
        }
    }
}
