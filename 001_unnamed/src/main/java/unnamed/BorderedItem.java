/*
 * Wraps one Paintable in a rectangular border of borderWidth pixels, drawn as nested outlines,
 * then paints the content shifted inward by borderWidth. Its size is the content size plus twice
 * the border on each axis, and setLength/setBreadth pass sizes on to a Positionable content after
 * taking off both borders. getIntArray reports where a given Paintable sits relative to this item,
 * recursing through nested providers.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BorderedItem implements ColoredItem, ContentHolder,
		Positionable, IntArrayProvider {
	
	private int borderWidth;
	
	private int borderColor;
	
	private Paintable content;

	public BorderedItem(Paintable content, int borderWidth, int borderColor) {
		this.borderWidth = borderWidth;
		this.borderColor = borderColor;
		this.content = content;
	}

	public BorderedItem(Paintable content, int borderWidth) {
		this(content, borderWidth, Theme.getColor(Theme.FOREGROUND));
	}

	public BorderedItem(Paintable content) {
		this(content, 1);
	}

	public final void setBorderColor(int color) {
		borderColor = color;
	}

	public final int getBorderWidth() {
		return borderWidth;
	}

	public final void setBorderWidth(int width) {
		borderWidth = width;
	}

	public final void paint(Graphics graphics) {
		int i;
		graphics.setColor(borderColor);
		// Each pass draws one 1-pixel outline inset by i on every side, and drawRect covers
		// width+1 by height+1 pixels, hence the -1. With border 2 on a 20x10 item, this draws
		// (0,0,19,9) then (1,1,17,7).
		for (i = 0; i < borderWidth; ++i) {
			graphics.drawRect(i, i, this.getWidth() - (i << 1) - 1,
					this.getHeight() - (i << 1) - 1);
		}
		
		if (content != null) {
			// The shift is undone after painting so the caller's origin is unchanged for whatever
			// it draws next.
			graphics.translate(borderWidth, borderWidth);
			content.paint(graphics);
			graphics.translate(-borderWidth, -borderWidth);
		}
	}

	public final int getWidth() {
		return (borderWidth << 1)
				+ (content != null ? content.getWidth() : 0);
	}

	public final int getHeight() {
		return (borderWidth << 1)
				+ (content != null ? content.getHeight() : 0);
	}

	public final Paintable getContent() {
		return content;
	}

	public final void setContent(Paintable paintable) {
		content = paintable;
	}

	/**
	 * Both borders come off first: a length of 50 with a border of 2 gives the content 46.
	 */
	public final void setLength(int length) {
		if (content instanceof Positionable) {
			((Positionable) content).setLength(length - (borderWidth << 1));
		}
	}

	public final void setBreadth(int breadth) {
		if (content instanceof Positionable) {
			((Positionable) content).setBreadth(breadth - (borderWidth << 1));
		}
	}

	/**
	 * Returns the {x, y} offset of paintable from this item's origin: {0,0} for itself,
	 * {borderWidth, borderWidth} for the direct content, a nested provider's offset plus
	 * borderWidth for anything deeper, and null if none of these apply. With border 1 and a nested
	 * offset {3,4}, the result is {4,5}.
	 */
	public final int[] getIntArray(Paintable paintable) {
		int[] intArray = null;
		if (paintable == this) {
			intArray = new int[2];
		} else if (content == paintable) {
			intArray = new int[] { borderWidth, borderWidth };
		} else if (content instanceof IntArrayProvider) {
			intArray = ((IntArrayProvider) content).getIntArray(paintable);
			if (intArray != null) {
				intArray[0] += borderWidth;
				intArray[1] += borderWidth;
			}
		}
		return intArray;
	}

	public final void setColor(int color) {
		borderColor = color;
	}
}
