/*
 * Abstract Paintable that holds an ordered, resizable list of child Paintables plus an anchor x
 * and an alignment code. Width, height and painting are left to subclasses.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class ItemContainer implements Paintable {

    /**
     * Anchor and alignment are set together by setAnchor, which accepts only alignments 1 to 3 and
     * stores nothing when the check fails.
     */
    protected int anchorX;
    protected int alignment;

    private Vector children;

    protected ItemContainer(int align) {
        this.children = new Vector();
        // The starting alignment of 2 falls inside the range setAnchor accepts.
        this.alignment = 2;
    }


    // Public methods.
    // ---------------

    public final void setAnchor(int x, int alignment) {
        if (alignment < 1 || alignment > 3) {
            throw new IllegalArgumentException("Alignment value " + alignment + " is invalid.");
        }

        this.anchorX = x;
        this.alignment = alignment;
    }


    // Children handling.
    // -------------------
    
    public final int size() {
        return this.children.size();
    }
    
    public final Paintable getChild(int index) {
        return (Paintable) this.children.elementAt(index);
    }
    
    public final void resize(int size) {
        // Vector.setSize pads with null when growing and drops trailing children when shrinking,
        // so getChild can return null after a resize.
        this.children.setSize(size);
    }
    
    public final void setChild(int index, Paintable child) {
        // The index must already exist, or setElementAt throws ArrayIndexOutOfBoundsException;
        // call resize first to make room.
        this.children.setElementAt(child, index);
    }
    
    public final void addChild(Paintable child) {
        this.children.addElement(child);
    }


    // Public Paintable interface implementation.
    // ------------------------------------------

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract void paint(Graphics graphics);
}
