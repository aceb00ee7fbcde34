/*
 * Paints a two-colour linear gradient by drawing one line per pixel row (vertical) or per pixel
 * column (horizontal). Each line's colour is the sum of the two colours scaled by complementary
 * weights through ImageUtil.scaleColor. Width and height start at 0 and are set only by setBreadth
 * and setLength, so nothing is drawn until a layout sets them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GradientFill implements Paintable, Positionable {
	// The gradient is always created vertical
	public GradientFill(int type, int c1, int c2) {
		this(1, c1, c2, 0, 0);
	}

	private GradientFill(int type, int c1, int c2, int w, int h) {
		// Width and height start at zero whatever w and h are passed.
		this.width = 0;
		this.height = 0;
		this.direction = type;
		this.startColor = c1;
		this.endColor = c2;
	}
	
	public void setColors(int c1, int c2) {
		this.startColor = c1;
		this.endColor = c2;
	}

	public void paint(Graphics g) {
		// 1 = vertical, 0 = horisontal
		if (this.direction == 1) {
			for (int i = 0; i < this.height; ++i) {
				// Current colour
				float c = ((float) i) / ((float) this.height);
				g.setColor(ImageUtil.scaleColor(this.startColor, 1.0f - c)
						+ ImageUtil.scaleColor(this.endColor, c));
				// Fill
				g.drawLine(0, i, this.width - 1, i);
			}
		} else if (this.direction == 0) {
			for (int i = 0; i < this.width; ++i) {
				// Current colour
				float c = ((float) i) / ((float) this.width);
				g.setColor(ImageUtil.scaleColor(this.startColor, 1.0f - c)
						+ ImageUtil.scaleColor(this.endColor, c));
				// Fill
				g.drawLine(i, 0, i, this.height - 1);
			}
		} else {
			// A direction other than 0 or 1 fails only when painting, not when the object is
			// built.
			throw new IllegalStateException("Invalid type " + this.direction);
		}
	}

	public int getHeight() {
		return this.height;
	}

	public int getWidth() {
		return this.width;
	}

	public void setBreadth(int b) {
		this.width = b;
	}

	public void setLength(int l) {
		this.height = l;
	}

	private int direction;
	private int width;
	private int height;

	private int startColor;
	private int endColor;
}
