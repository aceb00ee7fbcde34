package com.seltera.j2me.translate.ui;

import unnamed.Messages;

final class SpeechTask extends Thread {
    private MainView midlet;
    
    SpeechTask(MainView midlet) {
        this.midlet = midlet;
    }
    
    public void run() {
        try {
            // Runs on its own thread; only Exception is caught, so errors end the thread without a
            // dialog.
            MainView.translationOf(midlet).play();   
        } catch(Exception e) {
            MainView.midletOf(midlet).getWidgetFactory()
                    .createDialog(midlet, 
                                  Messages.get("T_ERROR"), 
                                  Messages.get("E_SPEAKING_FAILED") + e.getMessage())
                    .showPrevious();
        }
    }
}
