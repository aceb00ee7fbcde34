/*
 * A BaseComponent that shows one Paintable through an AlignedItem wrapper and hands painting and
 * width to that wrapper. The positioned paint stretches the wrapper to the owner's width. When bit
 * 1 of alignFlags is set, it also gives a Positionable content the passed width. It then paints at
 * (x, y) and returns the height.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class WrappedItem extends BaseComponent {
	
	private Paintable wrapped;
	private AlignedItem wrapper;
	private int alignFlags;

	public WrappedItem(Paintable content, int alignment, int alignFlags, boolean focusable) {
		wrapped = content;
		wrapper = new AlignedItem(wrapped, alignment, 1);
		// The focusable flag decides whether the component is enabled.
		setEnabled(focusable);
		this.alignFlags = alignFlags;
	}

	/**
	 * Always uses alignment 2, alignFlags 0 and not focusable, whatever the arguments.
	 */
	private WrappedItem(Paintable content, int alignment, boolean focusable) {
		this(content, 2, 0, false);
	}

	public WrappedItem(Paintable content) {
		this(content, 2, false);
	}

	public WrappedItem() {
		this(null);
	}

	public final void setWrapped(Paintable item) {
		wrapped = item;
		// The same wrapper is kept and given the new content, so its alignment settings carry
		// over.
		wrapper.setContent(wrapped);
	}

	public void refresh() {
		/* nop */
	}

	public void setOwner(TileList owner) {
		super.setOwner(owner);
	}

	public final void paint(Graphics graphics) {
		wrapper.paint(graphics);
	}

	public int paint(Graphics graphics, int x, int y, int width,
			int height) {
		// Sizes are adjusted only with an owner; without one the wrapper keeps its current
		// breadth.
		if (owner != null) {    
			if ((alignFlags & 1) != 0
					&& wrapped instanceof Positionable) {
				((Positionable) wrapped).setBreadth(width);
			}
			wrapper.setBreadth(owner.getWidth());
		}
		if (wrapper != null) {
			// The shift is undone after painting so the caller's origin is unchanged.
			graphics.translate(x, y);
			this.paint(graphics);
			graphics.translate(-x, -y);
		}
		return getHeight();
	}

	public final int getWidth() {
		return wrapper != null ? wrapper.getWidth() : 0;
	}

	public final int getHeight() {
		// Returns 0 when there is no content even though the wrapper exists, while getWidth asks
		// the wrapper regardless.
		return wrapped != null ? wrapper.getHeight() : 0;
	}

	public int getHeight2() {
		return getHeight();
	}
}
