/*
 * Shows one Paintable target through a viewport, clipped to the view's size and shifted by a
 * scroll offset. On an axis whose flag bit is set, the visible size is the target's size capped by
 * maxWidth or maxHeight, which setBreadth and setLength store. On an axis without its bit, those
 * calls go to the target when it is Positionable. Each offset change is passed through
 * clampScroll, which keeps it between 0 and target size minus visible size. getIntArray maps child
 * positions into view coordinates by subtracting the offset.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Shows a part of another component and scrolls it.
 * Bit 1 of the flags enables horizontal, bit 2 vertical scrolling.
 */
public final class ScrollableView implements ContentHolder, Positionable, IntArrayProvider {

    private Paintable target;
    /**
     * The constructor sets this to 2, so only vertical scrolling is on and setBreadth forwards to
     * the target instead of storing maxWidth.
     */
    private int flags;

    /**
     * Both caps start at 0, so with the vertical bit set getHeight returns 0 until setLength is
     * called.
     */
    private int maxWidth;
    private int maxHeight;

    private int scrollX;
    private int scrollY;

    public ScrollableView(Paintable target, int accepts) {
        this.target = target;
        this.flags = 2;

        scrollX = 0;
        scrollY = 0;
    }

    public final int getScrollX() {
        return scrollX;
    }

    public final int getScrollY() {
        return scrollY;
    }

    /**
     * Upper bounds are applied first, then lower ones; because getMaxScrollX and getMaxScrollY are
     * never negative, the offset always ends in range. The target must be non-null, as those
     * methods read its size.
     */
    private void clampScroll() {
        if(scrollX > getMaxScrollX()) {
            scrollX = getMaxScrollX();
        }

        if(scrollY > getMaxScrollY()) {
            scrollY = getMaxScrollY();
        }

        if(scrollX < 0) {
            scrollX = 0;
        }
        if(scrollY < 0) {
            scrollY = 0;
        }
    }

    private void setScroll(int newScrollX, int newScrollY) {
        this.scrollX = newScrollX;
        this.scrollY = newScrollY;
        clampScroll();
    }

    /**
     * Scrolls vertically; the horizontal offset is left as it is.
     */
    public final void scrollBy(int dX, int dY) {
        // Only dY is applied.
        scrollY += dY;
        clampScroll();
    }

    /**
     * Scrolls so that the given component lies inside the visible area.
     */
    public final void ensureVisible(Paintable child) {
        int[] childPosition = null;

        if(child != null) {
            if(target == child) {
                // The target itself sits at the view origin, so its position is {0, 0}.
                childPosition = new int[2];
            } else if(this.target instanceof IntArrayProvider) {
                childPosition = ((IntArrayProvider) target).getIntArray(child);
            }
        }

        if(childPosition == null) {
            return;
        }

        if((this.flags & 1) != 0) {
            int minimum = childPosition[0];
            int maximum = minimum + child.getWidth();

            // The bottom edge is checked before the top edge, so a child taller than the view ends
            // with its top aligned. For example, with view height 100, scrollY 0, and a child at y
            // 150 with height 30, scrollY becomes 80, showing rows 80 to 180.
            if(maximum > scrollX + getWidth()) {
                setScroll(maximum - getWidth(), scrollY);
            }

            if(minimum < scrollX) {
                setScroll(minimum, scrollY);
            }
        }

        if((flags & 2) != 0) {
            int minimum = childPosition[1];
            int maximum = minimum + child.getHeight();

            if(maximum > scrollY + getHeight()) {
                setScroll(scrollX, maximum - getHeight());
            }

            if(minimum < scrollY) {
                setScroll(scrollX, minimum);
            }
        }
    }

    public final Paintable getContent() {
        return target;
    }

    public final void setContent(Paintable newTarget) {
        this.target = newTarget;
    }

    public final void paint(Graphics g) {
        if(target != null) {
            int originalX = g.getClipX();
            int originalY = g.getClipY();
            int originalW = g.getClipWidth();
            int originalH = g.getClipHeight();
            // Intersects the caller's clip with the rectangle from 0,0 to getWidth,getHeight. A
            // clip 200 high over a view 100 high becomes 100 high, and a clip wholly outside gets
            // zero width or height.
            int clipX1 = Math.max(originalX, 0);
            int clipY1 = Math.max(originalY, 0);
            int clipX2 = Math.min(originalX + originalW, getWidth());
            int clipY2 = Math.min(originalY + originalH, getHeight());
            int clipW = Math.max(0, clipX2 - clipX1);
            int clipH = Math.max(0, clipY2 - clipY1);


            g.setClip(clipX1, clipY1, clipW, clipH);
            // Translation and clip are undone afterwards, so the caller's Graphics state is left
            // as it was.
            g.translate(-scrollX, -scrollY);
            target.paint(g);
            g.translate(scrollX, scrollY);
            g.setClip(originalX, originalY, originalW, originalH);
        }
    }

    public final int getWidth() {
        if(target != null) {

            if((flags & 1) != 0) {
                return Math.min(target.getWidth(), maxWidth);
            } else {
                return target.getWidth();
            }
        } else {
            return 0;
        }
    }

    public final int getHeight() {
        if(target != null) {
            if ((flags & 2) != 0) {
                return Math.min(target.getHeight(), maxHeight);
            } else {
                return target.getHeight();
            }
        } else {
            return 0;
        }
    }

    public final int getMaxScrollX() {
        // For example, a target 300 wide in a view 100 wide allows offsets 0 to 200.
        return Math.max(0, target.getWidth() - getWidth());
    }

    public final int getMaxScrollY() {
        return Math.max(0, target.getHeight() - getHeight());
    }

    public final void setLength(int length) {
        if((flags & 2) != 0) {
            maxHeight = length;
            clampScroll();
        } else {
            if(target instanceof Positionable) {
                ((Positionable) target).setLength(length);
            }
        }
    }

    public final void setBreadth(int breadth) {
        if((flags & 1) != 0) {
            maxWidth = breadth;
            clampScroll();
        } else if (target instanceof Positionable) {
            ((Positionable) target).setBreadth(breadth);
        }
    }

    public final int[] getIntArray(Paintable child) {
        if(child == this) {
            return new int[2];
        } else {
            // The target must be an IntArrayProvider; it returns a position in target coordinates,
            // or null. The array it returns is shifted in place into view coordinates.
            int[] position = ((IntArrayProvider) target).getIntArray(child);

            if(position != null) {
                position[0] -= scrollX;
                position[1] -= scrollY;
            }
            return position;
        }
    }
}
