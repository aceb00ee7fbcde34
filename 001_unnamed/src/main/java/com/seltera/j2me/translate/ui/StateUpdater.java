/*
 * Carries out a license purchase or grant and then hands the outcome to the display's event thread
 * through callSerially. With purchase set, it charges through PaymentManager, clears the payment
 * and upgrades each language on the screen. Otherwise it applies kind and duration to the given
 * license directly. It ends by queueing one of three follow-up tasks: the success task, a return
 * to the main screen on a LicenseException, or an error report for any other exception.
 */
package com.seltera.j2me.translate.ui;

import javax.microedition.lcdui.Display;

import unnamed.AppException;
import unnamed.Dialog;
import unnamed.LicenseException;
import unnamed.Messages;
import unnamed.PaymentManager;
import unnamed.TranslationLicense;

final class StateUpdater implements Runnable {
	final LicenseScreen screen;
	private final boolean purchase;
	private final boolean permanent;
	private final TranslationLicense license;
	private final int kind;
	private final long duration;
	private final int index;
	private final Dialog dialog;

	StateUpdater(LicenseScreen screen,
		boolean purchase, boolean permanent, TranslationLicense license,
		int kind, long duration, int index, Dialog dialog)
	{
		this.screen = screen;
		this.purchase = purchase;
		this.permanent = permanent;
		this.license = license;
		this.kind = kind;
		this.duration = duration;
		this.index = index;
		this.dialog = dialog;
	}

	public final void run() {
		try {
			if (purchase) {
				// A non-positive result from pay counts as a failed payment. It goes to the
				// LicenseException handler, which opens the main screen instead of reporting an
				// error.
				if (PaymentManager.pay(kind) <= 0)
					throw new LicenseException();
				if (PaymentManager.clearPayment(kind) == false)
					throw new AppException(Messages.get("E_FAILED_SAVING_LICENCE_INFORMATION"));
				// Each pass fetches the languages array again. Every entry's translation is made
				// permanent or extended by a year, then its text is refreshed so the list shows
				// the new state.
				for (int i = 0; i < screen.getLanguages().length; i++) {
					if (permanent) {
						screen.getLanguages()[i].getTranslation().activatePermanent();
					} else {
						screen.getLanguages()[i].getTranslation().extendTrialByYear();
					}
					screen.getLanguages()[i].updateText();
				}
			} else {
				// Without a purchase, duration is only used for a trial extension; a permanent
				// grant takes just kind.
				if (permanent) license.activateForCount(kind);
				else           license.extendTrial(kind, duration);
			}
			Display.getDisplay(screen.getMidlet()).callSerially(new LanguagePurchaseTask(this, purchase, index, dialog, kind));
			return;
		}
		catch (LicenseException e) {
			Display.getDisplay(screen.getMidlet()).callSerially(new OpenMainScreenTask(this, dialog));
			return;
		}
		catch (Exception e) {
			Display.getDisplay(screen.getMidlet()).callSerially(new LanguagePurchaseErrorTask(this, dialog, e));
			return;
		}
	}
}
