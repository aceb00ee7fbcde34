/*
 * Lays children out in a row. paint draws each child at a running x, setBreadth shares a given
 * width among resizable children, setLength passes one height to all of them, and getIntArray
 * finds a child's or descendant's offset. All of these move x by each child's width plus anchorX,
 * so paint and getIntArray agree on positions. Vertical placement comes from the inherited
 * alignment value through alignOffset.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Lays children out left to right, spacing them by anchorX and aligning
 * each vertically within the tallest child.
 */
public final class HorizontalBox extends ItemContainer implements Positionable,
		IntArrayProvider {
	public HorizontalBox() {
		super(2);
	}

	/**
	 * For a row height of 30 and a child height of 10: 1 gives 0, 2 gives 10, 3 gives 20. Any
	 * other value throws.
	 */
	private int alignOffset(int height, int childHeight) {
		// Vertical offset depends on alignment:
		switch (this.alignment) {
		case 1: /* top */
			return 0;
		case 2: /* center */
			return (height - childHeight) / 2;
		case 3: /* bottom */
			return height - childHeight;
		default:
			throw new IllegalStateException("Alignment " + this.alignment
					+ " is invalid");
		}
	}

	public void paint(Graphics g) {
		int x = 0;
		int height = getHeight();
		int clipx = g.getClipX();
		int clipwidth = g.getClipWidth();
		for (int i = 0; i < this.size(); i++) {
			Paintable elem;
			if ((elem = this.getChild(i)) != null) {
				// Children outside the horizontal clip are skipped but still move x, so later
				// children keep their positions. Null children take no space.
				if (ImageUtil.rangesOverlap(x, elem.getWidth(), clipx,
						clipwidth)) {
					int v = alignOffset(height, elem.getHeight());
					g.translate(x, v);
					elem.paint(g);
					g.translate(-x, -v);
				}
				x += elem.getWidth() + this.anchorX;
			}
		}
	}

	/**
	 * The row is as tall as its tallest child; an empty box has height 0.
	 */
	public int getHeight() {
		int max = 0;

		for (int i = 0; i < this.size(); ++i) {
			if (getChild(i).getHeight() > max) {
				max = getChild(i).getHeight();
			}
		}
		return max;
	}

	/**
	 * Gaps come only between neighbours. Widths 10, 20 and 30 with anchorX 5 give 70.
	 */
	public int getWidth() {
		int w = 0;
		for (int i = 0; i < this.size(); ++i) {
			w += getChild(i).getWidth();
			if (i + 1 < this.size())
				w += this.anchorX;
		}
		return w;
	}

	public void setLength(int l) {
		for (int i = 0; i < this.size(); ++i) {
			if (getChild(i) instanceof Positionable)
				((Positionable) getChild(i)).setLength(l);
		}
	}

	public void setBreadth(int b) {
		// The gaps are reserved first. Three children with anchorX 5 reserve 10; with no children,
		// max keeps this at 0.
		int rem = b - this.anchorX * Math.max(0, this.size() - 1);
		// Make vector of all positionable
		Vector positionable = new Vector();
		for (int i = 0; i < this.size(); ++i) {
			if (getChild(i) instanceof Positionable)
				positionable.addElement(getChild(i));
			else
				rem -= getChild(i).getWidth();
		}
		// Decrement the rem size by every parts size
		boolean removed = true;
		// Each pass splits what is left evenly among the remaining children. A child that ends up
		// narrower than its share drops out, its width comes off rem, and the pass repeats until
		// none drops out. For example, with b=100, anchorX 0, child A fixed at 20 and child B
		// resizable, A is offered 50 and drops out, then B gets 80.
		while (removed) {
			removed = false;
			int r = rem;
			for (int i = 0; i < positionable.size(); ++i) {
				Positionable c = (Positionable) positionable.elementAt(i);
				int k = r / (positionable.size() - i);
				c.setBreadth(k);
				if (c.getWidth() < k) {
					positionable.removeElement(c);
					--i;
					rem -= c.getWidth();
					removed = true;
				}
				r -= c.getWidth();
			}
		}
	}

	/**
	 * Returns the offset of target relative to this box, searching direct children first and then
	 * nested providers; null when target is not found.
	 */
	public int[] getIntArray(Paintable target) {
		if (target == this) {
			return new int[2];
		}
		// Direct children are checked first, so a direct match wins over a deeper one.
		int h = getHeight();
		int x = 0;
		for (int i = 0; i < this.size(); i++) {
			Paintable elem;
			if ((elem = getChild(i)) != null) {
				if (target == elem) {
					return new int[] { x, alignOffset(h, elem.getHeight()) };
				}
				x += elem.getWidth() + this.anchorX;
			}
		}
		// Second pass: a nested offset gets the child's x and vertical alignment added. A child at
		// x=40 in a row of height 30, height 10, centred, with nested offset (3,4), gives (43,14).
		x = 0;
		for (int i = 0; i < this.size(); i++) {
			Paintable elem;
			int[] offset;
			if ((elem = getChild(i)) instanceof IntArrayProvider
					&& (offset = ((IntArrayProvider) elem).getIntArray(target)) != null) {
				offset[0] += x;
				offset[1] += alignOffset(h, elem.getHeight());
				return offset;
			} else if (elem != null)
				x += elem.getWidth() + this.anchorX;
		}
		return null;

	}
}
