/*
 * Listener for the SpecialViewMenu confirm dialog: result 1 calls purchaseLicense with the stored
 * alternate flag, and any other result does nothing.
 */
package com.seltera.j2me.translate.ui;

import unnamed.ResultListener;

final class PurchaseListener implements ResultListener {
   private SpecialViewMenu menu;
   private final boolean alternate;

   PurchaseListener(SpecialViewMenu menu, boolean alternate) {
      this.menu = menu;
      this.alternate = alternate;
   }

   public final void onResult(int result) {
      if(result == 1) {
         this.menu.purchaseLicense(this.alternate);
      }

   }
}
