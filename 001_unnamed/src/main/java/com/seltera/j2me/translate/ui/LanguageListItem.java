/*
 * Paintable list row for one language name, laid out in a HorizontalBox: padding, a flag image,
 * padding, the name label and, when asked, two paddings and a speaker icon. Painting and both size
 * queries delegate to that box, and getValue returns a new String holding the name.
 */
package com.seltera.j2me.translate.ui;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.ImageDrawable;
import unnamed.Messages;
import unnamed.ObjectDrawable;
import unnamed.Paintable;
import unnamed.Spacer;
import unnamed.HorizontalBox;

public final class LanguageListItem implements Paintable, ObjectDrawable {
   private String name;
   private HorizontalBox layout;
   private Paintable content;
   /**
    * Shared by all rows and filled on first use, so the speaker image is read and scaled once; if
    * loading throws, it stays null and the next speaker row tries again.
    */
   private static Image speakerIcon;

   public LanguageListItem(String name, boolean withSpeaker, TranslateMIDlet midlet) {
      ScreenMetrics metrics = midlet.getScreenMetrics();
      this.name = name;
      int padding = metrics.getPadding();
      this.layout = new HorizontalBox();
      this.layout.addChild(new Spacer(padding, 0));
      // The row named with the T_MORE_LANGUAGES text gets no flag, only padding before its label.
      if(!name.equals(Messages.get("T_MORE_LANGUAGES"))) {
         this.layout.addChild(new ImageDrawable(metrics.scaleForScreen(UiResources.getFlagImage(name))));
      }

      this.layout.addChild(new Spacer(padding, 0));
      // formatText returns the name unchanged on screens narrower than 240 pixels.
      this.layout.addChild(WidgetFactory.createLabel(metrics.formatText(name)));
      if(withSpeaker) {
         this.layout.addChild(new Spacer(padding, 0));
         this.layout.addChild(new Spacer(padding, 0));
         if(speakerIcon == null) {
            try {
               speakerIcon = ScreenMetrics.scaleToSmallFont(Image.createImage(UiResources.getString("IMG_SPEAKER_ON_ICON")));
            } catch (IOException e) {
               e.printStackTrace();
            }
         }

         this.layout.addChild(new ImageDrawable(metrics.scaleForScreen(speakerIcon)));
      }

      this.content = this.layout;
   }

   public final Object getValue() {
      return new String(this.name);
   }

   public final void paint(Graphics graphics) {
      this.content.paint(graphics);
   }

   public final int getWidth() {
      return this.content.getWidth();
   }

   public final int getHeight() {
      return this.content.getHeight();
   }
}
