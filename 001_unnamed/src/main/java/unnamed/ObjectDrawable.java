/*
 * Paintable that also exposes an associated object through getValue.
 */
package unnamed;

public interface ObjectDrawable extends Paintable {
	
	public Object getValue();
	
}
