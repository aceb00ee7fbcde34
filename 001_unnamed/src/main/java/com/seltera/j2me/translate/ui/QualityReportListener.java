/*
 * A ResultListener that, when the choice is 1, shows a waiting dialog and queues a
 * QualityReportTask on the display thread to send the report; any other choice does nothing.
 */
package com.seltera.j2me.translate.ui;

import javax.microedition.lcdui.Display;

import unnamed.Dialog;
import unnamed.Messages;
import unnamed.ResultListener;

/**
 * Respond to user selection of quality report.
 */
final class QualityReportListener implements ResultListener {
    final MainView midlet;
    
    QualityReportListener(MainView midlet) {
        this.midlet = midlet;
    }
    
    public void onResult(int choice) {
        if(choice == 1) {
            Dialog        progress;
            progress = new Dialog(midlet, 
                    Messages.get("T_WAITING"), 
                    Messages.get("I_SENDING_QUALITY_REPORT"));
            WidgetFactory.configureBackDialog(progress);
            // The back label is cleared after the factory configuration, so the waiting dialog
            // shows none.
            progress.setBackLabel(null);
            progress.showPrevious(); 
            
            Display  display;
            
            display = Display.getDisplay(MainView.midletOf(midlet));
            // The report is sent through callSerially, after the dialog has been shown.
            display.callSerially(new QualityReportTask(this, progress));
        }
    }
}
