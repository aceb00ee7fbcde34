/*
 * Wraps one Paintable child in padding on each side, like a padded div. Its size is the child's
 * size plus the padding, and painting shifts the origin so that the child draws inside the
 * padding. Length and breadth set from outside reach a Positionable child with the padding
 * removed. getIntArray finds the offset of a target at any depth by recursing through nested
 * IntArrayProvider children and adding each level's padding.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * similar to a layout div - a padding box
 */
public final class LayoutBox implements ContentHolder, Positionable, IntArrayProvider
{
    private int left;
    private int right;
    private int top;
    private int bottom;
    /**
     * May be null; the box then measures as padding only and paints nothing.
     */
    private Paintable child;

    public LayoutBox(Paintable child, int paddingLeft, int paddingRight, int paddingTop, int paddingBottom)
    {
        this.child = child;
        this.left = paddingLeft;
        this.right = paddingRight;
        this.top = paddingTop;
        this.bottom = paddingBottom;
    }

    public LayoutBox(Paintable child, int paddingLeftRight, int paddingTopBottom)
    {
        // Uses one value for both left and right, and another for both top and bottom.
        this(child, paddingLeftRight, paddingLeftRight, paddingTopBottom, paddingTopBottom);
    }
    public LayoutBox(Paintable child, int paddingLeftTopRightBottom)
    {
        this(child, paddingLeftTopRightBottom, paddingLeftTopRightBottom);
    }


    public final Paintable getContent()
    {
        return this.child;
    }

    public final void setContent(Paintable p)
    {
        this.child = p;
    }

    public final void setInsets(int paddingLeft, int paddingRight, int paddingTop, int paddingBottom)
    {
        this.left = paddingLeft;
        this.right = paddingRight;
        this.top = paddingTop;
        this.bottom = paddingBottom;
    }

    public final int getLeft()
    {
        return left;
    }

    public final int getRight()
    {
        return right;
    }

    public final int getTop()
    {
        return top;
    }

    public final int getBottom()
    {
        return bottom;
    }

    public final int getWidth()
    {
        // For example, left 4, a child 20 wide and right 6 give a width of 30.
        return this.child != null ? this.left + this.child.getWidth() + this.right : this.left + this.right;
    }

    public final int getHeight()
    {
        return this.child != null ? this.top + this.child.getHeight() + this.bottom : this.top + this.bottom;
    }

    public final void paint(Graphics g)
    {
        if (this.child != null)
        {
            // Moves the origin to the padded corner so the child can paint at its own (0,0). The
            // translate back afterwards restores the caller's coordinate system.
            g.translate(this.left, this.top);
            this.child.paint(g);
            g.translate(-this.left, -this.top);
        }
    }

    //#region Positionable Members

    public final void setLength(int length)
    {
        // The child gets the length minus the vertical padding, so 100 with top 5 and bottom 5
        // gives 90; a child that is not Positionable is left untouched.
        if (this.child instanceof Positionable)
        {
            ((Positionable)this.child).setLength(length - this.top - this.bottom);
        }
    }

    public final void setBreadth(int breadth)
    {
        // Same as setLength, using left and right padding: 80 with 4 and 6 gives 70.
        if (this.child instanceof Positionable)
        {
            ((Positionable)this.child).setBreadth(breadth - this.left - this.right);
        }
    }

    //#endregion

    //#region IntArrayProvider Members

    public final int[] getIntArray(Paintable target)
    {
        if (target == this)
        {
            // The box's own position relative to itself is the origin.
            return new int[] {0, 0};
        }

        if (this.child == target)
        {
            // A direct child sits at the padding offset.
            return new int[] {this.left, this.top};
        }

        if (this.child instanceof IntArrayProvider)
        {
            // A deeper target is searched for through the child. The array it returns is shifted
            // in place by this box's padding, so offsets add up level by level; null means the
            // target was not found.
            int[] pos = ((IntArrayProvider)this.child).getIntArray(target);
            if (pos != null)
            {
                pos[0] += this.left;
                pos[1] += this.top;
            }
            return pos;
        }
        else
        {
            return null;
        }
    }

    //#endregion
}
