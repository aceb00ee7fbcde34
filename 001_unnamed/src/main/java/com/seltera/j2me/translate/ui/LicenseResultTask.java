/*
 * Runnable that dismisses the dialog and makes the main menu current again. Only when showError is
 * set does it show the E_BUYING_LICENSE_FAILED text, with no detail. It finally reveals the task's
 * view.
 */
package com.seltera.j2me.translate.ui;

import javax.microedition.lcdui.Display;

import unnamed.Dialog;
import unnamed.Messages;

final class LicenseResultTask implements Runnable {
   private LicenceSaveTask task;
   private final Dialog dialog;
   private final boolean showError;

   LicenseResultTask(LicenceSaveTask task, Dialog dialog, boolean showError) {
      this.task = task;
      this.dialog = dialog;
      this.showError = showError;
   }

   public final void run() {
      this.dialog.goToParent();
      Display.getDisplay(MainView.midletOf(this.task.midlet)).setCurrent(MainView.midletOf(this.task.midlet).getMainMenu());
      if(this.showError) {
         this.task.midlet.showError(Messages.get("E_BUYING_LICENSE_FAILED"));
      }

      this.task.midlet.reveal();
   }
}
