package com.seltera.j2me.translate.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AlignedBox;
import unnamed.BackgroundBox;
import unnamed.ImageElement;
import unnamed.Localization;
import unnamed.SelectableItem;

/**
 * A toggle item that shows a different image when it's selected.
 */
public final class ImageToggleItem extends SelectableItem {

	/**
	 * The wrapper used to create the image. This is required so that we can
	 * reset the wrapper size on canvas size change.
	 */
	private AlignedBox iconImage;

	/**
	 * The background wrapper around the image. This is what gets painted.
	 */
	private BackgroundBox highlightImage;

	/**
	 * The on image.
	 */
	private Image onImage;
	
	/**
	 * The off image.
	 */
	private Image offImage;
	
	/**
	 * The MainView owning this item.
	 */
	private MainView owner;

	/**
	 * Constructor.
	 */
	public ImageToggleItem(Image onImage, Image offImage, MainView owner) {
		// Both images are kept so that setSelected can rebuild the icon wrapper when the state
		// changes.
		this.owner = owner;
		this.onImage = onImage;
		this.offImage = offImage;
		
		// Create the image
		this.iconImage = new AlignedBox(new ImageElement(offImage));
		this.highlightImage = new BackgroundBox(this.iconImage, null);
		this.setSelectable(true);
	}

	/**
	 * Sets whether the toggle is selected.
	 */
	public final void setSelected(boolean isSelected) {
		if (this.isSelected() && !isSelected) {
			// The label is cleared and then set again below, so the result is always the select
			// label.
			this.container.setSelectLabel((String) null);
			// Create the image
			this.iconImage = new AlignedBox(new ImageElement(offImage));
			this.highlightImage = new BackgroundBox(this.iconImage, null);

			// Select command label
			this.container.setSelectLabel(Localization.get("C_SELECT"));
		} else if (!this.isSelected() && isSelected) {
			// Create the image
			this.iconImage = new AlignedBox(new ImageElement(onImage));
			this.highlightImage = new BackgroundBox(this.iconImage, null);

			// Select command label
			this.container.setSelectLabel(Localization.get("C_SELECT"));
		}

		// The superclass state is updated last, so the isSelected() checks above still see the old
		// state.
		super.setSelected(isSelected);
	}

	/**
	 * Executes the command of the toggle.
	 */
	public final void onActivated() {
		if (this.owner != null) {
			this.owner.openShareScreen();
		}
	}

	/**
	 * Sets the actual size for the toggle button.
	 */
	private void updateSize() {
		if (this.container != null) {
			// The icon is sized to two fifths of the container width; for example, a 240 pixel
			// wide container gives (240 << 1) / 5 = 96.
			this.iconImage.setSize((this.container.getWidth() << 1) / 5);
			this.highlightImage.invalidate();
		}
	}

	/**
	 * Paints the toggle button at a specific location.
	 */
	public final int paintAt(Graphics g, int x, int y, int width, int height) {
		// Paint it to the canvas
		g.translate(x, y);
		this.paint(g);
		g.translate(-x, -y);
		// Always returns 0 whatever is painted.
		return 0;
	}

	/**
	 * Returns the width of the button.
	 */
	public final int getWidth() {
		// Unlike getHeight, this does not call updateSize first, so it can return a size from
		// before the container was resized.
		return this.highlightImage.getWidth();
	}

	/**
	 * Paints the button.
	 */
	public final void paint(Graphics g) {
		this.updateSize();
		this.highlightImage.paint(g);
	}

	/**
	 * Returns the height of the button.
	 */
	public final int getHeight() {
		// Size is recomputed before measuring because the container width may have changed since
		// the last paint.
		this.updateSize();
		return this.highlightImage.getHeight();
	}
}
