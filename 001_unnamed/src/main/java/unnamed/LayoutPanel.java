package unnamed;

import javax.microedition.lcdui.Graphics;

/** 
* LayoutPanel holds a content and an overlay.
*/
public final class LayoutPanel implements ContentHolder, Paintable, Positionable {
	private Paintable inner = null;
	/**
	 * The overlay is painted first, so it sits under the content.
	 */
	private Positionable overlay = null;
	
	public LayoutPanel(Paintable inner, Positionable overlay) {
		this.inner = inner;
		this.overlay = overlay;
	}

	public LayoutPanel(Paintable inner, int width) {
		// A ColorBlock of the given width acts as the overlay.
		this(inner, new ColorBlock(width,0,0));
	}

	/**
	 * Resizes the overlay to the content's size; with no content both are 0.
	 */
	public final void updateLayout() {
		if (overlay != null) {
			overlay.setLength(getHeight());
			overlay.setBreadth(getWidth());
		}						
	}

	public final void setOverlaySize(int width) {
		overlay = new ColorBlock(width,0,0);
	}
	
	public final void paint(Graphics g) {
		if (overlay != null) {
			// Resize on every paint so the overlay follows content size changes.
			updateLayout();
			overlay.paint(g);
		}
	
		if (inner != null) {
			inner.paint(g);
		}
	}

	public final int getWidth() {
		if (inner != null) return inner.getWidth(); else return 0;
	}

	public final int getHeight() {
		if (inner != null) return inner.getHeight(); else return 0;
	}

	public final Paintable getContent() { return inner; }
	
	public final void setContent(Paintable inner) {
		this.inner = inner;
		updateLayout();
	}

	/**
	 * Ignored unless the content is Positionable; only then is the overlay resized.
	 */
	public final void setLength(int l) {
		if (inner instanceof Positionable) {
			((Positionable)inner).setLength(l);
			updateLayout();
		}
	}

	public final void setBreadth(int b) {
		if (inner instanceof Positionable) {
			((Positionable)inner).setBreadth(b);
			updateLayout();
		}
	}
	
}
