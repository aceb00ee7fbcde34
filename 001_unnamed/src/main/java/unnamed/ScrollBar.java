package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ScrollBar implements Paintable {
	private ScrollableView model;
	private int backgroundColor;
	private int barColor;
	private int flags;
	/** Thickness of the scroll bar, in pixels */
	private int thickness;

	public static final int HORISONTAL = 1;

	public static final int VERTICAL = 2;

	public static final int HIDE_WHEN_UNUSED = 4;

	/** Construct a vertical scroll bar, based on a {@link ScrollableView}*/
	public ScrollBar(ScrollableView model, int thickness) {
		// The thickness argument is not used here; the bar is always 5 pixels thick, vertical, and
		// hidden when unused.
		this(model, VERTICAL | HIDE_WHEN_UNUSED, 5);
	}

	/** Construct a scroll bar, based on a {@link ScrollableView}*/
	private ScrollBar(ScrollableView model, int flags, int thickness) {

		// Exactly one orientation bit must be set.
		int orientation = flags & (HORISONTAL | VERTICAL);
		if (orientation == 0)
			throw new IllegalArgumentException(
				"Scroll bar must be either horisontal or vertical. Neither of the types were given");

		// HORISONTAL & VERTICAL is 1 & 2, which is 0, so this check never throws.
		if ((orientation & HORISONTAL & VERTICAL) != 0)
			throw new IllegalArgumentException(
				"Scroll bar must be either horisontal or vertical. It cannot be both");

		this.flags = flags;
		this.model = model;

		// The thickness parameter is ignored; setThickness changes it afterwards.
		this.thickness = 5;
		barColor = Theme.getColor(Theme.SCROLL_BAR);
		backgroundColor = Theme.getColor(Theme.SCROLL_BG);
	}

	/** Set the bar and background colors used by the scroll bar */
	public final void setColors(int barColor, int backgroundColor) {
		this.barColor = barColor;
		this.backgroundColor = backgroundColor;
	}

	/** Set how thick the scroll bar is, in pixels */
	public final void setThickness(int thickness) {
		this.thickness = thickness;
	}

	/** Returns true if the scroll bar is hidden */
	private boolean isHidden() {
		// The bar is hidden when the model is missing or has no scroll range on its axis.
		if ((flags & HIDE_WHEN_UNUSED) != 0) {
			if (model == null)
				return true;
			if (isHorizontal())
				return model.getMaxScrollX() == 0;
			if (isVertical())
				return model.getMaxScrollY() == 0;
			throw new IllegalStateException("Illegal state");
		}
		return false;
	}

	/** Returns true if the scroll bar is horisontal */
	private boolean isHorizontal() {
		return (flags & HORISONTAL) != 0;
	}

	/** Returns true if the scroll bar is vertical */
	private boolean isVertical() {
		return (flags & VERTICAL) != 0;
	}

	public final void paint(Graphics g) {
		if (model == null || isHidden())
			return;

		g.setColor(backgroundColor);
		g.fillRect(0, 0, getWidth(), getHeight());

		if (model.getContent() != null) {
			g.setColor(barColor);
			if (isHorizontal() && model.getMaxScrollX() > 0) {
				// The thumb length is the visible fraction of the track, and its start is spread
				// over the space left. For example, a track of 100, visible 50 of 200, and
				// position 30 of range 60 gives a thumb of 25 at x 37.
				double offset = (double) model.getScrollX() / model.getMaxScrollX();
				double visibleChunk = model.getWidth() / (double) model.getContent().getWidth();
				int sx = (int) (getWidth() * visibleChunk);
				int x =
					(int) ((getWidth() - sx) * offset);

				g.fillRect(x, 0, sx, thickness);
				return;
			}
			if (isVertical() && model.getMaxScrollY() > 0) {
				double offset = (double) model.getScrollY() / model.getMaxScrollY();
				double visibleChunk = model.getHeight() / (double) model.getContent().getHeight();
				int sy = (int) (getHeight() * visibleChunk);
				int y = (int) ((getHeight() - sy) * offset);
				g.fillRect(0, y, thickness, sy);
				return;
			}
		}
	}

	/**
	 * A vertical bar is as tall as the visible area, and a horizontal bar is as tall as its
	 * thickness.
	 */
	public final int getHeight() {
		if (isHidden())
			return 0;
		if (isHorizontal())
			return thickness;
		if (isVertical())
			return model != null ? model.getHeight() : 0;
		throw new RuntimeException("Illegal state");
	}

	public final int getWidth() {
		if (isHidden())
			return 0;
		if (isHorizontal())
			return model != null ? model.getWidth() : 0;
		if (isVertical())
			return thickness;
		throw new RuntimeException("Illegal state");
	}
}
