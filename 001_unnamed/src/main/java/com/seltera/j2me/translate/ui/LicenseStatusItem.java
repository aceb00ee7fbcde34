package com.seltera.j2me.translate.ui;

import javax.microedition.lcdui.Font;

import unnamed.AlignedItem;
import unnamed.AlignedStack;
import unnamed.BorderedItem;
import unnamed.LayoutBox;
import unnamed.LayoutPanel;
import unnamed.Messages;
import unnamed.Positionable;
import unnamed.PermanentEntry;
import unnamed.WrappedItem;
import unnamed.TextLabel;
import unnamed.Theme;
import unnamed.TrialLicense;
import unnamed.TranslationLicense;
import unnamed.Validatable;

/**
 * Show a translation and its license status.
 */
public class LicenseStatusItem extends WrappedItem {
    private TranslationItem     translation;
    private LayoutPanel		      itemView;
    private TextLabel            label;
    private Positionable        item;
    private BorderedItem            borderedItem;
    private boolean             permanent=false;
    
    /**
     * Create a new status item.
     * 
     * @param entry      a pair from one language to another
     * @param midlet     the MIDlet 
     */
    public LicenseStatusItem(TranslationLicense entry, TranslateMIDlet midlet) {
        super(null, 2, 1, true);
        
        ScreenMetrics metrics;
        AlignedStack selection;
        
        metrics = midlet.getScreenMetrics();
        this.translation = new TranslationItem(entry, midlet);
        label = new TextLabel("", 
                Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL), 
                Theme.getColor(3));
        
        /* Create main view. */
        selection = new AlignedStack(translation, label, 
        		metrics.getPadding(), 1);
        this.itemView = new LayoutPanel(new AlignedItem(
                new LayoutBox(selection, metrics.getSpacing()), 2, 1),
                UiResources.getColor(UiResources.controlBgColor));
        
        /* Set images. */
        borderedItem    = new BorderedItem(itemView, metrics.getBorderCount());
        this.item    = borderedItem;
        
        setWrapped(this.item);
        updateText();
    }
    
    /**
     * Return the translation this status item describes.
     * 
     * @return the language pair of this item
     */
    public TranslationLicense getTranslation() {
        return this.translation.getEntry();
    }
    
    /**
     * Update the label text to describe the license state of
     * the translation.
     */
    public void updateText() {
        String           interval;
        long             remaining;
        TrialLicense     trialLicense;
        Validatable      primaryLicense;
        Validatable      fallbackLicense;

        // Order matters: a trial primary license takes precedence over a permanent fallback.
        primaryLicense  = getTranslation().getLicense();
        fallbackLicense = getTranslation().getFallbackLicense();
        if(primaryLicense instanceof TrialLicense) {
            trialLicense = (TrialLicense)primaryLicense;
            remaining = trialLicense.getRemainingMillis();
            // Zero remaining time is treated as expired.
            if(remaining == 0L) {
                label.setText(
                        trialLicense.getDisplayName() + Messages.get("S_TEMPORARY_LICENSE_EXPIRED"));
            } else {
                label.setText(trialLicense.getDisplayName() + Messages.get("I_TEMPORARY_LICENSE_DESCRIPTION_1")
                        + TrialLicense.formatDuration(remaining)
                        + Messages.get("I_TEMPORARY_LICENSE_DESCRIPTION_2"));
            }
        } else if(primaryLicense instanceof PermanentEntry || fallbackLicense instanceof PermanentEntry) {
            label.setText(Messages.get("I_PERMAMENT_LICENSE"));
            permanent=true;
        } else if(fallbackLicense != null && fallbackLicense.isValid()) {
            // The cast assumes a valid non-permanent fallback is always a TrialLicense.
            trialLicense = (TrialLicense)fallbackLicense;
            interval = TrialLicense.formatDuration(trialLicense.getRemainingMillis());
            label.setText(Messages.get("I_TRIAL_LICENSE_1") + interval + Messages.get("I_TRIAL_LICENSE_2"));
        } else {
            label.setText(Messages.get("I_NO_LICENSE"));
        }
    }
    
    /**
     * Sets whether or not the item is selected, without changing
     * its colors.
     * 
     * @param selected true to select the item, false to de-select it
     */
    public void setItemSelected(boolean selected) {
        // Bypasses the color change done by the override below.
        super.setVisible(selected);
    }
    
    /**
     * Set the item selected and update its colors.
     * 
     * @param selected true to select the item, false to de-select it
     */
    public void setVisible(boolean selected) {
        // Colors and icon change only on a real state change; soft keys are refreshed every call.
        if(isVisible() && !selected) {
            owner.setActionLabel(null);
            itemView.setBackgroundColor(UiResources.getColor(
    				UiResources.controlBgColor));
            borderedItem.setColor(Theme.getColor(1));
        } else if(!isVisible() && selected) {
            owner.setActionLabel(null);
            itemView.setBackgroundColor(UiResources.getColor(
    				UiResources.selectionBgColor));
            borderedItem.setColor(Theme.getColor(7));
        }
        super.setVisible(selected);
        owner.repaint();
    }
    
    public void onSelect() {
        /* Nothing to do on selection. */
    }
    
    /**
     * Check whether the licence is permanent.
     */
    public final boolean isPermanent() {
        return permanent;
    }
    
    /**
     * Set the background color of the item view.
     * 
     * @param color the color to paint
     */
    public void setBackgroundColor(int color) {
        itemView.setBackgroundColor(color);        
    }
    
    /**
     * Set the border colour of the item.
     * 
     * @param color the color to paint
     */
    public void setBorderColor(int color) {
        borderedItem.setColor(color);
    }
}
