/*
 * Pairs a Paintable with a value: drawing and measuring are passed to the wrapped content, and a
 * null content gives zero size and no drawing, while getValue returns the stored value.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// Paintable paired with a value.
public final class PaintedItem implements ObjectDrawable {
    private Paintable content;
    private Object data;

    public PaintedItem(Paintable content, Object data) {
        this.content = content;
        this.data = data;
    }

    // Gets value.
    public final Object getValue() { return this.data; }

    // Draws self.
    public final void paint(Graphics g) { if(this.content != null) this.content.paint(g); }

    // Gets height.
    public final int getHeight() { return (this.content != null) ? this.content.getHeight() : 0; }

    // Gets width.
    public final int getWidth() { return (this.content != null) ? this.content.getWidth() : 0; }
}
