/*
 * Runnable that refreshes the main view's lists and, when reloadLanguages is set, rebuilds the
 * source and target language lists. It then removes MainView's buy command, dismisses the dialog,
 * makes the main menu current and reveals the view.
 */
package com.seltera.j2me.translate.ui;

import javax.microedition.lcdui.Display;

import unnamed.Dialog;

final class PurchaseCompleteTask implements Runnable {
   private LicenceSaveTask task;
   private final boolean reloadLanguages;
   private final Dialog dialog;

   PurchaseCompleteTask(LicenceSaveTask task, boolean reloadLanguages, Dialog dialog) {
      this.task = task;
      this.reloadLanguages = reloadLanguages;
      this.dialog = dialog;
   }

   public final void run() {
      MainView.midletOf(this.task.midlet).getMainView().refreshLists();
      if(this.reloadLanguages) {
         // keep the chosen source and target languages across the reload
         String source = MainView.midletOf(this.task.midlet).getSettings().getSelected().getFromLanguage();
         String target = MainView.midletOf(this.task.midlet).getSettings().getSelected().getToLanguage();
         // The source list is refilled and the saved source reselected before
         // refillTargetLanguages runs. Only then is the saved target selected in the new target
         // list.
         this.task.midlet.fillSourceLanguages();
         MainView.sourceListOf(this.task.midlet).selectData(source);
         MainView.refillTargetLanguages(this.task.midlet);
         MainView.targetListOf(this.task.midlet).selectData(target);
      }

      this.task.midlet.removeCommand(MainView.buyTrippoCommand);
      this.dialog.goToParent();
      Display.getDisplay(MainView.midletOf(this.task.midlet)).setCurrent(MainView.midletOf(this.task.midlet).getMainMenu());
      this.task.midlet.reveal();
   }
}
