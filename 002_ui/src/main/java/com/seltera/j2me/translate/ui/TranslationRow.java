/*
 * Draws one row for a language pair: the source flag and name, a small arrow, the target flag and
 * name, then a speaker icon showing whether the pair has speech. The constructor builds all parts
 * into a HorizontalBox once. paint, getWidth and getHeight delegate to that box, and getValue
 * returns the pair.
 */
package com.seltera.j2me.translate.ui;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.ArrowIcon;
import unnamed.Drawable;
import unnamed.HorizontalBox;
import unnamed.ImageView;
import unnamed.LanguagePair;
import unnamed.Palette;
import unnamed.Spacer;
import unnamed.ValueHolder;

/**
 * Implements a view row for showing a translation.
 * Consists of from language image+name, a small arrow, then
 * to language image+name and a speaker icon.
 */
public final class TranslationRow implements Drawable, ValueHolder {

    private LanguagePair language;
    private HorizontalBox rowContainer;
    private Drawable rowView;

    /**
     * Creates a new translation language view instance.
     *
     * @param language Current translation language.
     */
    public TranslationRow(LanguagePair language,
            TranslateMIDlet midlet) {
        LayoutMetrics frame = midlet.getFrame();
        this.language = language;

        // The same gap from the frame spacing separates every part of the row.
        int gap = frame.getSpacing();

        this.rowContainer = new HorizontalBox();

        // Flag images are loaded by language name through the theme and scaled to the screen by
        // the frame.
        this.rowContainer.add(new ImageView(
                        frame.scaleToScreen(
                                UiTheme.loadFlagImage(language.getFrom()))));
        this.rowContainer.add(new Spacer(gap, 0));

        // Language names are localized by the frame before becoming labels.
        this.rowContainer.add(
            UiFactory.createLabel(frame.localize(language.getFrom())));

        this.rowContainer.add(new Spacer(gap, 0));
        // The divider uses palette entry 1, the same colour entry the main view passes to its
        // input field.
        ArrowIcon divider = new ArrowIcon(7, 2);
        divider.setColor(Palette.color(1));
        this.rowContainer.add(divider);

        this.rowContainer.add(new Spacer(gap, 0));
        this.rowContainer.add(new ImageView(
                        frame.scaleToScreen(
                                UiTheme.loadFlagImage(language.getTo()))));
        this.rowContainer.add(new Spacer(gap, 0));

        this.rowContainer.add(
            UiFactory.createLabel(frame.localize(language.getTo())));
        this.rowContainer.add(new Spacer(gap, 0));

        ImageView voiceIcon;
        try {
            Image image;
            // The speaker icon is chosen by whether the pair has speech: the on image if it does,
            // the off image if not.
            if (language.hasSpeech()) {
                image = midlet.getFrame().scaleToScreen(
                        Image.createImage(UiTheme.translate("IMG_SPEAKER_ON_ICON")));
            } else {
                image = midlet.getFrame().scaleToScreen(
                        Image.createImage(UiTheme.translate("IMG_SPEAKER_OFF_ICON")));
            }
            voiceIcon =
                new ImageView(image);
            this.rowContainer.add(voiceIcon);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // rowView holds the same box, and all drawing and sizing go through it.
        this.rowView = rowContainer;
    }

    public LanguagePair getLanguage() {
        return language;
    }

    public Object getValue() {
        return language;
    }

    public void paint(Graphics g) {
        rowView.paint(g);
    }

    public int getWidth() {
        return rowView.getWidth();
    }

    public int getHeight() {
        return rowView.getHeight();
    }
}
