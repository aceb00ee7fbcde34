/*
 * Draws a filled isosceles triangle arrow inside a size-by-size square whose corner is at the
 * current origin. The arrow points one of four ways, chosen by a direction code from 1 to 4, and
 * its colour can be changed after construction.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ArrowSprite implements ColoredItem, Paintable
{
    private int color;
    private int size;
    private int direction;

    /**
     * Rejects any direction outside 1 to 4 with IllegalArgumentException, but color and size are
     * already stored when it does.
     */
    public ArrowSprite(int size, int direction, int color)
    {
        this.color = color;
        this.size = size;

        if (direction >= 1 && direction <= 4)
        {
            this.direction = direction;
        }
        else
        {
            throw new IllegalArgumentException("Illegal direction " + direction);  
        }
    }

    /**
     * Both arguments are ignored; always a size 7 right-pointing arrow in the theme foreground
     * colour.
     */
    public ArrowSprite(int direction, int level)
    {
        this(7, 2, Theme.getColor(Theme.FOREGROUND));
    }

    public final void setColor(int color)
    {
        this.color = color;
    }

    public final int getWidth()
    {
        return this.size;
    }

    /**
     * Direction 1 puts the apex on the left edge, 2 on the right, 3 at the top and 4 at the
     * bottom, with the apex at size / 2. For size 7, direction 2 fills (0,0), (0,7) and (7,3).
     */
    public final void paint(Graphics g)
    {
        int p1x, p2x, p1y, p2y, p3x, p3y;

        switch (this.direction)
        {
            case 1:
                p1x = this.size;
                p1y = 0;
                p2x = this.size;
                p2y = this.size;
                p3x = 0;
                p3y = this.size / 2;
                break;
            case 2:
                p1x = 0;
                p1y = 0;
                p2x = 0;
                p2y = this.size;
                p3x = this.size;
                p3y = this.size / 2;
                break;
            case 3:
                p1x = 0;
                p1y = this.size;
                p2x = this.size;
                p2y = this.size;
                p3x = this.size / 2;
                p3y = 0;
                break;
            case 4:
                p1x = 0;
                p1y = 0;
                p2x = this.size;
                p2y = 0;
                p3x = this.size / 2;
                p3y = this.size;
                break;
            // The constructors validate direction and nothing else assigns it, so this branch is
            // not reached.
            default:
                throw new IllegalStateException("Illegal direction " +
                        this.direction);
        }

        g.setColor(this.color);
        g.fillTriangle(p1x, p1y, p2x, p2y, p3x, p3y);
    }

    public final int getHeight()
    {
        return this.size;
    }
    
    public final void setArrowColor(int color)
    {
        this.color = color;
    }
}
