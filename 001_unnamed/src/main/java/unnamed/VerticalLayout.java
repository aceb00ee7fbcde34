/*
 * Stacks child items from top to bottom with a gap of anchorX pixels between them, and places each
 * one horizontally within the widest child according to the alignment value. paint, getHeight and
 * getIntArray walk the children in the same order with the same gap, so the positions they compute
 * agree. setLength shares a target height among the children that are Positionable. getIntArray
 * finds the offset of a given item and looks inside nested IntArrayProvider children when the item
 * is not a direct child.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Vertically packed layout.
 */
public final class VerticalLayout 
        extends ItemContainer
        implements Positionable, IntArrayProvider {
	
    public VerticalLayout() {
        super(2);
    }
    
    /**
     * Case 1 puts the child at the left edge, case 2 centres it (width 100 and child width 40 give
     * 30) and case 3 puts it against the right edge; any other value throws.
     */
    private int alignOffset(int width, int cwidth) {
        switch (alignment) {
        case 1:
            return 0;
        case 2:
            return (width - cwidth) / 2;
        case 3:
            return width - cwidth;
        default:
            throw new IllegalStateException("Alignment " + alignment + " is invalid");
        }
    }
    
    public final void paint(Graphics g) {
        // Draw the child elements
        int yOffset = 0;
        int width = getWidth();
        
        int g_cy = g.getClipY();
        int g_ch = g.getClipHeight();
        
        int n = size();
        for (int i = 0; i < n; ++i) {
            Paintable item = getChild(i);
            if (item != null) {
                int h = item.getHeight();
                
                // Children outside the clip rows are not painted, but yOffset still moves past
                // them, so later children keep their positions.
                if (ImageUtil.rangesOverlap(yOffset, h, g_cy, g_ch)) {
                    int xOffset = alignOffset(width, item.getWidth());
                    // Translating back after each paint restores the origin for the next child.
                    g.translate(xOffset, yOffset);
                    item.paint(g);
                    g.translate(-xOffset, -yOffset);
                }
                
                yOffset += h + anchorX;
            }
        }
    }
    
    public final int getHeight() {
        int h = 0;
        for (int i = 0; i < size(); ++i) {
            h += getChild(i).getHeight();
            // The gap is added only between children, so three children of height 10 with anchorX
            // 4 give 38.
            if (i + 1 < size()) h += anchorX;
        }
        return h;
    }
    
    public final int getWidth() {
        int width = 0;
        for (int i = 0; i < size(); ++i) {
            if (getChild(i).getWidth() > width) {
                width = getChild(i).getWidth();
            }
        }
        return width;
    }
    
    /**
     * The gaps and the heights of fixed children are taken off first, and what remains is shared
     * evenly among the Positionable children. A child that ends up shorter than its share leaves
     * the flexible set, its height is then treated as fixed, and the sharing starts over. For
     * length 100, anchorX 5 and three children, one of them fixed at 20, 70 remains, so each of
     * the two flexible children is first offered 35.
     */
    public final void setLength(int length) {
        int restLength = length 
            - anchorX * Math.max(0, size() - 1);
        
        Vector flex = new Vector();
        for (int i = 0; i < size(); ++i) {
            if (getChild(i) instanceof Positionable) {
                flex.addElement(getChild(i));
            } else {
                restLength -= getChild(i).getHeight();
            }
        }
        boolean invalid = true;
        while (invalid) {
            invalid = false;
            int left = restLength;
            for (int i = 0; i < flex.size(); ++i) {
                Positionable item = (Positionable) flex.elementAt(i);
                // Calculate the available length
                int r = left / (flex.size() - i);
                item.setLength(r);
                if (item.getHeight() < r) {
                    // This element is too small. It gets removed and the calculation
                    // is restarted.
                    flex.removeElement(item);
                    --i;
                    restLength -= item.getHeight();
                    invalid = true;
                }
                left -= item.getHeight();
            }
        }
    }
    
    public final void setBreadth(int breadth) {
        for (int i = 0; i < size(); ++i) {
            if (getChild(i) instanceof Positionable) {
                ((Positionable) getChild(i)).setBreadth(breadth);
            }
        }
    }
    
    public final int[] getIntArray(Paintable target) {
        // The layout's position relative to itself is {0, 0}.
        if (target == this) return new int[2];
        
        // The first pass checks direct children only; with children of height 30 and 40 and
        // anchorX 5, the second child's y is 35.
        int yOffset = 0;
        int width = getWidth();
        
        int n = size();
        for (int i = 0; i < n; ++i) {
            Paintable item = getChild(i);
            if (item != null) {
                if (target == item) {
                    return new int[] { alignOffset(width, item.getWidth()), yOffset };
                }
                yOffset += item.getHeight() + anchorX;
            }
        }

        yOffset = 0;
        
        // The second pass asks nested providers and adds this child's own offset to the position
        // they return, so the result is relative to this layout; null means the target was not
        // found anywhere below.
        for (int i = 0; i < n; ++i) {
            Paintable item = getChild(i);
            if (item instanceof IntArrayProvider) {
                int [] array = ((IntArrayProvider) item).getIntArray(target);
                if (array != null) {
                    array[0] += alignOffset(width, item.getWidth());
                    array[1] += yOffset;
                    return array;
                }
            }
            if (item != null) {
                yOffset += item.getHeight() + anchorX;
            }
        }
        
        return null;
    }
    
}
