/*
 * Sends a quality report for the owner's current translation, then replaces the wait dialog with a
 * success or an error dialog. On success it marks the view for refresh and updates the report
 * command. Any Throwable from the sequence hides the wait dialog and shows the exception message
 * after a localized prefix.
 */
package com.seltera.j2me.translate.ui;

import unnamed.Dialog;
import unnamed.Localization;

final class QualityReportRunnable implements Runnable {

	private QualityReportListener listener;

	private final Dialog dialog;

	/**
	 * Constructor.
	 */
	QualityReportRunnable(QualityReportListener listener, Dialog dialog) {
		this.listener = listener;
		this.dialog = dialog;
	}

	public final void run() {
		try {
			MainView.getMidlet(this.listener.owner)
					.getEngine()
					.reportQuality(
							MainView.getTranslation(this.listener.owner));
			// The refresh flag and the report command change only after reportQuality has returned
			// without throwing.
			MainView.markNeedsRefresh(this.listener.owner, true);

			this.dialog.hide();
			this.listener.owner.updateReportCommand();

			Dialog successDialog =
					MainView.getMidlet(this.listener.owner).getAlerts().createDialog(
							this.listener.owner, Localization.get("T_SUCCESS"),
							Localization.get("I_REPORTING_QUALITY_SUCCEEDED"));
			successDialog.show();
		} catch (Throwable thr) {
			this.dialog.hide();

			// getMessage can be null, and string concatenation then appends the text "null".
			String message = thr.getMessage();
			Dialog errorDialog =
					MainView.getMidlet(this.listener.owner).getAlerts().createDialog(
							this.listener.owner, Localization.get("T_ERROR"),
							Localization.get("E_REPORTING_QUALITY_FAILED") + message);
			errorDialog.show();
		}
	}

}
