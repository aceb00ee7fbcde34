package com.seltera.j2me.translate.ui;

import javax.microedition.lcdui.Font;

import unnamed.AlignedItem;
import unnamed.ImageDrawable;
import unnamed.ItemHolder;
import unnamed.LayoutBox;
import unnamed.LayoutPanel;
import unnamed.Positionable;
import unnamed.ScreenCanvas;
import unnamed.TextLabel;
import unnamed.Theme;
import unnamed.VerticalLayout;

/**
 * Heading strip: a column whose child 0 is the heading image and whose optional child 1 is the
 * message bar.
 */
public final class HeadingPanel extends ItemHolder {
    private VerticalLayout   column;
    private TextLabel       heading;
    private Positionable     messageBar;
    private Positionable     panel;

    public 
    HeadingPanel(TranslateMIDlet midlet) {
        column = new VerticalLayout();
        column.setAnchor(0, 2);
        column.addChild(new AlignedItem(new ImageDrawable(
			midlet.getScreenMetrics().loadHeadingImage())));
        
        // The heading text is replaced by showMessage before being shown.
        heading = new TextLabel("Phrases", 
           Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL), 
           Theme.getColor(10));
        
        messageBar  = new LayoutPanel(new AlignedItem(
        		new LayoutBox(heading, 
        				midlet.getScreenMetrics().getIconSize(), 
        				midlet.getScreenMetrics().getPadding()), 
        		2, 1), 
    			UiResources.getColor(UiResources.headerBarColor));
        // The panel around the column is the target; the bar below the image is added as child 1
        // when needed.
        panel = new LayoutPanel(column, Theme.getColor(0));

        setTarget(panel);
    }
    
    public void
    onLayout(ScreenCanvas canvas) {
        // The superclass runs first, and refreshLayout then reads the width from getCanvas().
        super.onLayout(canvas);
        refreshLayout();
    }
    
    public void
    refreshLayout() {
        if(getCanvas() != null) {
            // Width is set only when a canvas is attached; layout is redone either way.
            panel.setBreadth(getCanvas().getWidth());
        }
        repaint();
    }
    
    /**
     * Show the message. If the message is null, then do not show
     * any message. Otherwise show it below the heading image.
     * 
     * @param message the message to show, or null for none
     */
    public void
    showMessage(String message) {
        if(message == null) {
            // A count of 1 keeps only the heading image and drops the message bar.
            column.resize(1);
        } else {
            this.heading.setText(message);
            column.resize(2);
            // Slot 1 is set on every call, so the same bar comes back after an earlier call shrank
            // the column to one child.
            column.setChild(1, messageBar);
        }
        // Both branches end here, so the width and the repaint follow the new child count.
        refreshLayout();
    }
}
