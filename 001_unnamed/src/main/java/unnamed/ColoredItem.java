/*
 * A Paintable whose drawing color can be changed, as PulsingBar does on every tick.
 */
package unnamed;

public interface ColoredItem extends Paintable {
    public abstract void setColor(int color);
}
