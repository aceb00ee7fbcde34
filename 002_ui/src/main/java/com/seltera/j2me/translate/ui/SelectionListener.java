/*
 * Switches the license view's midlet to its navigator screen when the action value is 1, and
 * ignores every other value.
 */
package com.seltera.j2me.translate.ui;

import unnamed.ActionListener;

final class SelectionListener implements ActionListener {

	final private LicenseView owner;

	SelectionListener(LicenseView owner) {
		this.owner = owner;
	}

	public void actionPerformed(int value) {
		if (value == 1)
			LicenseView.midletOf(owner).showScreen(LicenseView.midletOf(owner).getNavigator());
	}

}
