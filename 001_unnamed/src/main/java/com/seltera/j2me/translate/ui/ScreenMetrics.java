/*
 * Derives layout sizes and image scaling from a canvas's width and height, read once in the
 * constructor, and from two system fonts. Most sizes are a fraction of the short side, capped by a
 * font height. A null canvas leaves both sides at zero.
 */
package com.seltera.j2me.translate.ui;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import unnamed.ImageUtil;
import unnamed.TranslateService;

public final class ScreenMetrics {
   private Font defaultFont = Font.getDefaultFont();
   private static Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   private Canvas canvas;
   private int width;
   private int height;

   public ScreenMetrics(Canvas canvas) {
      this.canvas = canvas;
      if(canvas != null) {
         this.width = canvas.getWidth();
         this.height = canvas.getHeight();
      }

   }

   /**
    * Counts the rows of small text that fit in the height less 75 pixels, divides by 3.5 and keeps
    * at least 1. For example, height 320 and a 15-pixel font give 245/15 = 16, then 4.
    */
   public final int getLineCount() {
      int rows = (this.height - 75) / smallFont.getHeight();
      return Math.max((int)(rows / 3.5D), 1);
   }

   public final Image loadHeadingImage() {
      try {
         return this.scaleForScreen(Image.createImage(UiResources.getString("IMG_HEADING_IMAGE")));
      } catch (IOException e) {
         return null;
      }
   }

   /**
    * Only screens whose short side is under 200 scale images, by shortSide/200; for example, a
    * short side of 176 gives a factor of 0.88.
    */
   public final Image scaleForScreen(Image image) {
      if(this.getShortSide() < 200 && image != null) {
         double factor = (double)this.getShortSide() / 200.0D;
         image = ImageUtil.scaleImage(image, factor);
      }

      return image;
   }

   /**
    * Images taller than the small font shrink to about 1.12 font heights: a 32-pixel icon with a
    * 14-pixel font gets a factor of 0.49.
    */
   public static Image scaleToSmallFont(Image image) {
      if(image != null && smallFont.getHeight() < image.getHeight()) {
         double factor = (double)smallFont.getHeight() / (double)image.getHeight() * 1.12D;

         try {
            ImageUtil.scaleImage(image, factor);
         } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.getMessage());
         }

         image = ImageUtil.scaleImage(image, factor);
      }

      return image;
   }

   public final int getBorderCount() {
      return this.getShortSide() / 100;
   }

   public final String formatText(String text) {
      if(this.width < 240) {
         return text;
      } else {
         return TranslateService.localizeLanguage(text);
      }
   }

   public final int getShortSide() {
      return Math.min(this.width, this.height);
   }

   /**
    * For example, a short side of 240 with a 16-pixel default font gives icon size min(8, 16) = 8,
    * padding min(6, 8) = 6 and spacing min(3, 5) = 3.
    */
   public final int getIconSize() {
      return Math.min(this.getShortSide() / 30, this.defaultFont.getHeight());
   }

   public final int getPadding() {
      return Math.min(this.getShortSide() / 40, this.defaultFont.getHeight() / 2);
   }

   public final int getSpacing() {
      return Math.min(this.getShortSide() / 50 - 1, this.defaultFont.getHeight() / 3);
   }
}
