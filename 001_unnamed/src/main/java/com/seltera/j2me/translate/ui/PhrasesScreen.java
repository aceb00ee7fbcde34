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

public final class PhrasesScreen extends ItemHolder {
    private VerticalLayout   phrases;
    private TextLabel       heading;
    private Positionable     listItem;
    private Positionable     bottomBar;

    public 
    PhrasesScreen(TranslateMIDlet midlet) {
        phrases = new VerticalLayout();
        phrases.setAnchor(0, 2);
        phrases.addChild(new AlignedItem(new ImageDrawable(
			midlet.getScreenMetrics().loadHeadingImage())));
        
        // The heading text is replaced by showMessage before being shown.
        heading = new TextLabel("Phrases", 
           Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL), 
           Theme.getColor(10));
        
        listItem  = new LayoutPanel(new AlignedItem(
        		new LayoutBox(heading, 
        				midlet.getScreenMetrics().getIconSize(), 
        				midlet.getScreenMetrics().getPadding()), 
        		2, 1), 
    			UiResources.getColor(UiResources.headerBarColor));
        // Only the phrases column is the target; the bar below the image is added as child 1 when
        // needed.
        bottomBar = new LayoutPanel(phrases, Theme.getColor(0));

        setTarget(bottomBar);
    }
    
    public void
    onLayout(ScreenCanvas canvas) {
        super.onLayout(canvas);
        refreshLayout();
    }
    
    public void
    refreshLayout() {
        if(getCanvas() != null) {
            // Width is set only when a canvas is attached; layout is redone either way.
            bottomBar.setBreadth(getCanvas().getWidth());
        }
        repaint2();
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
            phrases.resize(1);
        } else {
            this.heading.setText(message);
            phrases.resize(2);
            phrases.setChild(1, listItem);
        }
        refreshLayout();
    }
}
