package com.seltera.j2me.translate.ui;

import unnamed.ResultListener;

final class ConfirmListener implements ResultListener {

    private MainView owner;

    ConfirmListener(MainView owner) {
        this.owner = owner;
    }

    /**
     * Every selection index leads to startLicenseBuying; the index is not checked.
     */
    public void onResult(int index) {
        MainView.startLicenseBuying(owner, true);
    }
}
