package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ScrollBarPainter {
	static {
		Font.getDefaultFont();
	}

	public static void drawScrollBar(
		Graphics g,
		int color,
		int contentHeight,
		int viewHeight,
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

		// The thumb is at least 6 pixels long. The 14 leaves room for the end arrows.
		int hh = (h - 14) / viewHeight;
		if (hh < 6)
			hh = 6;
		int ofs = 0;
		int height;

		if (contentHeight < viewHeight)
			height = (h - 14 - hh) * contentHeight / viewHeight;
		else
			height = h - 14 - hh;
		g.fillRect(x - 1, height + 8, 3, hh);
	}
}
