/*
 * Shows a dialog whose right soft label reads the localized exit text, and whose exitApp call
 * shuts the MIDlet down. open attaches the dialog to the main screen and shows that screen's
 * header form; close dismisses the dialog.
 */
package com.seltera.j2me.translate.ui;

import unnamed.Dialog;
import unnamed.Drawable;
import unnamed.Texts;

/**
 * A dialog offering an exit command that shuts the application down.
 */
public final class ExitDialog extends Dialog implements ScreenLifecycle {

    private TranslateMIDlet midlet;

    private ExitDialog(TranslateMIDlet midlet,
            Drawable left, Drawable right) {
        super(null, left, right);
        this.midlet = midlet;
        // Menu setup runs before the right label is set, so the exit label is applied last.
        UiFactory.setupMenu(this);
        setRightLabel(Texts.get("C_EXIT"));
    }

    public ExitDialog(TranslateMIDlet midlet,
            String title, String message) {
        // Turns the plain title and message strings into drawables and passes them to the private
        // constructor.
        this(midlet, Dialog.createTitle(title),
                Dialog.createMessage(message));
    }

    public void exitApp() {
        midlet.shutdown();
    }

    public void open() {
        setParent(midlet.getMainScreen());
        midlet.getMainScreen().showFrame(
                midlet.getMainScreen().getHeaderForm());
    }

    public void close() {
        dismiss();
    }
}
