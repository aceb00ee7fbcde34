package com.seltera.j2me.translate.ui;

import unnamed.Dialog;
import unnamed.Messages;
import unnamed.Paintable;

/**
 * The alert shown to the user on errors etc.
 */
public final class TranslateAlert extends Dialog implements TranslateScreenLifecycle {

  private TranslateMIDlet midlet;
  
  /**
   * Construct a new alert, but don't show it yet.
   */
  public TranslateAlert(TranslateMIDlet midlet, String captionText, String bodyText) {
    this(midlet, createTitle(captionText), createMessage(bodyText));
  }

  private TranslateAlert(
      TranslateMIDlet midlet, Paintable caption, Paintable body) {
    // Built with no parent screen.
    super(null, caption, body);
    this.midlet = midlet;
    WidgetFactory.configureBackDialog(this);
    // The back label reads Exit, and goBack ends the application rather than returning.
    setBackLabel(Messages.get("C_EXIT"));
  }

  public void goBack() {
    midlet.exit();
  }

  /* (non-Javadoc)
   * @see com.seltera.j2me.translate.ui.TranslateScreenLifecycle#open()
   */
  public void open() {
    showScreen(midlet.getMainMenu());
    // Sets the top panel again after the alert is shown on the main screen.
    midlet.getMainMenu().setTopPanel(
        midlet.getMainMenu().getHeadingPanel());
  }

  /* (non-Javadoc)
   * @see com.seltera.j2me.translate.ui.TranslateScreenLifecycle#close()
   */
  public void close() {
    // Returns to the parent through the Dialog, without exiting.
    goToParent();
  }

}
