package unnamed;

import javax.microedition.lcdui.Graphics;

/** 
* LayoutPanel holds a content and a background.
*/
public final class LayoutPanel implements ContentHolder, Paintable, Positionable {
	private Paintable inner = null;
	/**
	 * The background is painted first, so it sits under the content.
	 */
	private Positionable background = null;
	
	public LayoutPanel(Paintable inner, Positionable background) {
		this.inner = inner;
		this.background = background;
	}

	public LayoutPanel(Paintable inner, int backgroundColor) {
		// A ColorBlock of the given colour acts as the background.
		this(inner, new ColorBlock(backgroundColor,0,0));
	}

	/**
	 * Resizes the background to the content's size; with no content both are 0.
	 */
	public final void updateLayout() {
		if (background != null) {
			background.setLength(getHeight());
			background.setBreadth(getWidth());
		}						
	}

	public final void setBackgroundColor(int backgroundColor) {
		background = new ColorBlock(backgroundColor,0,0);
	}
	
	public final void paint(Graphics g) {
		if (background != null) {
			// Resize on every paint so the background follows content size changes.
			updateLayout();
			background.paint(g);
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
	 * Ignored unless the content is Positionable; only then is the background resized.
	 */
	public final void setLength(int length) {
		if (inner instanceof Positionable) {
			((Positionable)inner).setLength(length);
			updateLayout();
		}
	}

	public final void setBreadth(int breadth) {
		if (inner instanceof Positionable) {
			((Positionable)inner).setBreadth(breadth);
			updateLayout();
		}
	}
	
}
