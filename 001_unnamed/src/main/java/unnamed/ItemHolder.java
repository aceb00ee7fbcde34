/*
 * Panel that shows a single Paintable, or nothing when it has none. It reports the target's size
 * and paints it with the graphics origin moved to the body position.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ItemHolder extends Panel {

    private Paintable target;

    public ItemHolder() {
        this(null);
    }

    private ItemHolder(Paintable target) {
        this.target = target;
    }
    

    // Public methods.
    // ---------------

    public final void setTarget(Paintable target) {
        this.target = target;
    }
    

    // Public Paintable interface implementation.
    // ------------------------------------------

    public final int getWidth2() {
        // Returns 0 without a target, like getHeight.
        if (this.target != null)
            return this.target.getWidth();
        else
            return 0;
    }
    
    public final int getHeight() {
        if (this.target != null)
            return this.target.getHeight();
        else
            return 0;
    }
    
    public final void paintBody(Graphics g, int x, int y, int width, int height) {
        if (this.target != null) {
            // The target paints at its own origin, so the origin is moved to x, y and moved back
            // afterwards. The width and height are not passed on.
            g.translate(x, y);
            this.target.paint(g);
            g.translate(-x, -y);
        }
    }
    
    public void onLayout(ScreenCanvas screen) {
    }

    public void onAttached(ScreenCanvas screen) {
        // Attaching runs the same layout hook, which does nothing here unless a subclass overrides
        // it.
        onLayout(screen);
    }

    public void onKeyPressed(int keyCode) {
    }
    
    public final void setStyle(int style) {
    }
}
