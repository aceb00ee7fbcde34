/*
 * Fills a rectangle of one color whose size comes through the Positionable setters: setLength sets
 * the height and setBreadth sets the width.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ColorBlock implements ColoredItem, Paintable, Positionable {
	public ColorBlock(int color, int width, int height) {
		this.color = color;
		this.height = 0;
		this.width = 0;
	}

	private int color;
	private int height;
	private int width;

	public final void setFillColor(int color) {
		this.color = color;
	}

	/**
	 * Draws at the current origin, so the caller places it by translating the Graphics.
	 */
	public final void paint(Graphics g) {
		g.setColor(color);
		g.fillRect(0, 0, width, height);
	}

	public final int getHeight() {
		return height;
	}

	public final int getWidth() {
		return width;
	}


	public final void setColor(int color) {
		this.color = color;
	}

	public final void setLength(int units) {
		this.height = units;
	}

	public final void setBreadth(int units) {
		this.width = units;
	}
}
