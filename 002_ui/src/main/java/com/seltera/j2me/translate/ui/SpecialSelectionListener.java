/*
 * A confirm dialog callback that, on result 1, calls SpecialView.buyLicense with the flag given at
 * construction; other results do nothing.
 */
package com.seltera.j2me.translate.ui;

import unnamed.DialogListener;

/**
 * Callback for the special selection dialog.
 */
final class SpecialSelectionListener implements DialogListener {

	private SpecialView owner;
	
	private final boolean buying;
	
	/**
	 * Constructor.
	 */
	SpecialSelectionListener(SpecialView view, boolean doBuy) {
		this.owner = view;
		this.buying = doBuy;
	}


	public final void onDialogResult(int result) {
		if (result == 1) {
			this.owner.buyLicense(this.buying);
		}
	}

}
