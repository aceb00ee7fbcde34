/*
 * Supplies a title, labels by index and an icon, and resolves a named option from a MIDlet and a
 * suggested int.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public interface ItemProvider {

	String getTitle();

	String getLabel(int i);

	Image getIcon();

	public int resolveOption(MIDlet midlet, String name, int suggested);

}
