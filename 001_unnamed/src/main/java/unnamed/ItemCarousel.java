/*
 * Shows an array of components in one HorizontalBox, with a width-only separator between
 * neighbours, and tracks one selected index. The selected item's visibility follows the carousel's
 * and the previously selected item is hidden. LEFT and RIGHT move the selection. On each paint,
 * with autoSize on and an owner set, the box is first resized to the owner's width minus 12, so
 * separators can absorb spare width. It is then drawn at (x,y) and its height returned.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class ItemCarousel extends ViewBase {
	private BaseComponent[] items;
	private int selected = -1;

	private HorizontalBox content;
	// Should the carousel set the width of HorizontalBox
	private boolean autoSize;

	private ItemCarousel(boolean flag) {
		setEnabled(true);
		setFocused(true);
		autoSize = true;
	}

	public ItemCarousel() {
		this(true);
	}

	/**
	 * Items are laid out in a HorizontalBox with an AlignedItem separator between neighbours, so n
	 * items give 2n-1 children.
	 */
	public ItemCarousel(BaseComponent[] items) {
		this();
		this.items = items;
		this.content = new HorizontalBox();
		content.setAnchor(0, 2);
		for (int i = 0; i < this.items.length; ++i) {
			this.content.addChild(this.items[i]);
			if (i + 1 < this.items.length)
				this.content.addChild(new AlignedItem(null, 0, 1));
		}
		// With an empty array this returns early and the selection stays at -1.
		selectItem(0);
	}

	public void initLayout(int x, int alignment) {
		content.setAnchor(0, 2);
	}

	public void setOwner(TileList owner) {
		super.setOwner(owner);
		// Every item gets the owner, hidden ones included.
		for (int i = 0; i < items.length; ++i)
			items[i].setOwner(owner);
	}

	public void setVisible(boolean flag) {
		super.setVisible(flag);
		ViewBase selectedItem;
		if ((selectedItem = getSelectedItem()) != null)
			selectedItem.setVisible(flag);
	}

	public BaseComponent getSelectedItem() {
		if (selected >= 0 && selected < items.length)
			return items[selected];
		else
			return null;
	}

	public void selectItem(int i) {
		// Out-of-range indices are ignored, so LEFT on the first item and RIGHT on the last leave
		// the selection as it is.
		if (i < 0 || i >= items.length)
			return;
		ViewBase t;
		if ((t = getSelectedItem()) != null) {
			t.setVisible(false);
		}
		selected = i;
		if ((t = getSelectedItem()) != null)
			t.setVisible(isVisible());
	}

	// Left and right move the selection back and forward
	public int handleGameAction(int gameAction) {
		// Returns 1 for LEFT and RIGHT even when the selection could not move, and 0 for any other
		// action.
		switch (gameAction) {
		case Canvas.LEFT:
			selectItem(this.selected - 1);
			return 1;
		case Canvas.RIGHT:
			selectItem(this.selected + 1);
			return 1;
		default:
			return 0;
		}
	}

	public void refresh() {
		ViewBase t;
		if ((t = getSelectedItem()) != null) {
			t.refresh();
		}
	}

	public int paint(Graphics g, int x, int y, int w, int h) {
		if (this.autoSize && this.owner != null) {
			// For an owner 240 wide, the box is given 228.
			content.setBreadth(this.owner.getWidth() - 12);
		}
		g.translate(x, y);
		if (content != null)
			content.paint(g);
		g.translate(-x, -y);
		// The returned height is the box's height, not h.
		return getHeight2();
	}

	public int getHeight2() {
		if (content != null) {
			return content.getHeight();
		} else {
			return 0;
		}
	}

}
