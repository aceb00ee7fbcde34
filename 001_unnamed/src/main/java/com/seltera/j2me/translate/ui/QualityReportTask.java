/*
 * A Runnable that sends a quality report for the MainView's current translation, then removes the
 * progress dialog and shows a success or error dialog.
 */
package com.seltera.j2me.translate.ui;

import unnamed.Dialog;
import unnamed.Messages;

final class QualityReportTask implements Runnable {
    private QualityReportListener   owner;
    private final Dialog      dialog;
    
    QualityReportTask(QualityReportListener owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }
    
    public void run() {
        try {
            MainView.midletOf(owner.midlet).getService().reportTranslationQuality(
                    MainView.translationOf(owner.midlet));
            // The view is marked as updating and the report command refreshed only when the report
            // call returns without throwing.
            MainView.markUpdating(owner.midlet, true);

            /* Remove progress dialog and show result. */
            dialog.goToParent();
            owner.midlet.updateReportCommand();
            MainView.midletOf(owner.midlet).getWidgetFactory().createDialog(owner.midlet, 
                    Messages.get("T_SUCCESS"), 
                    Messages.get("I_REPORTING_QUALITY_SUCCEEDED")).showPrevious();
        } catch(Throwable e) {
            // Every Throwable is caught and the progress dialog is closed on both paths; a null
            // message is appended as the text "null".
            dialog.goToParent();
            String       message;
            
            message = e.getMessage();
            MainView.midletOf(owner.midlet).getWidgetFactory().createDialog(owner.midlet, 
                    Messages.get("T_ERROR"), 
                    Messages.get("E_REPORTING_QUALITY_FAILED") + message).showPrevious();
        }
    }
}
