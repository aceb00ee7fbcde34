/*
 * Draws a vertical scroll bar line with arrow triangles at both ends and a thumb that follows the
 * scroll offset.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ScrollBarPainter {
	public static void drawScrollBar(
		Graphics g,
		int color,
		int scrollOffset,
		int maxScroll,
		int x,
		int y,
		int h) {

		g.setColor(color);

		g.drawLine(x, 1, x, 1 + h);
		g.fillTriangle(
			x,
			1,
			x - 3,
			6,
			x + 3,
			6);

		g.fillTriangle(
			x,
			h + 1,
			x - 3,
			h + 1 - 5,
			x + 3,
			h + 1 - 5);

		// maxScroll must be nonzero. With h 100 and maxScroll 4 the thumb length is 86 / 4 = 21,
		// and offset 2 places it at (86 - 21) * 2 / 4 = 32, drawn from 40.
		int thumbLength = (h - 14) / maxScroll;
		if (thumbLength < 6)
			thumbLength = 6;
		int thumbOffset;

		if (scrollOffset < maxScroll)
			thumbOffset = (h - 14 - thumbLength) * scrollOffset / maxScroll;
		else
			thumbOffset = h - 14 - thumbLength;
		g.fillRect(x - 1, thumbOffset + 8, 3, thumbLength);
	}
}
