/*
 * Runnable that dismisses the dialog and makes the main menu current again. When showError is set,
 * it reports E_BUYING_LICENSE_FAILED with the exception's message appended. It then reveals the
 * task's view.
 */
package com.seltera.j2me.translate.ui;

import javax.microedition.lcdui.Display;

import unnamed.Dialog;
import unnamed.Messages;

final class LicenseErrorTask implements Runnable {
   private LicenceSaveTask task;
   private final Dialog dialog;
   private final boolean showError;
   private final Exception error;

   LicenseErrorTask(LicenceSaveTask task, Dialog dialog, boolean showError, Exception error) {
      this.task = task;
      this.dialog = dialog;
      this.showError = showError;
      this.error = error;
   }

   public final void run() {
      this.dialog.goToParent();
      Display.getDisplay(MainView.midletOf(this.task.midlet)).setCurrent(MainView.midletOf(this.task.midlet).getMainMenu());
      if(this.showError) {
         // Plain string concatenation, so an exception without a message adds the text null.
         this.task.midlet.showError(Messages.get("E_BUYING_LICENSE_FAILED") + this.error.getMessage());
      }

      this.task.midlet.reveal();
   }
}
