/*
 * Non-focusable text view that paints an optional title in TileList's default font, then wraps its
 * text in its own font. It caches and returns the height it used.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextItem extends ViewBase {
	private String title;
	String text;
	private int height = 0;
	private Font font = Font.getDefaultFont();

	public TextItem() {
		enabled = false;
		title = text = null;
	}
	
	public TextItem(String title, String text) {
		this.title = null;
		this.text = text;
		enabled = false;
	}

	public final int getHeight2() {
		return height;
	}
	
	public final int paint(Graphics g, int x, int y, int w, int h) {
		int ch = 0;
		int yy = y;
		int ps;
		
		// Without an owner nothing is drawn and -1 signals that no height was measured.
		if (owner == null) return -1;
	
		g.setColor(Theme.getColor(Theme.TEXT));
		g.setFont(TileList.defaultFont);
		if (title != null) {
			g.drawString(title, x, y, Graphics.LEFT|Graphics.TOP);
			y += g.getFont().getHeight();
		}

		g.setFont(font);		
		if (text != null) {
			// The text is inset 2 to the right and 4 down, and its wrap width is 12 narrower.
			// drawWrapped returns the number of lines drawn.
			ps = TextWrapper.drawWrapped(g, text, x + 2, y + 4, w - 12);
			// Each line counts its font height plus 2, so three lines at height 10 give 36.
			ch += (2 + g.getFont().getHeight())*ps;
		}

		// The border uses the owner's colour and is drawn only when the item is enabled and
		// visible.
		if (enabled && visible) {
			g.setColor(owner.color);
			g.drawRect(x, y + 2, w - 11, ch + 5);
		}
		// The height adds the title height and a 6-pixel margin: 36 + 12 + 6 = 54.
		height = ch + y - yy + 6;
		return height;
	}

	public final void refresh() {}

	public final String toString() {
		if (text != null) return text;
		else if (title != null) return title; 
		else return null;
	}
	
}
