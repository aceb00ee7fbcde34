/*
 * Fixed-size Paintable that draws nothing, so it only takes up room in a container such as
 * HorizontalBox.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Spacer implements Paintable {
	public Spacer(int w, int h) {
		this.width = w;
		this.height = h;
	}

	public void paint(Graphics g) {
		// Don't paint anything.
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	private int width;
	private int height;
}
