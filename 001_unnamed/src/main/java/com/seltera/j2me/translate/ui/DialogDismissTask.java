/*
 * Runnable holding a LicenseTask and a Dialog: it refreshes the main view's lists, dismisses the
 * dialog, makes the main menu the current Displayable and calls reveal on the task's
 * SpecialViewMenu, in that order.
 */
package com.seltera.j2me.translate.ui;

import javax.microedition.lcdui.Display;

import unnamed.Dialog;

final class DialogDismissTask implements Runnable {
   private LicenseTask task;
   private final Dialog dialog;

   DialogDismissTask(LicenseTask task, Dialog dialog) {
      this.task = task;
      this.dialog = dialog;
   }

   public final void run() {
      SpecialViewMenu.midletOf(task.menu).getMainView().refreshLists();
      this.dialog.goToParent();
      Display.getDisplay(SpecialViewMenu.midletOf(task.menu)).setCurrent(SpecialViewMenu.midletOf(task.menu).getMainMenu());
      this.task.menu.reveal();
   }
}
