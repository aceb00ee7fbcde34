/*
 * Panel in the main menu where the user picks up to six languages from the license screen's list.
 * Opening builds a SelectableLanguage for each LicenseStatusItem and resets the count. Select
 * toggles the row at getSelectedIndex unless it is permanent, or unselected while six are chosen,
 * and updates the count/6 heading. Buying with fewer than six chosen first shows a confirm dialog
 * whose PurchaseListener calls purchaseLicense on result 1; with exactly six, purchaseLicense runs
 * at once, showing a T_BUYING_LICENSE dialog and starting a LicenseTask on a new thread. Back
 * refreshes every license item's text and the license screen's buttons, then switches to it.
 */
package com.seltera.j2me.translate.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import unnamed.ConfirmDialog;
import unnamed.Dialog;
import unnamed.TileList;
import unnamed.Messages;

public final class SpecialViewMenu extends TileList implements TranslateScreenLifecycle {
   /**
    * Rows currently marked selected, kept within 0 to 6 by commandAction; other classes can read
    * or overwrite it through the static accessors below.
    */
   private int count;
   /**
    * Rebuilt on every open, index for index with the license screen's languages.
    */
   private SelectableLanguage[] items;
   private boolean open;

   /**
    * Resets count and the list, then wraps each license item in a new SelectableLanguage, so
    * earlier choices are dropped.
    */
   private void loadItems() {
      this.count = 0;
      this.clear();
      LicenseStatusItem[] languages = midlet.getLicenseScreen().getLanguages();
      this.items = new SelectableLanguage[languages.length];

      for(int i = 0; i < languages.length; ++i) {
         this.items[i] = new SelectableLanguage(languages[i], midlet);
         this.appendItem(this.items[i]);
      }

   }

   public final void open() {
      if(this.open) {
         throw new IllegalStateException("Already open");
      } else {
         MainMenuScreen screen = midlet.getMainMenu();
         screen.setCurrentPanel(this);
         if(screen.getHeadingPanel() != null) {
            screen.getHeadingPanel().showMessage(Messages.get("T_SPECIAL_VIEW") + " " + this.count + "/" + 6);
            screen.setTopPanel(screen.getTopPanel());
         }

         this.selectIndex(-1);
         this.open = true;
         this.loadItems();
      }
   }

   public final void close() {
      if(!this.open) {
         throw new IllegalStateException("Already closed");
      } else {
         MainMenuScreen screen = midlet.getMainMenu();
         screen.setCurrentPanel(null);
         if(screen.getHeadingPanel() != null) {
            screen.getHeadingPanel().showMessage(null);
            screen.setTopPanel(screen.getTopPanel());
         }

         this.open = false;
      }
   }

   /**
    * The dialog takes this menu as parent. The LicenseTask, which receives the menu, the flag and
    * the dialog, then runs on a new thread, so this method returns at once.
    */
   public final void purchaseLicense(boolean alternate) {
      Dialog dialog = midlet.getWidgetFactory().createDialog(this, Messages.get("T_BUYING_LICENSE"), Messages.get("I_BUYING_LICENSE"));
      dialog.setBackLabel(null);
      dialog.showPrevious();
      LicenseTask task = new LicenseTask(this, alternate, dialog);
      (new Thread(task)).start();
   }

   private void showSendDialog(boolean alternate) {
      ConfirmDialog dialog = new ConfirmDialog(this, Messages.get("T_SPECIAL_SELECTION"), Messages.get("I_SPECIAL_SELECTION"), null);
      dialog.setActionLabel(Messages.get("C_SEND"));
      WidgetFactory.configureBackDialog(dialog);
      dialog.setListener(new PurchaseListener(this, alternate));
      dialog.showPrevious();
   }

   public final void commandAction(Command command, Displayable displayable) {
      if(command == Commands.backCommand) {
         LicenseScreen licenseScreen = midlet.getLicenseScreen();
         LicenseStatusItem[] languages = licenseScreen.getLanguages();

         // Each license item's text is refreshed and the buttons updated before switching back, so
         // the license screen shows fresh text when revealed.
         for(int i = 0; i < languages.length; ++i) {
            languages[i].updateText();
         }

         licenseScreen.updateButtons();
         midlet.setScreen(licenseScreen);
         licenseScreen.reveal();
      } else {
         if(command == selectCommand) {
            SelectableLanguage item = this.items[this.getSelectedIndex()];
            boolean wasSelected = item.selected;
            boolean permanent = item.isPermanent();
            // at most six languages can be chosen; permanent ones cannot be toggled
            if((wasSelected || this.count < 6) && !permanent) {
               // For example, with count 6, choosing an unselected row is ignored, while clearing
               // a selected one drops count to 5.
               boolean select = !item.selected;
               this.items[this.getSelectedIndex()].markSelected(select);
               if(select) {
                  ++this.count;
               } else {
                  --this.count;
               }

               MainMenuScreen screen = midlet.getMainMenu();
               if(screen.getHeadingPanel() != null) {
                  screen.getHeadingPanel().showMessage(Messages.get("T_SPECIAL_VIEW") + " " + this.count + "/" + 6);
                  screen.setTopPanel(screen.getTopPanel());
               }
            }
         } else if(command == buyYearCommand) {
            // Fewer than six chosen asks for confirmation first; exactly six buys at once with
            // alternate false.
            if(this.count != 6) {
               this.showSendDialog(false);
            } else {
               this.purchaseLicense(false);
            }
         } else if(command == null) {
            // The null-command path mirrors buy-year with alternate true.
            if(this.count != 6) {
               this.showSendDialog(true);
            } else {
               this.purchaseLicense(true);
            }
         }
      }

   }

   private TranslateMIDlet midlet;
   private Command selectCommand;
   private Command buyYearCommand;

   public SpecialViewMenu(TranslateMIDlet midlet) {
      super(Messages.get("T_SPECIAL_VIEW") + " 0/" + 6);
      this.midlet = midlet;
      buyYearCommand = new Command(Messages.get("C_BUY_YEAR"), Command.ITEM, 1);
      addCommand(buyYearCommand);
      selectCommand = new Command(Messages.get("C_SELECT"), Command.OK, 1);
      addCommand(selectCommand);
      addCommand(Commands.backCommand);
   }

   /**
    * Returns the live array, not a copy.
    */
   static SelectableLanguage[] languagesOf(SpecialViewMenu menu) {
      return menu.items;
   }

   static int selectedCountOf(SpecialViewMenu menu) {
      return menu.count;
   }

   /**
    * Writes count without touching row colours or the heading.
    */
   static void setSelectedCount(SpecialViewMenu menu, int count) {
      menu.count = count;
   }

   static TranslateMIDlet midletOf(SpecialViewMenu menu) {
      return menu.midlet;
   }
}
