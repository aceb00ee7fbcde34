/*
 * Opens the special menu only when the selection index is 1; every other index is ignored.
 */
package com.seltera.j2me.translate.ui;

import unnamed.ResultListener;

final class LicenseSelectionListener implements ResultListener {

    private LicenseScreen owner;

    LicenseSelectionListener(LicenseScreen owner) {
        this.owner = owner;
    }

    public void onResult(int index) {
        if (index == 1) {
            owner.getMidlet().setScreen(
                    owner.getMidlet().getSpecialMenu());
        }
    }
}
