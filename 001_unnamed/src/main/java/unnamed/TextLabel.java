/*
 * Single-line text item that draws its string at the graphics origin with its own font and color.
 * The color can be changed through ColoredItem, which lets PulsingBar animate it. The height is
 * the font height even without text, while the width is 0 when the text is null.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextLabel implements ColoredItem, Paintable {

    private Font font;
    private String text;
    private int color;

    public TextLabel(String text, Font font, int color) {
        this.text = text;
        this.font = font;
        this.color = color;
    }

    public TextLabel(String text) {
        // Defaults to the device default font and the theme text color.
        this(text, Font.getDefaultFont(), Theme.getColor(Theme.TEXT));
    }


    // Public methods.
    // ---------------
    
    public final void setFont(Font font) {
        this.font = font;
    }

    public final void setTextColor(int color) {
        this.color = color;
    }

    public final void setText(String text) {
        this.text = text;
    }


    // Public Paintable interface implementation.
    // ------------------------------------------

    public final void paint(Graphics g) {
        // Null text draws nothing; font and color are set on the graphics only when there is text
        // to draw.
        if (this.text != null) {
            g.setFont(this.font);
            g.setColor(this.color);
            g.drawString(this.text, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    }

    public final int getHeight() {
        return this.font.getHeight();
    }

    public final int getWidth() {
        if (this.text != null) {
            return this.font.stringWidth(this.text);
        } else {
            return 0;
        }
    }
    
    /**
     * Same effect as setTextColor; this is the ColoredItem entry point that PulsingBar calls.
     */
    public final void setColor(int color) {
        this.color = color;
    }
}
