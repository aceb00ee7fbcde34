/*
 * Draws one row of the translation selection list for a TranslationLicense. The row shows the
 * source flag and name, an arrow, the target flag and name, then a speaker icon: the on icon when
 * the entry is registered, the off icon otherwise. The constructor builds the row once into a
 * HorizontalBox, and painting and sizing are delegated to it through view. getValue() and
 * getEntry() both return the wrapped license.
 */
package com.seltera.j2me.translate.ui;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.ArrowSprite;
import unnamed.ImageDrawable;
import unnamed.ObjectDrawable;
import unnamed.Paintable;
import unnamed.Spacer;
import unnamed.Theme;
import unnamed.TranslationLicense;
import unnamed.HorizontalBox;

/**
 * Presentation of translation option in translation selection screen.
 */
public final class TranslationItem implements Paintable, ObjectDrawable {

  private TranslationLicense entry;
  private HorizontalBox layout;
  private Paintable view;

  public TranslationItem(TranslationLicense entry, TranslateMIDlet midlet) {
    ScreenMetrics metrics = midlet.getScreenMetrics();
    this.entry = entry;
    // One padding width is reused as the gap between every pair of row elements.
    int spacing = metrics.getPadding();
    layout = new HorizontalBox();
    layout.addChild(new ImageDrawable(
            metrics.scaleForScreen(UiResources.getFlagImage(
                entry.getFromLanguage()))));
    layout.addChild(new Spacer(spacing, 0));
    layout.addChild(WidgetFactory.createLabel(
        metrics.formatText(
            entry.getFromLanguage())));
    layout.addChild(new Spacer(spacing, 0));
    {
      // The arrow between the two languages takes its color from the theme's foreground.
      ArrowSprite arrow = new ArrowSprite(
          7, 2);
      arrow.setArrowColor(Theme.getColor(
          Theme.FOREGROUND));
      layout.addChild(arrow);
    }
    layout.addChild(new Spacer(spacing, 0));
    layout.addChild(new ImageDrawable(
        metrics.scaleForScreen(UiResources.getFlagImage(
            entry.getToLanguage()))));
    layout.addChild(new Spacer(spacing, 0));
    layout.addChild(WidgetFactory.createLabel(
        metrics.formatText(
            entry.getToLanguage())));
    layout.addChild(new Spacer(spacing, 0));
    // If the speaker image fails to load, the trace is printed and the row is kept without the
    // icon; everything before it is already added.
    try {

        Image image = null;
        if( entry.getRegistered() ) {
            image = Image.createImage(UiResources.getString("IMG_SPEAKER_ON_ICON"));
            image = midlet.getScreenMetrics().scaleForScreen(image);
        } else {
            image = Image.createImage(UiResources.getString("IMG_SPEAKER_OFF_ICON"));
            image = midlet.getScreenMetrics().scaleForScreen(image);
        }

        layout.addChild(new ImageDrawable(image));
    } catch (IOException ie) {
        ie.printStackTrace();
    }

    // Painting and size queries go through view, so the row's width is the sum of the children
    // added above.
    view = layout;
  }

  /**
   * @return Corresponding record entry
   */
  public TranslationLicense getEntry() {
    return entry;
  }

  /**
   * Returns the license itself, so list selection code receives a TranslationLicense as the value.
   */
  public Object getValue() {
    return entry;
  }

  public void paint(Graphics graphics) {
    view.paint(graphics);
  }

  public int getWidth() {
    return view.getWidth();
  }

  public int getHeight() {
    return view.getHeight();
  }
}
