package com.seltera.j2me.translate.ui;

import javax.microedition.lcdui.Display;

import unnamed.Dialog;

/**
 * Finishes a single-language purchase and updates the licence screen's item and buttons.
 */
final class LanguagePurchaseTask implements Runnable {
   private StateUpdater updater;
   private final boolean purchase;
   private final int index;
   private final Dialog dialog;
   private final int purchaseType;

   LanguagePurchaseTask(StateUpdater updater, boolean purchase, int index, Dialog dialog, int purchaseType) {
      this.updater = updater;
      this.purchase = purchase;
      this.index = index;
      this.dialog = dialog;
      this.purchaseType = purchaseType;
   }

   public final void run() {
      // A purchase has refreshed every item already; otherwise only this item changed.
      if(!this.purchase) {
         LicenseScreen.getLanguagesOf(this.updater.screen)[this.index].updateText();
      }

      updater.screen.getMidlet().getMainView().refreshLists();
      this.dialog.goToParent();
      Display.getDisplay(updater.screen.getMidlet()).setCurrent(updater.screen.getMidlet().getMainMenu());
      // Purchase type 3 records the free language as bought; updateButtons then drops its command.
      if(this.purchaseType == 3) {
         TranslateMIDlet.writeRecord("free_languages_bought", "1");
      }

      this.updater.screen.updateButtons();
      this.updater.screen.reveal();
   }
}
