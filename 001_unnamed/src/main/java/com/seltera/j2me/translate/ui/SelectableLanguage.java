/*
 * LicenseStatusItem row built from another item's TranslationLicense for SpecialViewMenu.
 * markSelected stores the choice in selected and swaps the background between the control and
 * selection colours. setVisible changes the border colour only when isVisible() differs from the
 * argument, using colour 7 on and 1 off, then always forwards the argument to setItemSelected.
 */
package com.seltera.j2me.translate.ui;

import unnamed.Theme;
import unnamed.TranslationLicense;

public final class SelectableLanguage extends LicenseStatusItem {
   /**
    * Package-visible; SpecialViewMenu reads it to decide each toggle.
    */
   boolean selected = false;

   public SelectableLanguage(LicenseStatusItem item, TranslateMIDlet midlet) {
      this(item.getTranslation(), midlet);
   }

   private SelectableLanguage(TranslationLicense license, TranslateMIDlet midlet) {
      super(license, midlet);
      super.setBackgroundColor(UiResources.getColor(UiResources.controlBgColor));
   }

   public final void setVisible(boolean select) {
      if(this.isVisible() && !select) {
         this.owner.setActionLabel(null);
         super.setBorderColor(Theme.getColor(1));
      } else if(!this.isVisible() && select) {
         this.owner.setActionLabel(null);
         super.setBorderColor(Theme.getColor(7));
      }

      super.setItemSelected(select);
      this.owner.repaint();
   }

   public final void markSelected(boolean select) {
      this.selected = select;
      if(select) {
         this.setBackgroundColor(UiResources.getColor(UiResources.selectionBgColor));
      } else {
         this.setBackgroundColor(UiResources.getColor(UiResources.controlBgColor));
      }

      this.owner.repaint();
   }
}
