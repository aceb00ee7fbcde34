/*
 * Refreshes the supported languages from the service while a waiting dialog sits over the license
 * screen, then reloads the main view's lists and the license screen's languages. On success it
 * marks the license as loaded, closes the dialog and shows a notice when no language is active. On
 * any exception it closes the dialog, shows an error that includes the reason and puts a
 * no-languages message item on the screen.
 */
package com.seltera.j2me.translate.ui;

import unnamed.Dialog;
import unnamed.Messages;
import unnamed.ValidationException;
import unnamed.TextItem;

final class LanguageOptionsUpdateTask implements Runnable {


    private LicenseScreen owner;
    
    LanguageOptionsUpdateTask(LicenseScreen owner) {
        super();
        this.owner = owner;
    }
    
    public void run() {
        
        // The value returned here is not used.
        LicenseScreen.isFreeLanguagesBought(owner);
        final Dialog dialog = owner.getMidlet().getWidgetFactory()
        .createDialog(owner.getMidlet().getLicenseScreen(), 
            Messages.get("T_WAITING_LANGUAGE_UPDATE"),
            Messages.get("S_LANGUAGE_OPTIONS_UPDATED"));
        dialog.setBackLabel(null);
        dialog.showPrevious();
        
        try {
            owner.getMidlet().getService().refreshSupportedLanguages();
            owner.getMidlet().getMainView().refreshLists();
            owner.loadLanguages();
            // The loaded flag is set only after the service refresh, the list refresh and
            // loadLanguages have all returned without throwing.
            LicenseScreen.setLicenseLoaded(owner, true);
            dialog.goToParent();
            
            if (owner.getMidlet().getMainView().hasNoActiveLanguages()) {
                // no active licenses notification
                final Dialog alert = owner.getMidlet().getWidgetFactory().createDialog(owner, 
                    Messages.get("T_NO_ACTIVE_LICENSES"), 
                    Messages.get("I_NO_ACTIVE_LICENSES"));
                alert.showPrevious();
            }
        } catch (Exception e) {
            dialog.goToParent();
            // The reason gets a server prefix for ValidationException.
            String reason = e.getMessage();
            if (e instanceof ValidationException) {
                reason = Messages.get("E_SERVER_SENT") + e.getMessage();
            }
            final Dialog alert = owner.getMidlet().getWidgetFactory().createDialog(owner,
                    Messages.get("T_ERROR"),
                    Messages.get("E_UPDATING_LANGUAGES_FAILED") + reason );
            owner.setMessageItem(new TextItem(null, 
                    Messages.get("I_NO_LANGUAGES")));
            alert.showPrevious();
        }
        
        // Runs after both the success path and the failure path, so the buttons follow whichever
        // outcome happened.
        owner.updateButtons();
    }
}
