/*
 * A thread that plays the MainView's current translation and, if playing throws an Exception,
 * shows an error dialog with the exception message.
 */
package com.seltera.j2me.translate.ui;

import unnamed.Messages;

final class SpeechTask extends Thread {
    private MainView mainView;
    
    SpeechTask(MainView mainView) {
        this.mainView = mainView;
    }
    
    public void run() {
        try {
            MainView.translationOf(mainView).play();   
        } catch(Exception e) {
            // The error dialog is created and shown directly from this thread.
            MainView.midletOf(mainView).getWidgetFactory()
                    .createDialog(mainView, 
                                  Messages.get("T_ERROR"), 
                                  Messages.get("E_SPEAKING_FAILED") + e.getMessage())
                    .showPrevious();
        }
    }
}
