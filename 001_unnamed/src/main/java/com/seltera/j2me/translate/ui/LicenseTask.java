/*
 * Charges a licence payment off the UI thread, then applies it to every language the menu has
 * marked as selected. Each such language is activated or extended, removed from the selected
 * count, redrawn and unselected. Afterwards one follow-up task is queued on the display's serial
 * queue: DialogDismissTask on success, ScreenSwitchTask on LicenseException, or
 * SpecialPurchaseErrorTask for any other exception.
 */
package com.seltera.j2me.translate.ui;

import javax.microedition.lcdui.Display;

import unnamed.AppException;
import unnamed.Dialog;
import unnamed.LicenseException;
import unnamed.Messages;
import unnamed.PaymentManager;

/** Task for activating or deactivating a license.
 * 
 */
final class LicenseTask
    implements Runnable
{
    final SpecialViewMenu menu;
    private final boolean activate;
    private final Dialog dialog;

    
    LicenseTask(
            SpecialViewMenu specialViewMenu, 
            boolean activate, 
            Dialog dialog) {
        this.menu = specialViewMenu;
        this.activate = activate;
        this.dialog = dialog;
    }


    public final void run() {
        try {
            
            // The activate path treats only a zero pay result as refused, while the other path
            // also refuses negative results. In both paths clearPayment must succeed after pay, or
            // the run ends in the error task.
            if (activate) {
                if (PaymentManager.pay(4) == 0) {
                    throw new LicenseException();
                }
                if (!PaymentManager.clearPayment(4)) {
                    throw new AppException(Messages.get("E_FAILED_SAVING_LICENCE_INFORMATION"));
                }
            } else {
                if (PaymentManager.pay(1) <= 0) {
                    throw new LicenseException();
                }
                if (!PaymentManager.clearPayment(1)) {
                    throw new AppException(Messages.get("E_FAILED_SAVING_LICENCE_INFORMATION"));
                }
            }            
            
            // The languages array is fetched from the menu again on every access. The selected
            // count drops by one for each entry that was selected. Example: three entries with two
            // selected lower the count by 2.
            for(int i = 0; i < SpecialViewMenu.languagesOf(menu).length; i++) {
                SelectableLanguage selectableLanguage = SpecialViewMenu.languagesOf(menu)[i];
                if(selectableLanguage.selected) {
                    if(activate) {
                        SpecialViewMenu.languagesOf(menu)[i].getTranslation().activatePermanent();
                    } else {
                        SpecialViewMenu.languagesOf(menu)[i].getTranslation().extendTrialByYear();
                    }
    
                    // Decrease the count of selected languages.
                    SpecialViewMenu.setSelectedCount(menu, SpecialViewMenu.selectedCountOf(menu) - 1);
                    
                    SpecialViewMenu.languagesOf(menu)[i].updateText();
                    
                    // Unselect the language.
                    SpecialViewMenu.languagesOf(menu)[i].markSelected(false);
                }
            }
            
            // callSerially hands the dialog work to the UI event thread, because this task runs on
            // its own thread.
            Display.getDisplay(SpecialViewMenu.midletOf(menu)).callSerially(new DialogDismissTask(this, dialog));
            
        } catch(LicenseException lex) {
            Display.getDisplay(SpecialViewMenu.midletOf(menu)).callSerially(new ScreenSwitchTask(this, dialog));
        } catch(Exception ex) {
            // This also catches the AppException thrown when clearPayment fails, and passes it to
            // the error task.
            Display.getDisplay(SpecialViewMenu.midletOf(menu)).callSerially(new SpecialPurchaseErrorTask(this, dialog, ex));
        }
    }
}
