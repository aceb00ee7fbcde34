/*
 * Periodic updater that makes an item pulse. Each tick advances a phase through -10 to 9 and
 * recolors the source with a blend of the two colors. Size and painting are passed straight to the
 * source.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class PulsingBar extends PeriodicUpdater {

	private static final int PULSE_RANGE = 10;

    private int minColor;
    private int maxColor;
    private int phase;
    private ColoredItem source;

    public PulsingBar(int period, ColoredItem source, int minColor, int maxColor) {
	    super(period);
	    this.source = source;
	    this.minColor = minColor;
	    this.maxColor = maxColor;
	    this.phase = -PULSE_RANGE;
	    source.setColor(computeColor());
    }
    
    private int computeColor() {
	    // f is the absolute phase divided by 10. Phase -10 gives full minColor, phase 0 gives full
	    // maxColor, and phase 5 takes half of each.
	    float f = Math.abs((float) phase) / PULSE_RANGE;
	    return ImageUtil.scaleColor(minColor, f) +
	           ImageUtil.scaleColor(maxColor, 1f - f);
    }
    
    protected final void onTick() {
	    phase++;
	    // Wrapping from 10 back to -10 makes the color swing from min to max and back every 20
	    // ticks.
	    if (phase >= PULSE_RANGE) {
		    phase = -PULSE_RANGE;
	    }

	    if (source != null) {
		    source.setColor(computeColor());
	    }
	}
	
	public final void paint(Graphics g) {
		if (source != null) {
			source.paint(g);
		}
	}
	
	public final int getHeight() {
		if (source != null) {
			return source.getHeight();
		} else {
			return 0;
		}
	}
	
	public final int getWidth() {
		if (source != null) {
			return source.getWidth();
		} else {
			return 0;
		}
	}
}
