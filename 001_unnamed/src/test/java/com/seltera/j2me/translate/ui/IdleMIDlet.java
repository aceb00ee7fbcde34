package com.seltera.j2me.translate.ui;

import javax.microedition.midlet.MIDlet;

/** Holds the emulator between the tests' starts of the app. */
public class IdleMIDlet extends MIDlet {
    /**
     * Does nothing, so while it is current no app state runs between two starts of the app.
     */
    protected void startApp() {
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
