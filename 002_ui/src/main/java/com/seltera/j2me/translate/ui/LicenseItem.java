/*
 * Builds a list row that shows a translation's row model beside a bold info label, wrapped in
 * padding, an aligned box, a background box and finally a status icon item. The info label is kept
 * in step with the translation's licenses. The constructor builds the layout and then calls
 * updateLicenseInfo once, and callers call it again when licenses change. A selection change
 * recolors the background and the status icon and repaints the container. setSelectedBase lets a
 * subclass reach ListItem's selection without these color changes.
 */
package com.seltera.j2me.translate.ui;

import javax.microedition.lcdui.Font;

import unnamed.AlignedBox;
import unnamed.BackgroundBox;
import unnamed.HorizontalLayout;
import unnamed.IconItem;
import unnamed.LayoutElement;
import unnamed.License;
import unnamed.ListItem;
import unnamed.Localization;
import unnamed.Padding;
import unnamed.Palette;
import unnamed.PermanentLicense;
import unnamed.TemporaryLicense;
import unnamed.TextLabel;
import unnamed.Translation;

/**
 * A list item showing a translation and its license state.
 */
public class LicenseItem extends ListItem {

	/**
	 * The view model of the item.
	 */
	private TranslationRow translationModel;

	/**
	 * The item for drawing.
	 */
	private BackgroundBox contentItem;

	/** 
	 * The info label.
	 */
	private TextLabel infoLabel;

	/**
	 * The title item.
	 */
	private LayoutElement titleItem;
	
	/**
	 * The icon item wrapping the background box; it is the outermost element and therefore the
	 * item's content, and its color shows whether the row is selected.
	 */
	private IconItem statusItem;

	/**
	 * Whether the translation has a permanent license.
	 */
	private boolean permanent = false;

	/**
	 * Constructor.
	 */
	public LicenseItem(Translation translation, TranslateMIDlet midlet) {
		super(null, 2, 1, true);

		translationModel = new TranslationRow(translation, midlet);
		infoLabel = new TextLabel("", Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL), Palette.getColor(3));

		// Content
		Padding infoContent = new Padding(new HorizontalLayout(translationModel, infoLabel, midlet.getFrame().getSpacing(),
				1), midlet.getFrame().getInset());

		// Background with the item
		contentItem = new BackgroundBox(new AlignedBox(infoContent, 2, 1), UiTheme
				.getColor( UiTheme.controlBgColor));

		// Status item
		statusItem = new IconItem(contentItem,
				midlet.getFrame().getStatusIcon());

		// titleItem and the item's content both refer to the status item, so the icon wrapper
		// encloses everything that gets drawn.
		titleItem = statusItem;
		this.setContent(this.titleItem);

		// Fills the label right away so a new row never shows the empty text it was created with.
		this.updateLicenseInfo();
	}

	/**
	 * @return The model for this item
	 */
	public final Translation getTranslation() {
		return this.translationModel.getLanguage();
	}

	/**
	 * Update license text
	 */
	public final void updateLicenseInfo() {
		// Checks the cases in a fixed order: a temporary main license, then a permanent license in
		// either the main or the trial slot, then an active trial, and otherwise no license. Only
		// the permanent branch touches the permanent flag, and it never sets it back to false, so
		// once set it stays set for this item.
		License license = this.translationModel.getLanguage().getLicense();
		License trial = this.translationModel.getLanguage().getTrialLicense();
		if (license instanceof TemporaryLicense) {
			TemporaryLicense temporary = (TemporaryLicense) license;
			long end = temporary.getExpiryTime();
			String text;
			// An expiry time of 0 counts as expired, and only the license name and the expired
			// text are shown.
			if (end == 0) {
				text = temporary.getName() + Localization.get("S_TEMPORARY_LICENSE_EXPIRED");
			} else {
				text = temporary.getName() +
						Localization.get("I_TEMPORARY_LICENSE_DESCRIPTION_1")
						+ TemporaryLicense.formatTime(end) +
						Localization.get("I_TEMPORARY_LICENSE_DESCRIPTION_2");
			}
			this.infoLabel.setText(text);
		} else if (license instanceof PermanentLicense || trial instanceof PermanentLicense) {
			this.infoLabel.setText(Localization.get("I_PERMAMENT_LICENSE"));
			this.permanent = true;
		} else if (trial != null && trial.isActive()) {
			// The active trial's expiry time is formatted and placed between two localized text
			// fragments.
			this.infoLabel.setText(Localization.get("I_TRIAL_LICENSE_1")
					+ TemporaryLicense.formatTime(((TemporaryLicense) trial).getExpiryTime())
					+ Localization.get("I_TRIAL_LICENSE_2"));
		} else {
			this.infoLabel.setText(Localization.get("I_NO_LICENSE"));
		}
	}

	/**
	 * Changes the selection through ListItem directly and skips this class's recoloring;
	 * SpecialItem uses it so that it can apply its own colors.
	 */
	public final void setSelectedBase(boolean isSelected) {
		super.setSelected(isSelected);
	}

	/**
	 * Acts only on a real change of state. Deselecting restores the control background and palette
	 * color 1 on the icon, while selecting uses the selection background and palette color 7. Both
	 * cases clear the select label. container is used and repainted in every case, so the item
	 * must already be in a container.
	 */
	public void setSelected(boolean isSelected) {
		if (this.isSelected() && !isSelected) {
			this.container.setSelectLabel((String) null);
			// Highlight
			this.contentItem.setColor(UiTheme
					.getColor(UiTheme.controlBgColor));
			
			this.statusItem.setColor(Palette.getColor(1));
		} else if (!this.isSelected() && isSelected) {
			this.container.setSelectLabel((String) null);
			// Highlight
			contentItem.setColor(UiTheme
					.getColor(UiTheme.selectionBgColor));
			
			this.statusItem.setColor(Palette.getColor(7));
		}

		super.setSelected(isSelected);
		this.container.repaint();
	}

	public final void onHide() {
		
	}
	/**
	 * True once updateLicenseInfo has found a permanent license; SpecialView refuses to mark such
	 * items.
	 */
	public final boolean isPermanent() {
		return this.permanent;
	}
	
	/**
	 * Sets the background color of the item.
	 */
	public final void setBackgroundColor(int color) {
		this.contentItem.setColor(color);
	}
	
	/**
	 * Sets the color of the status icon.
	 */
	public final void setStatusColor(int color) {
		this.statusItem.setColor(color);
	}

}
