package com.seltera.j2me.translate.ui;

import javax.microedition.lcdui.Graphics;

import unnamed.AlignedBox;
import unnamed.BackgroundBox;
import unnamed.ButtonFace;
import unnamed.Gradient;
import unnamed.Localization;
import unnamed.Padding;
import unnamed.SelectableItem;

/**
 * A toggle item whose gradient background changes when it's selected.
 */
public final class SelectToggleItem extends SelectableItem {

	/**
	 * The wrapper around the button. This is required so that we can
	 * reset the wrapper size on canvas size change.
	 */
	private AlignedBox buttonBox;

	/**
	 * The background wrapper around the button. This is what gets painted.
	 */
	private BackgroundBox highlightBox;

	/**
	 * The MainView owning this item.
	 */
	private MainView owner;

	/**
	 * The gradient background.
	 */
	private Gradient bg;
	
	/**
	 * Constructor.
	 */
	public SelectToggleItem(ButtonFace button,
			MainView owner,
			LayoutMetrics metrics) {
		this.owner = owner;
		this.buttonBox = new AlignedBox(new Padding(button,
				metrics.getInset()),0,0);
		bg = new Gradient(1,
				UiTheme.getColor(UiTheme.fadeTopColor),
				UiTheme.getColor(UiTheme.fadeBottomColor));
		
		this.highlightBox = new BackgroundBox(this.buttonBox, bg);

		this.setSelectable(true);
	}

	/**
	 * Sets whether the toggle is selected.
	 */
	public final void setSelected(boolean isSelected) {
		if (this.isSelected() && !isSelected) {
			this.container.setSelectLabel((String) null);
			
			// The colors are set on the existing gradient in place, so the BackgroundBox does not
			// need to be rebuilt.
			bg.setColors(UiTheme.getColor(UiTheme.fadeTopColor),
					UiTheme.getColor(UiTheme.fadeBottomColor));

		} else if (!this.isSelected() && isSelected) {
			
			// Select command label
			this.container.setSelectLabel(Localization.get("C_SELECT"));
			
			bg.setColors(UiTheme.getColor(UiTheme.activatedFadeTopColor),
					UiTheme.getColor(UiTheme.activatedFadeBottomColor));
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
			this.owner.translate();
		}
	}

	/**
	 * Sets the actual size for the toggle button.
	 */
	private void updateSize() {
		if (this.container != null) {
			// The icon box is sized to two fifths of the container width, the same rule
			// ImageToggleItem uses.
			this.buttonBox.setSize((this.container.getWidth() << 1) / 5);
			this.highlightBox.invalidate();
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
		return 0;
	}

	/**
	 * Returns the width of the button.
	 */
	public final int getWidth() {
		// Unlike getHeight, this does not call updateSize first, so it can return a stale width.
		return this.highlightBox.getWidth();
	}

	/**
	 * Paints the button.
	 */
	public final void paint(Graphics g) {
		this.updateSize();
		this.highlightBox.paint(g);
	}

	/**
	 * Returns the height of the button.
	 */
	public final int getHeight() {
		this.updateSize();
		return this.highlightBox.getHeight();
	}
}
