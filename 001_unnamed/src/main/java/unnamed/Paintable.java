package unnamed;

import javax.microedition.lcdui.Graphics;

// Object that can draw and measure itself.
public interface Paintable {
    /**
     * Size in pixels, used by containers to lay out the item.
     */
    public int getWidth();
    public int getHeight();
    public void paint(Graphics g);
}
