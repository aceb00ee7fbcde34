/*
 * Holds text as a list of line strings, broken to fit a pixel width by the font's character
 * widths, and paints them top to bottom. getText joins the lines back together, which rebuilds the
 * whole text because each break keeps every character. setBreadth and setWidthAndWrap rewrap from
 * that joined text. A font change does not rewrap on its own.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A label that wraps its text into lines fitting the given width.
 * 
 * @see TextLabel
 */
public final class WrappedText implements ColoredItem, Paintable, Positionable {

	private int minLines;
	private int width;
	private int lineSpacing = 1; 
	private Font font = Font.getDefaultFont();
	private int color = Theme.getColor(Theme.TEXT);

	private Vector lines;

	/**
	 * Constructs a WrappedText with the specified width and text.
	 */
	public WrappedText(int width, String text) {
		this.minLines = 1;
		this.width = width;
		this.lines = new Vector();
		wrapText(text);
	}

	public WrappedText(int width, String text, Font font, int color) {
		this(width, text);
		this.font = font;
		this.color = color;
	}

	public final void setFont(Font font) { this.font = font; }
	public final void setColor(int color) { this.color = color; }
	public final void setMinLines(int minLines) { this.minLines = minLines; }

	public final void setWidthAndWrap(int width) {
		this.width = width;
		
		wrapText(getText());
	}

	private String getLine(int lnIdx) {
		return (String) this.lines.elementAt(lnIdx);
	}

	public final String getText() {
		StringBuffer buffer = new StringBuffer();

		for (int i = 0; i < this.lines.size(); ++i) {
			buffer.append(getLine(i));
		}

		return buffer.toString();
	}

	public final void wrapText(String text) {
		this.lines.removeAllElements();

		// With no positive width the whole text becomes one line.
		if (this.width <= 0) {
			this.lines.addElement(text);

		} else {
			// a line ends at a newline or at the end of the text; a line that gets too wide
			// is broken after its last whitespace, or else before the overflowing character
			int chLnWidth = 0;
			int lastWhitespace = 0;

			// Each break removes the emitted line from text, so the loop ends once text is empty;
			// an empty text adds no lines.
			for (int idx = 0; text.length() > 0;) {
				char ch = text.charAt(idx++);
				chLnWidth += font.charWidth(ch);

				if (ch == ' ' || ch == '\t') {
					lastWhitespace = idx;
				}

				// With 10 px characters, width 50 and "ab cdef", 'e' brings the width to 60, so
				// the break goes after the space: "ab " then "cdef". A newline stays at the end of
				// its line.
				if (ch == '\n' || chLnWidth > width || idx == text.length()) {
					// Without whitespace the break moves back one character, but a line never
					// drops below one character, so a glyph wider than the whole width still makes
					// progress.
					if (chLnWidth > this.width) {
						if (lastWhitespace > 0) {
							idx = lastWhitespace;
						} else if (idx > 1) {
							idx = idx - 1;
						}
					}

					chLnWidth = 0;
					this.lines.addElement(text.substring(0, idx));

					text = text.substring(idx);
					idx = 0;
					lastWhitespace = 0;
				}
			}
		}
	}

	public final void paint(Graphics g) {
		g.setFont(font);
		g.setColor(this.color);

		for (int i = 0; i < this.lines.size(); ++i) {
			// trim drops the newline and the edge spaces kept in each line.
			String line = getLine(i).trim();
			int xpos = 0;
			int ypos = i * (font.getHeight() + this.lineSpacing);
			
			g.drawString(line, xpos, ypos, Graphics.TOP | Graphics.LEFT);
		}
	}

	public final int getHeight() {
		// At least minLines rows are counted. For example, 3 lines of a 12 px font give 3*13-1 =
		// 38, since the spacing after the last line is dropped.
		return ((this.lines.size() > this.minLines) ? this.lines.size() : this.minLines) * (font.getHeight() + this.lineSpacing) - this.lineSpacing;
	}
	
	public final int getWidth() {
		return this.width;
	}

	public final void setLength(int length) { /* not applied */ }

	public final void setBreadth(int newWidth) {
		if (this.width != newWidth) {
			this.width = newWidth;
			wrapText(getText());
		}
	}

	public final void setTextColor(int color) {
		this.color = color;
	}

}
