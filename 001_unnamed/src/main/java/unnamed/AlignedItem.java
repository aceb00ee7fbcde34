/*
 * Holds one Paintable inside a box whose size is the larger of a stored minimum size and the
 * content's own size, and places the content in that box by alignment bits. paint shifts the
 * Graphics origin to the content's offset, draws the content, then shifts it back. setBreadth and
 * setLength change the stored size only when the matching resize flag bit is set. getIntArray
 * reports where a given Paintable sits inside this item, adding this item's offset to what a
 * nested IntArrayProvider returns.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class AlignedItem implements ContentHolder, Positionable,
		IntArrayProvider {
	/**
	 * width and height are minimums, since getWidth and getHeight take the larger of these and the
	 * content's size.
	 */
	public AlignedItem(Paintable content, int alignment, int resizeFlags, int width,
			int height) {
		this.content = content;
		this.alignment = alignment;
		this.resizeFlags = resizeFlags;
		this.width = width;
		this.height = height;
	}

	public AlignedItem(Paintable content, int alignment, int resizeFlags) {
		this(content, alignment, resizeFlags, 0, 0);
	}

	/**
	 * The alignment argument is ignored; alignment is centred and both dimensions are resizable.
	 */
	public AlignedItem(Paintable content, int alignment) {
		this(content, 0, 3);
	}

	public AlignedItem(Paintable content) {
		// Alignment 0 centres the content both ways, and flags 3 set both resize bits.
		this(content, 0, 3);
	}

	/**
	 * Unlike setBreadth, this sets the width whatever the resize flags are.
	 */
	public void setMinWidth(int minWidth) {
		this.width = minWidth;
	}

	public Paintable getContent() {
		return this.content;
	}

	public void setContent(Paintable content) {
		this.content = content;
	}

	/**
	 * Uses the low two alignment bits. With a box width of 100 and content width 40, centre gives
	 * 30 and right gives 60. The value 1 throws.
	 */
	private int horizontalOffset() {
		// Horisontal alignment
		int hoffset = 0;
		switch (this.alignment & 3) {
		case 0: /* center */
			hoffset = (getWidth() - this.content.getWidth()) / 2;
			break;
		case 3: /* right */
			hoffset = getWidth() - this.content.getWidth();
			break;
		case 2: /* left */
			hoffset = 0;
			break;
		default:
			throw new IllegalStateException("Illegal horisontal alignment "
					+ (this.alignment & 3));
		}
		return hoffset;
	}

	/**
	 * Uses alignment bits 2 and 3. With a box height of 50 and content height 20, middle gives 15
	 * and bottom gives 30. The value 8 throws.
	 */
	private int verticalOffset() {
		// Vertical alignment
		int voffset = 0;
		switch (this.alignment & 12) {
		case 0: /* middle */
			voffset = (getHeight() - this.content.getHeight()) / 2;
			break;
		case 12: /* bottom */
			voffset = getHeight() - this.content.getHeight();
			break;
		case 4: /* top */
			voffset = 0;
			break;
		default:
			throw new IllegalStateException("Illegal vertical alignment "
					+ (this.alignment & 12));
		}
		return voffset;
	}

	public void paint(Graphics g) {
		if (content != null) {
			int hoffset = horizontalOffset();
			int voffset = verticalOffset();
			// Offsets are never negative, because getWidth and getHeight are never below the
			// content's size.
			g.translate(hoffset, voffset);
			this.content.paint(g);
			// Restoring the origin keeps siblings that are painted after this item at their own
			// positions.
			g.translate(-hoffset, -voffset);
		}
	}

	public int getWidth() {
		if (this.content != null) {
			return Math.max(this.content.getWidth(), this.width);
		} else {
			// With no content, only the stored size counts, so an empty item works as a resizable
			// gap.
			return this.width;
		}

	}

	public int getHeight() {
		if (this.content != null) {
			return Math.max(this.content.getHeight(), this.height);
		} else {
			return this.height;
		}
	}

	public void setBreadth(int b) {
		// Bit 1: width may be resized
		if ((this.resizeFlags & 1) != 0)
			this.width = b;
	}

	public void setLength(int l) {
		// Bit 2: height may be resized
		if ((this.resizeFlags & 2) != 0)
			this.height = l;
	}

	/**
	 * Returns target's offset inside this item, or null when target is neither this, the content
	 * nor nested in it.
	 */
	public int[] getIntArray(Paintable ml) {
		// A target in the content's subtree gets this item's offset added, so offsets build up
		// level by level. For example, a content offset of (30,15) plus a nested offset of (5,2)
		// gives (35,17).
		if (ml == this) {
			return new int[2];
		} else if (content == ml) {
			return new int[] { horizontalOffset(), verticalOffset() };
		} else if (content instanceof IntArrayProvider) {
			int[] d = ((IntArrayProvider) content).getIntArray(ml);
			if (d == null)
				return null;
			d[0] += horizontalOffset();
			d[1] += verticalOffset();
			return d;
		} else {
			return null;
		}
	}

	private Paintable content;
	private int alignment;
	private int resizeFlags;
	private int width;
	private int height;
}
