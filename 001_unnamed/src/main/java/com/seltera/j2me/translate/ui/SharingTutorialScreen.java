/*
 * Tutorial panel shown in the main menu screen as a TileList of wrapped instruction texts, bold
 * labels and empty framed boxes, separated by small gaps. The mode byte picks the way out: 2 adds
 * Continue, which records the tutorial as shown and opens a new SharingView on the main view's
 * translation; 1 adds Back to the screen passed in; other values add neither. open and close must
 * alternate, each throwing IllegalStateException when repeated, and they set and clear the heading
 * text and the menu's current panel.
 */
package com.seltera.j2me.translate.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.TileList;
import unnamed.ImageDrawable;
import unnamed.WrappedItem;
import unnamed.LayoutBox;
import unnamed.Messages;
import unnamed.WrappedText;

public final class SharingTutorialScreen extends TileList implements TranslateScreenLifecycle {
   private TranslateMIDlet midlet;
   /**
    * Stored only in mode 1, the one mode that adds Back.
    */
   private TranslateScreenLifecycle returnScreen;
   private boolean opened;

   public SharingTutorialScreen(TranslateMIDlet midlet, TranslateScreenLifecycle returnScreen, byte mode) {
      super(Messages.get("T_TRIPPO_SHARING_TUTORIAL"));
      this.opened = false;
      this.midlet = midlet;
      if(mode == 2) {
         this.addCommand(Commands.continueCommand);
      } else if(mode == 1) {
         this.returnScreen = returnScreen;
         this.addCommand(Commands.backCommand);
      }

      Font boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
      Font plainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
      // Text wraps to the main menu's width less 4 pixels.
      int textWidth = this.midlet.getMainMenu().getWidth() - 4;
      // A ninth of the small font height, for example 2 pixels for an 18-pixel font.
      int gap = plainFont.getHeight() / 9;
      // One LayoutBox backs all six gap items.
      LayoutBox spacing = new LayoutBox(null, gap);
      WrappedItem topGap = new WrappedItem(spacing);
      WrappedItem gapAfterNumber = new WrappedItem(spacing);
      WrappedItem gapAfterMessage = new WrappedItem(spacing);
      WrappedItem gapAfterTranslation = new WrappedItem(spacing);
      WrappedItem gapAfterFourthTip = new WrappedItem(spacing);
      WrappedItem bottomGap = new WrappedItem(spacing);
      topGap.setEnabled(true);
      gapAfterNumber.setEnabled(true);
      gapAfterMessage.setEnabled(true);
      gapAfterTranslation.setEnabled(true);
      gapAfterFourthTip.setEnabled(true);
      bottomGap.setEnabled(true);
      // Order: three blocks of instruction, bold field name and framed box, each followed by a
      // gap, then two last texts split by a gap, and a closing gap.
      this.appendItem(topGap);
      this.appendItem(new WrappedItem(new WrappedText(textWidth, Messages.get("T_SHARING_TUTORIAL1"), plainFont, 0)));
      this.appendItem(new WrappedItem(new WrappedText(textWidth, Messages.get("T_SHARING_PHONE_NUMBER"), boldFont, 0)));
      // Each call draws a new image, so the three boxes are separate objects.
      this.appendItem(new WrappedItem(new ImageDrawable(this.createFrameImage())));
      this.appendItem(gapAfterNumber);
      this.appendItem(new WrappedItem(new WrappedText(textWidth, Messages.get("T_SHARING_TUTORIAL2"), plainFont, 0)));
      this.appendItem(new WrappedItem(new WrappedText(textWidth, Messages.get("T_SHARING_PRIVATE_MSG"), boldFont, 0)));
      this.appendItem(new WrappedItem(new ImageDrawable(this.createFrameImage())));
      this.appendItem(gapAfterMessage);
      this.appendItem(new WrappedItem(new WrappedText(textWidth, Messages.get("T_SHARING_TUTORIAL3"), plainFont, 0)));
      this.appendItem(new WrappedItem(new WrappedText(textWidth, Messages.get("T_TRANSLATION"), boldFont, 0)));
      this.appendItem(new WrappedItem(new ImageDrawable(this.createFrameImage())));
      this.appendItem(gapAfterTranslation);
      this.appendItem(new WrappedItem(new WrappedText(textWidth, Messages.get("T_SHARING_TUTORIAL4"), plainFont, 0)));
      this.appendItem(gapAfterFourthTip);
      this.appendItem(new WrappedItem(new WrappedText(textWidth, Messages.get("T_SHARING_TUTORIAL5"), plainFont, 0)));
      this.appendItem(bottomGap);
      this.setFocusState(TileList.activeMode);
      this.setCommandListener(this);
   }

   // empty framed box that mimics an input field in the tutorial
   private Image createFrameImage() {
      ScreenMetrics metrics = this.midlet.getScreenMetrics();
      // Height is getLineCount lines of the bold proportional font; width is the short side less
      // two icon sizes, for example 240 - 2 * 8 = 224.
      int lineHeight = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL).getHeight();
      int lines = metrics.getLineCount();
      Image image = Image.createImage(metrics.getShortSide() - (metrics.getIconSize() << 1), lineHeight * lines);
      Graphics graphics = image.getGraphics();
      graphics.setColor(UiResources.getColor(UiResources.borderColor));

      // Draws getBorderCount nested outlines, each one pixel further in. drawRect covers width + 1
      // pixels, hence the minus 1, so a 224-wide image gets outlines 223 and 221 wide. Short sides
      // under 100 draw none.
      for(int i = 0; i < metrics.getBorderCount(); ++i) {
         int width = image.getWidth() - 1 - (i << 1);
         int height = image.getHeight() - 1 - (i << 1);
         graphics.drawRect(i, i, width, height);
      }

      return image;
   }

   public final void open() {
      if(this.opened) {
         throw new IllegalStateException("Already open");
      } else {
         super.reset();
         MainMenuScreen screen = this.midlet.getMainMenu();
         if(screen.getHeadingPanel() != null) {
            screen.getHeadingPanel().showMessage(Messages.get("T_TRIPPO_SHARING_TUTORIAL"));
            screen.setTopPanel(screen.getTopPanel());
         }

         screen.setCurrentPanel(this);
         this.opened = true;
      }
   }

   public final void close() {
      if(!this.opened) {
         throw new IllegalStateException("Already closed");
      } else {
         MainMenuScreen screen = this.midlet.getMainMenu();
         if(screen.getHeadingPanel() != null) {
            // Null replaces the tutorial title set in open.
            screen.getHeadingPanel().showMessage(null);
            screen.setTopPanel(screen.getTopPanel());
         }

         screen.setCurrentPanel(null);
         this.opened = false;
      }
   }

   public final void commandAction(Command command, Displayable displayable) {
      if(command == Commands.continueCommand) {
         // Recorded before the sharing view is built and made the screen.
         TranslateMIDlet.markSharingTutorialShown();
         this.midlet.setScreen(new SharingView(this.midlet, this.midlet.getMainView().getTranslation()));
      } else if(command == Commands.backCommand) {
         this.midlet.setScreen(this.returnScreen);
      }

   }
}
