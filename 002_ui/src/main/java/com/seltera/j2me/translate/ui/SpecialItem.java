/*
 * A LicenseItem copy for the special selection list that keeps the cursor and the mark apart.
 * setSelected only recolors the status icon. setMarked records the mark in selected and switches
 * the background color.
 */
package com.seltera.j2me.translate.ui;

import unnamed.Palette;
import unnamed.Translation;

public final class SpecialItem extends LicenseItem {
	
	/**
	 * Whether the item is marked.
	 */
	boolean selected = false;
	
	/**
	 * Constructor.
	 */
	public SpecialItem(LicenseItem item, TranslateMIDlet midlet) {
		// Builds a new item for the same translation; the given item is only read and is not
		// reused.
		this(item.getTranslation(), midlet);
	}

	/**
	 * Constructor.
	 */
	private SpecialItem(Translation translation, TranslateMIDlet midlet) {
		super(translation, midlet);
		// Every copy starts with the control background, which is the unmarked look.
		super.setBackgroundColor(UiTheme.getColor( UiTheme.controlBgColor));
	}
	
	/**
	 * Leaves the background to setMarked and recolors only the status icon. It goes through
	 * setSelectedBase so that LicenseItem's background change is skipped.
	 */
	public final void setSelected(boolean isSelected) {
		if (this.isSelected() && !isSelected) {
			this.container.setSelectLabel((String) null);
			super.setStatusColor(Palette.getColor(1));
			
		} else if (!this.isSelected() && isSelected) {
			this.container.setSelectLabel((String) null);
			super.setStatusColor(Palette.getColor(7));
		}
		
		super.setSelectedBase(isSelected);
		this.container.repaint();
	}
	
	/**
	 * Marks or unmarks the item.
	 */
	public final void setMarked(boolean isSelected) {
		// SpecialView reads this field to toggle the mark and to keep its count of marked items.
		this.selected = isSelected;
		if (isSelected) {
			super.setBackgroundColor(UiTheme.getColor(
					UiTheme.selectionBgColor));
		} else {
			super.setBackgroundColor(UiTheme.getColor(
					UiTheme.controlBgColor));
		}
		this.container.repaint();
	}
}
