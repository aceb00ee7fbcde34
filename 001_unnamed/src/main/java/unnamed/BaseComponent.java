package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base view.
 */
public abstract class BaseComponent extends ViewBase implements Paintable {
	
	/**
	 * Width this view reports; layouts use it to align and size it.
	 */
	public abstract int getWidth();
	
	// Thing that paints itself!
	public abstract void paint(Graphics g);

}
