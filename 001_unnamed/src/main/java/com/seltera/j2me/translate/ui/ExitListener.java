package com.seltera.j2me.translate.ui;

import unnamed.ResultListener;

/**
 * Handle the result of an operation where the application must exit.
 * The response always ends in the application exiting.
 */
final class ExitListener implements ResultListener {
    private MainView midlet;
    
    ExitListener(MainView midlet) {
        this.midlet = midlet;
    }
    
    public void onResult(int result) {
        try {
            // Exceptions from shutdown are ignored so the listener returns normally.
            MainView.midletOf(midlet).destroyApp(false);
        } catch(Exception e) {
            /* Ignore. */
        }
    }
}
