/*
 * Stacks two paintables vertically, with the second below the first and separated by a fixed gap,
 * and shifts each one sideways within the wider of the two widths. Painting translates the
 * Graphics origin for each child and restores it afterwards. setLength shares the available height
 * between the children that are Positionable.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/** Lays out two paintables as a stack. */
public final class AlignedStack implements Paintable, Positionable {
	private Paintable first;
	private Paintable second;
	private int gap;

	public static final int LEFT = 1;
	public static final int CENTER = 2;
	public static final int RIGHT = 3;
	private int alignment;

	public AlignedStack(
		Paintable first,
		Paintable second,
		int gap,
		int align) {
		this.first = first;
		this.second = second;
		this.gap = gap;
		alignment = LEFT;
	}

	/**
	 * Returns the horizontal shift for an item inside maxWidth. For example, CENTER with maxWidth
	 * 100 and itemWidth 60 gives (100 - 60) / 2 = 20.
	 */
	private int alignOffset(int maxWidth, int itemWidth) {
		switch (alignment) {
			case LEFT:
				return 0;
			case CENTER:
				return (maxWidth - itemWidth) / 2;
			case RIGHT:
				return maxWidth - itemWidth;
		default:
			throw new IllegalStateException("Alignment " + alignment + " is invalid");
		}
	}

	public final void paint(Graphics g) {
		int maxWidth = getWidth();
		int offset = alignOffset(maxWidth, first.getWidth());
		g.translate(offset, 0);
		first.paint(g);
		g.translate(-offset, 0);
		offset = alignOffset(maxWidth, second.getWidth());
		g.translate(offset, first.getHeight() + gap);
		second.paint(g);
		g.translate(-offset, -first.getHeight() - gap);
	}

	/** Always uses vertical space filling */
	public final int getHeight() {
		return first.getHeight() + second.getHeight() + gap;
	}

	public final int getWidth() {
		return Math.max(first.getWidth(), second.getWidth());
	}

	/**
	 * Example: units 100 and gap 10 give first 90. If first then reports 30, second gets 60. If
	 * second then reports 50, first is set again to 10 + 30 = 40, so the height left over goes to
	 * first.
	 */
	public final void setLength(int units) {
		units -= gap;
		units = Math.max(units, 0);
		if (first instanceof Positionable) {
			((Positionable) first).setLength(units);
		}
		units -= first.getHeight();
		if (second instanceof Positionable) {
			((Positionable) second).setLength(units);
		}
		units -= second.getHeight();
		if (first instanceof Positionable) {
			((Positionable) first).setLength(units + first.getHeight());
		}
	}

	public final void setBreadth(int units) {
		if (first instanceof Positionable) {
			((Positionable) first).setBreadth(units);
		}
		if (second instanceof Positionable) {
			((Positionable) second).setBreadth(units);
		}
	}
}
