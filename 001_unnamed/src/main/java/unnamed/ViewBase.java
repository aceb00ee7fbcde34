/*
 * Base for views owned by a TileList. It keeps visible, focused and enabled flags, all false at
 * construction, and an owner that is set later. Subclasses supply painting, height and refresh,
 * and handleGameAction returns 0 unless overridden.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class ViewBase {
    protected TileList owner;
    /**
     * These flags are package-private, so classes in this package can read them directly.
     */
    boolean visible;
    boolean focused;
    boolean enabled;

    // Public methods.
    // ---------------

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    
    public int handleGameAction(int gameAction) {
        return 0;
    }
    
    public final void setFocused(boolean focused) {
        this.focused = focused;
    }

    public final boolean isFocused() {
        return this.focused;
    }
    
    public void setOwner(TileList owner) {
        this.owner = owner;
    }
    
    public final boolean isVisible() {
        return this.visible;
    }
    
    public void setVisible(boolean visible) {
        this.visible = visible;
    }


    public ViewBase() {
        this.visible = false;
        this.focused = false;
        this.enabled = false;
        this.owner = null;
    }


    // Abstract public methods.
    // ------------------------
    
    public abstract int paint(Graphics g, int x, int y, int width, int height);
    
    public abstract int getHeight2();

    public abstract void refresh();
}
