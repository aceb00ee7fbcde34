package com.seltera.j2me.translate.ui;

import javax.microedition.lcdui.Display;

import unnamed.Dialog;

/**
 * Finishes a single-language purchase and updates the licence screen's item and buttons.
 */
final class LanguagePurchaseTask implements Runnable {
   private StateUpdater updater;
   private final boolean unchanged;
   private final int index;
   private final Dialog dialog;
   private final int purchaseType;

   LanguagePurchaseTask(StateUpdater updater, boolean unchanged, int index, Dialog dialog, int purchaseType) {
      this.updater = updater;
      this.unchanged = unchanged;
      this.index = index;
      this.dialog = dialog;
      this.purchaseType = purchaseType;
   }

   public final void run() {
      // The item text is refreshed only when its state changed.
      if(!this.unchanged) {
         LicenseScreen.getLanguagesOf(this.updater.screen)[this.index].updateText();
      }

      ((TranslateMIDlet)null).getMainView().refreshLists();
      this.dialog.goToParent();
      Display.getDisplay(null).setCurrent(((TranslateMIDlet)null).getMainMenu());
      // Purchase type 3 records the free languages as bought and clears the notice.
      if(this.purchaseType == 3) {
         TranslateMIDlet.writeRecord("free_languages_bought", "1");
         /* setNotice(null): no notice concept exists in 001 (MISSING, see report) */
      }

      this.updater.screen.updateButtons();
      this.updater.screen.reveal();
   }
}
