package com.seltera.j2me.translate.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AlignedItem;
import unnamed.BaseComponent;
import unnamed.ImageDrawable;
import unnamed.LayoutPanel;
import unnamed.Messages;

/**
 * An image item that shows one image normally and another one when
 * selected, and notifies a single listener when activated.
 */
public final class ImageToggleItem extends BaseComponent {
    private Image                   image;
    private Image                   selectedImage;
    private MainView                listener;
    private AlignedItem             itemView;
    private LayoutPanel				itemWrapper;
    
    /**
     * Create a new toggleable image.
     * 
     * @param selectedImage  the image to show when selected
     * @param image          the image to show when not selected
     * @param listener       the listener that responds to activation, or null for no response
     */
    public ImageToggleItem(Image selectedImage, Image image, MainView listener) {
        this.listener = listener;
        this.selectedImage = selectedImage;
        this.image = image;
        this.itemView = new AlignedItem(new ImageDrawable(image));
        this.itemWrapper = new LayoutPanel(itemView, null);
        setEnabled(true);
    }

    /**
     * Switch the shown image and the soft label to match the
     * new state.
     * 
     * @param visible the new state
     */
    public void 
    setVisible(boolean visible) {
        // Losing visibility while selected restores the normal image; gaining it while unselected
        // shows the selected image.
        if(isVisible() && !visible) {
            owner.setActionLabel(null);
            itemView = new AlignedItem(new ImageDrawable(image));
            itemWrapper = new LayoutPanel(itemView, null);
        } else if(!isVisible() && visible) {
            itemView = new AlignedItem(new ImageDrawable(selectedImage));
            itemWrapper = new LayoutPanel(itemView, null);
            owner.setActionLabel(Messages.get("C_SELECT"));
        }
        super.setVisible(visible);
    }
    
    /**
     * Notify the listener, if any.
     */
    public void refresh() {
        if(listener != null) {
            listener.share();
        }
    }
    
    /**
     * Update the image size to the owner's layout width.
     */
    private void updateImage() {
        if(owner != null) {
        	// Minimum width is two fifths of the owner width, e.g. 96 for 240.
        	itemView.setMinWidth((owner.getWidth() << 1) / 5);
        	itemWrapper.updateLayout();
        }
    }
	
    /**
     * Drawing at an offset is done by translating the origin and restoring it, since
     * paint(Graphics) draws at zero.
     */
    public int 
    paint(Graphics g, int x, int y, int width, int height) {
        g.translate(x, y);
        this.paint(g);
        g.translate(-x, -y);
        return 0;
    }

    public int 
    getHeight2() {
        return itemWrapper.getHeight();
    }

    public void 
    paint(Graphics g) {
    	updateImage();
    	itemWrapper.paint(g);
    }

    public int 
    getWidth() {
        // Sizes are refreshed first so the width matches the current owner width.
        updateImage();
        return itemWrapper.getWidth();
    }

    public int 
    getHeight() {
        updateImage();
        return itemWrapper.getHeight();
    }
}
