package com.seltera.j2me.translate.ui;

import unnamed.ResultListener;

/**
 * Quit confirmation -dialog listener implementation.
 */
final class QuitCommandListener implements ResultListener {
	private MainView app;

	/**
	 * @param midlet the owner of the dialog
	 */
	QuitCommandListener(MainView midlet) {
		app = midlet;
	}

	/**
	 * Exits the application when the result is 1.
	 * 
	 * @param result
	 *          the selected command
	 */
	public final void onResult(int result) {
		// Only result 1 exits. Any other result leaves the application running.
		if (result == 1) {
			try {
				// Exceptions from destroyApp are swallowed so the dialog callback always returns.
				MainView.midletOf(app).destroyApp(false);
			} catch (Exception ex) {
				// ignore
			}
		}
	}

}
