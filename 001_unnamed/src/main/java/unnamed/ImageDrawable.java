/*
 * Paints an optional image with its top-left corner at the origin and reports the image's size. A
 * null image paints nothing and measures 0 by 0.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageDrawable implements Paintable {
	private Image image;
	
	public ImageDrawable(Image img) {
		image = img;
	}
	
	public final void paint(Graphics g) {
		if (image != null) {
			g.drawImage(image, 0, 0, Graphics.LEFT|Graphics.TOP);
		}
	}
	
	public final int getWidth() {
		if (image != null) return image.getWidth(); else return 0;
	}
	
	public final int getHeight() {
		if (image != null) return image.getHeight(); else return 0;
	}
	
}
