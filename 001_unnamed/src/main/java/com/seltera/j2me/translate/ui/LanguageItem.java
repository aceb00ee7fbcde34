/*
 * A selectable component that draws a padded item on a gradient background. When its visible state
 * changes it recolours the gradient and sets or clears the owner's action label, and refresh asks
 * the MainView to translate. Sizing and painting both first recompute the content's minimum width
 * from the owner's width, so the reported width and height match what is drawn.
 */
package com.seltera.j2me.translate.ui;

import javax.microedition.lcdui.Graphics;

import unnamed.AlignedItem;
import unnamed.BaseComponent;
import unnamed.GradientFill;
import unnamed.LayoutBox;
import unnamed.LayoutPanel;
import unnamed.Messages;
import unnamed.Paintable;

/**
 * A selectable item that shows its content on a gradient background
 * and starts a translation when activated.
 */
public final class LanguageItem extends BaseComponent {
    private MainView        midlet;    
    private AlignedItem     content;
	private LayoutPanel	    itemView;
    /**
     * Kept as a field so setVisible can recolour the existing gradient in place instead of
     * rebuilding the panel.
     */
    private GradientFill    gradient;
    
    public LanguageItem(Paintable fadingItem, MainView midlet, 
            ScreenMetrics metrics) {
        this.midlet = midlet;
        // The third padding value is two-thirds of the spacing, truncated by the int cast: a
        // spacing of 10 gives 6, and 9 gives 6.
        content = new AlignedItem(new LayoutBox(fadingItem, 
                metrics.getSpacing(),
                metrics.getSpacing(),
                (int)(metrics.getSpacing()/1.5),
                metrics.getSpacing()),
                0, 
                0);
        gradient = new GradientFill(1,
				UiResources.getColor(UiResources.fadeTopColor),
				UiResources.getColor(UiResources.fadeBottomColor));
		itemView = new LayoutPanel(content, gradient);
        
        setEnabled(true);
    }

    /**
     * Switch the background colors and the soft label to match the
     * new state.
     * 
     * @param visible the new state
     */
    public void 
    setVisible(boolean visible) {
        // Only an actual change of state updates the colours and label; a repeated call with the
        // same value skips both, and owner must be non-null whenever the state does change.
        if(isVisible() && !visible) {
            owner.setActionLabel(null);
            gradient.setColors(
                    UiResources.getColor(UiResources.fadeTopColor),
                    UiResources.getColor(UiResources.fadeBottomColor));
        } else if(!isVisible() && visible) {
            owner.setActionLabel(Messages.get("C_SELECT"));
            gradient.setColors(
	                UiResources.getColor(
	                        UiResources.activatedFadeTopColor),
	                UiResources.getColor(
	                        UiResources.activatedFadeBottomColor));
        }
        super.setVisible(visible);
    }
    
    /**
     * Start a translation, if a view is attached.
     */
    public void refresh() {
        // With no view attached, refresh does nothing.
        if(midlet != null) {
            midlet.translate();
        }
    }
    
    /**
     * Update the content size to the owner's layout width.
     */
    private void updateImage() {
        if(owner != null) {
        	// The minimum width is two-fifths of the owner's width: an owner width of 240 gives
        	// (480) / 5 = 96.
        	content.setMinWidth((owner.getWidth() << 1) / 5);
        	itemView.updateLayout();
        }
    }
        
    public int 
    paint(Graphics g, int x, int y, int width, int height) {
        // The origin is shifted so paint(Graphics) draws at (x, y) and is then restored; width and
        // height are ignored and 0 is always returned.
        g.translate(x, y);
        this.paint(g);
        g.translate(-x, -y);
        return 0;
    }

    public int 
    getHeight2() {
        // Unlike getHeight, this reads the panel height without first recomputing the minimum
        // width.
        return itemView.getHeight();
    }

    public void 
    paint(Graphics g) {
    	updateImage();
    	itemView.paint(g);
    }

    public int 
    getWidth() {
        updateImage();
        return itemView.getWidth();
    }

    public int 
    getHeight() {
        updateImage();
        return itemView.getHeight();
    }
}
