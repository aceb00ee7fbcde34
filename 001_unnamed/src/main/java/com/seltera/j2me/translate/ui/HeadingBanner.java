/*
 * Labeled text field whose editor shows an image in place of its built-in content. The constructor
 * keeps that content as placeholder and sizes an AlignedItem around the image to the placeholder's
 * width and height. paint only delegates to the superclass.
 */
package com.seltera.j2me.translate.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AlignedItem;
import unnamed.ImageDrawable;
import unnamed.LabeledTextField;
import unnamed.Paintable;

public final class HeadingBanner extends LabeledTextField {
   private Paintable placeholder;

   public HeadingBanner(TranslateMIDlet midlet, Image image) {
      this.placeholder = this.getEditor().getContent();
      this.getEditor().setContent(new AlignedItem(new ImageDrawable(image), 4, 0, this.placeholder.getWidth(), this.placeholder.getHeight()));
   }

   public final int paint(Graphics graphics, int x, int y, int width, int height) {
      return super.paint(graphics, x, y, width, height);
   }
}
