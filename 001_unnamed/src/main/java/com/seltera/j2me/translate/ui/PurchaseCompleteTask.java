package com.seltera.j2me.translate.ui;

import javax.microedition.lcdui.Display;

import unnamed.Dialog;

/**
 * Runs after a successful purchase: reloads the session, optionally restores the language pair,
 * removes the buy option and returns to the main screen.
 */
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
      MainView.getMidlet(this.task.midlet).getSession().reload();
      if(this.reloadLanguages) {
         // keep the chosen source and target languages across the reload
         String source = MainView.getMidlet(this.task.midlet).getSettings().getLanguagePair().getSource();
         String target = MainView.getMidlet(this.task.midlet).getSettings().getLanguagePair().getTarget();
         // Source and target are read before clearing, because clearing the languages would lose
         // them.
         this.task.midlet.clearLanguages();
         MainView.getSourceListOf(this.task.midlet).select(source);
         // Targets are refreshed after the source is selected, since the target list depends on
         // the source.
         MainView.refreshTargetsOf(this.task.midlet);
         MainView.getTargetListOf(this.task.midlet).select(target);
         this.task.midlet.refreshItem(this.task.midlet.getSourceItem());
         this.task.midlet.refreshItem(this.task.midlet.getTargetItem());
      }

      this.task.midlet.removeOption(MainView.buyTrippoCommand);
      this.dialog.goToParent();
      Display.getDisplay(MainView.getMidlet(this.task.midlet)).setCurrent(MainView.getMidlet(this.task.midlet).getMainScreen());
      this.task.midlet.refreshView();
   }
}
