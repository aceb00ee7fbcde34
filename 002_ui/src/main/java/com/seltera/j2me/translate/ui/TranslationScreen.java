/*
 * Page that runs one translation on a background TranslateThread and shows a progress panel in
 * place of its content while it runs. startTranslation swaps in the panel and starts the worker,
 * whose outcome lands in the volatile result and error fields. paintAndProcess, on the paint path,
 * applies a result or shows an error alert, waits for the thread to end, and calls reset to
 * restore the saved content. The soft key reads Cancel only while a worker exists and the page is
 * active.
 */
package com.seltera.j2me.translate.ui;

import javax.microedition.lcdui.Graphics;

import unnamed.BoundedItem;
import unnamed.Label;
import unnamed.Localization;
import unnamed.Page;
import unnamed.Palette;
import unnamed.ProgressPanel;
import unnamed.ServerException;
import unnamed.Translation;
import unnamed.Widget;

public final class TranslationScreen
    extends Page
    
{
    private TranslateMIDlet midlet;
    /**
     * Content shown before the translation started; reset puts it back.
     */
    private Widget savedContent;
    private Label statusLabel;

    private ProgressPanel panel;

    private TranslateThread worker;
    /**
     * These fields are volatile because the worker thread writes them and the paint thread reads
     * them.
     */
    private volatile Translation result;
    private volatile Throwable error;

    public TranslationScreen(TranslateMIDlet midlet) {
        this.midlet = midlet;

        statusLabel = new Label("");
        panel =
                new ProgressPanel(100, statusLabel, Palette.get(0), Palette
                        .get(1));
        panel.setOwner(this);
    }

    public final void startTranslation() {
        // While a worker exists this does nothing, so a second request during a running
        // translation is ignored.
        if (worker == null) {
            savedContent = getContainer().getContent();
            statusLabel.setText(Localization.get("S_WAITING_TRANSLATION"));
            // The panel is sized to the saved content's width and height, so the page layout keeps
            // its size while the panel is shown.
            getContainer().setContent(
                    new BoundedItem(panel, 0, 0, savedContent.getWidth(), savedContent
                            .getHeight()));

            worker =
                    new TranslateThread(midlet.getEngine(), midlet.getMainMenu().findSelectedLanguage(),
                            midlet.getMainMenu().getInputText(), midlet.getMainMenu().isSpeakSelected(), this);
            updateCommand();
            panel.startAnimation();
            worker.start();
            // The worker reports back through setResult or setError and then notifyDone; the
            // result is handled on the next paint.
            canvas.requestRepaint();
        }
    }

    /**
     * Puts back the saved content, stops the animation, and clears the outcome and the worker so
     * that a later startTranslation can run. It does nothing when there is no worker.
     */
    private void reset() {
        if (worker != null) {
            getContainer().setContent(savedContent);
            panel.stopAnimation();

            result = null;
            error = null;
            worker = null;
            updateCommand();
        }
    }

    private void updateCommand() {
        // Without a canvas there is no soft key to update.
        if (canvas == null) {
        } else if (isActive()) {
            if (worker != null) {
                canvas.setSoftKeyLabel(Localization.get("C_CANCEL"));
            } else {
                canvas.setSoftKeyLabel((String) null);
            }
        }
    }

    public final void setActive(boolean active) {
        boolean prev = isActive();
        super.setActive(active);
        // The label is set when the page becomes active and cleared when it stops being active.
        if (!prev && active) {
            updateCommand();
        } else if (prev && !active) {
            canvas.setSoftKeyLabel((String) null);
        }
    }

    public final int paintAndProcess(Graphics g, int x, int y, int w, int h) {
        int delay = super.paintAndProcess(g, x, y, w, h);
        // This runs on every paint but acts only once an outcome is set; if both fields are set,
        // the result is handled and the error is ignored.
        if (error != null || result != null) {
            try {
                if (result != null) {
                    midlet.getMainMenu().setCurrentTranslation(result);
                    // The result is stored in the main menu before speaking, so a speech failure
                    // only adds an alert and does not lose the translation.
                    if (result.isSpeechEnabled()) {
                        try {
                            result.speak();
                        } catch (Exception e) {
                            midlet.getAlerts()
                                    .createMenu(midlet.getMainMenu(),
                                            Localization.get("T_ERROR"),
                                            Localization.get("E_SPEAKING_FAILED") +
                                            e.getMessage()).show();
                        }
                    }
                } else if (error != null) {
                    String errorMessage = error.getMessage();
                    // getMessage may be null, so the Throwable's toString, which names its class,
                    // is used instead.
                    if (errorMessage == null)
                        errorMessage = error.toString();
                    if (error instanceof ServerException) {
                        errorMessage = Localization.get("E_SERVER_SENT") + errorMessage;
                    }
                    midlet.getAlerts()
                            .createMenu(midlet.getMainMenu(),
                                    Localization.get("T_ERROR"),
                                    Localization.get("E_TRANSLATING_FAILED") +
                                    errorMessage).show();
                }

                // Wait until the worker thread has finished.
                while (worker.isAlive()) {
                    // Exceptions from join are swallowed and isAlive is checked again.
                    try {
                        worker.join();
                    } catch (Exception e) {
                    }
                }

                // reset clears result and error, so later paints do not handle this outcome a
                // second time.
                reset();
            } catch (Exception e) {
                // Any failure while handling the outcome still resets, so the progress panel does
                // not stay up; the exception's toString is appended to the alert.
                reset();

                midlet
                        .getAlerts()
                        .createMenu(
                                midlet.getMainMenu(),
                                Localization.get("T_ERROR"),
                                Localization.get("E_PROCESSING_TRANSLATION_FAILED") + e)
                        .show();
            }
        }
        return delay;
    }

    public final void cancelIfBusy() {
        // The reset happens only when tryClaim returns true; otherwise nothing changes here.
        if (worker != null && worker.tryClaim()) {
            reset();
        }
    }

    public final void setResult(Translation result) {
        this.result = result;
    }

    public final void setError(Throwable error) {
        this.error = error;
    }

    public final void notifyDone() {
        // The repaint makes paintAndProcess run and pick up the stored outcome.
        canvas.requestRepaint();
    }
}
