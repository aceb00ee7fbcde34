/*
 * Result field that runs one translation at a time on a TranslationThread and shows the outcome.
 * startTranslation replaces the editor content with a pulsing waiting label, builds a plain or
 * image-settings request depending on the target language, and starts the worker. The worker is
 * given this field and can store an outcome through setResult or setError. The next paint after an
 * outcome is stored handles it: it shows an image or passes the phrase to the main view and plays
 * audio, or it shows an error dialog. It then joins the worker and resets. While a worker exists
 * and the field is visible, the owner's action label reads Cancel.
 */
package com.seltera.j2me.translate.ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AlignedItem;
import unnamed.ImageDrawable;
import unnamed.LabeledTextField;
import unnamed.Messages;
import unnamed.Paintable;
import unnamed.PulsingBar;
import unnamed.SpokenPhrase;
import unnamed.TextLabel;
import unnamed.Theme;
import unnamed.ValidationException;

public final class TranslationResultField extends LabeledTextField {

    private TranslateMIDlet midlet;
    /**
     * Editor content at construction, restored when a run ends without an image, fails, or is
     * claimed by refresh; its size also bounds the progress and image items.
     */
    private Paintable placeholder;
    /**
     * Text drawn by the pulsing bar; the bar recolors it between the theme background and
     * foreground colors at period 100.
     */
    private TextLabel statusText;
    private PulsingBar progressBar;
    private Image icon;

    /**
     * Non-null from startTranslation until reset; it serves as the busy flag and as the thread
     * that paint joins.
     */
    private TranslationThread worker;
    /**
     * The stored outcome of a run; a non-null value here or in failure makes the next paint handle
     * the finished run.
     */
    private SpokenPhrase spokenPhrase;
    private Throwable failure;


    public TranslationResultField(TranslateMIDlet midlet) {
        this.midlet = midlet;
        // Captured before anything replaces the editor content.
        this.placeholder = this.getEditor().getContent();
        this.statusText = new TextLabel("");
        this.progressBar = new PulsingBar(100, this.statusText,
                                          Theme.getColor(Theme.BACKGROUND),
                                          Theme.getColor(Theme.FOREGROUND));
        this.progressBar.setView(this);
    }

    public final void startTranslation() {
        // A call while a worker exists does nothing, so only one translation runs at a time.
        if (this.worker == null) {
            // Clears any image from the previous result before the progress item takes its place.
            this.resetPlaceholder();
            this.statusText.setText(Messages.get("S_WAITING_TRANSLATION"));
            // The progress item is boxed to the placeholder's size, so the field keeps its layout.
            this.getEditor().setContent(new AlignedItem(this.progressBar,
                0,0,
               (this.placeholder.getWidth()),
               (this.placeholder.getHeight())));

            // Check language support
            boolean isUnsupportedLanguage = false;
            String code = midlet.getMainView().getTargetLanguage();
            // Targets in this list get a worker with image settings and the true flag instead of the
            // plain request.
            String[] unsupportedLanguages = {"chi", "cht", "jpn", "kor", "pus", "urd", "hin", "tha"};
            // A linear scan with String.equals; a null target code matches nothing and takes the
            // plain branch.
            for (int i = 0; i < unsupportedLanguages.length; i++) {
                if (unsupportedLanguages[i].equals(code)) {
                    isUnsupportedLanguage = true;
                    break;
                }
            }

            // Start translation
            if (!isUnsupportedLanguage) {
                this.worker = new TranslationThread(this.midlet.getService(),
                                                   this.midlet.getMainView().findSelectedVersion(),
                                                   this.midlet.getMainView().getSourceText(),
                                                   null,
                                                   this.midlet.getMainView().isSpeakShown(),
                                                   false,
                                                   this);
            } else {
                // The font height is 1.3 times the small bold font baseline, for example 13 for a
                // baseline of 10.
                ImageSettings imageSettings = new ImageSettings(this.getEditor().getContent().getWidth(),
                                                    this.getEditor().getContent().getHeight(),
                                                    (int) (Font.getFont(Font.FACE_PROPORTIONAL,
                                                                       Font.STYLE_BOLD,
                                                                       Font.SIZE_SMALL).getBaselinePosition() * 1.3),
                                                    Theme.getColor(Theme.TEXT),
                                                    UiResources.getColor(UiResources.controlBgColor));
                this.worker = new TranslationThread(this.midlet.getService(),
                                                   this.midlet.getMainView().findSelectedVersion(),
                                                   this.midlet.getMainView().getSourceText(),
                                                   imageSettings,
                                                   midlet.getMainView().isSpeakShown(),
                                                   true,
                                                   this);
            }

            // The worker is assigned first so the label switches to Cancel, then the bar and the
            // thread start, and the owner repaints to show the progress item.
            this.updateCancelButton();
            this.progressBar.start();
            this.worker.start();
            this.owner.repaint();
        }
    }

    private void reset() {
        // Does nothing without a worker, so a second call is harmless. Clearing the stored outcome
        // stops paint from handling the same run again.
        if (this.worker != null) {
            this.progressBar.stop();
            this.spokenPhrase = null;
            this.failure = null;
            this.worker = null;
            this.updateCancelButton();
        }
    }

    public final void resetPlaceholder() {
        // Also forgets the icon decoded from the last result.
        this.getEditor().setContent(this.placeholder);
        icon = null;
    }

    private void updateCancelButton() {
        // The label is changed only while the field is visible and has an owner.
        if (this.owner!=null && isVisible()) {
            if (this.worker != null)
                this.owner.setActionLabel(Messages.get("C_CANCEL"));
            else
                this.owner.setActionLabel(null);
        }
    }

    public final void setVisible(boolean active) {
        boolean wasActive = isVisible();
        super.setVisible(active);
        // On becoming visible the label follows the worker state; on hiding it is cleared.
        if (!wasActive && active) {
            this.updateCancelButton();
        } else if (wasActive && !active) {
            this.owner.setActionLabel(null);
        }
    }

    public final int paint(Graphics g, int left, int top, int width, int height) {
        // Any exception escaping the painting is printed, and 0 is returned instead of the
        // superclass result.
        try {

            // The content is painted before the outcome is handled, so content changes made below
            // show from the next paint on.
            int result = super.paint(g, left, top, width, height);

            try {

                // When both a result and a failure are set, the result wins.
                if (this.failure != null || this.spokenPhrase != null) {
                    if (this.spokenPhrase != null) {
                        if(spokenPhrase.hasSpokenAudio()) {
                            // The image bytes of the result are decoded and shown as the field's
                            // icon.
                            icon = Image.createImage(spokenPhrase.getSpokenAudio(),0,spokenPhrase.getSpokenAudio().length);
                            // The image is left-aligned in a box the size of the placeholder.
                            this.getEditor().setContent(new AlignedItem(new ImageDrawable(icon),Graphics.LEFT, 0,this.placeholder.getWidth(),this.placeholder.getHeight()));
                        }
                        // The phrase goes to the main view whether or not it carried an image.
                        this.midlet.getMainView().setTranslation(this.spokenPhrase);
                        if(this.spokenPhrase.hasAudio()) {
                            // A playback failure is reported in a dialog but does not stop the
                            // rest of the handling.
                            try {
                                this.spokenPhrase.play();
                            } catch(Exception e) {
                                this.midlet.getWidgetFactory().createDialog(this.midlet.getMainView(),
                                Messages.get("T_ERROR"),
                                Messages.get("E_SPEAKING_FAILED") + e.getMessage()).showPrevious();
                            }
                        }
                    } else {
                        String message = null;
                        if (this.failure != null) {
                            message = this.failure.getMessage();
                            // A failure without a message falls back to toString, and validation
                            // errors get the server-sent prefix.
                            if (message == null) message = this.failure.toString();
                            if (this.failure instanceof ValidationException)
                                message = Messages.get("E_SERVER_SENT") + message;
                        }
                        this.midlet.getWidgetFactory().createDialog(this.midlet.getMainView(),
                            Messages.get("T_ERROR"),
                            Messages.get("E_TRANSLATING_FAILED") + message).showPrevious();
                    }

                    // Wait until worker thread is dead
                    while (this.worker.isAlive()) {
                        // An exception from join is swallowed, and the loop retries until the
                        // thread has ended.
                        try {
                            this.worker.join();
                        } catch (Exception e) {
                            // Ignore
                        }
                    }

                    // Reset placeholder if the spoken phrase has no image
                    if(spokenPhrase!=null)
                        if(!spokenPhrase.hasSpokenAudio()) this.getEditor().setContent(this.placeholder);

                    // Clearing the worker and outcome makes later paints skip this block and lets
                    // a new startTranslation run.
                    this.reset();

                }

            } catch (Exception e) {
                // Any exception while handling the outcome restores the placeholder and clears the
                // run before the error dialog is shown.
                this.getEditor().setContent(this.placeholder);
                this.reset();
                this.midlet.getWidgetFactory().createDialog(this.midlet.getMainView(),
                                  Messages.get("T_ERROR"),
                                  Messages.get("E_PROCESSING_TRANSLATION_FAILED") + e).showPrevious();
            }
            return result;

           } catch (Exception e) { e.printStackTrace();System.out.println("DRAW ITEM ERRORR!!!"+e.getMessage());return 0;}
    }

    // Translation state handling
    // --------------------------

    public final void refresh() {
        if (this.worker != null) {
            // The run is dropped and the placeholder restored only when tryClaim returns true.
            if (this.worker.tryClaim()) {
                this.getEditor().setContent(this.placeholder);
                this.reset();
            }
        }
    }

    public final void setResult(SpokenPhrase spokenPhrase) {
        // The result is only stored here; the next paint consumes it, and refreshDisplay triggers
        // that paint by repainting the owner.
        this.spokenPhrase = spokenPhrase;
    }

    public final void setError(Throwable t) {
        // Like setResult, the failure is only stored until the next paint handles it.
        this.failure = t;
    }

    public final void refreshDisplay() {
        this.owner.repaint();
    }
}
