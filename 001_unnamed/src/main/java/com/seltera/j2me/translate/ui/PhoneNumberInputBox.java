/*
 * Text box, titled with T_SHARING_PHONE_NUMBER, for entering a phone number for a SharingView. OK
 * hands the typed string to the view's setPhoneNumber and switches the midlet back to it; Cancel
 * switches back and passes nothing. open remembers whichever Displayable was current and shows the
 * box; close restores that one.
 */
package com.seltera.j2me.translate.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import unnamed.Messages;

public final class PhoneNumberInputBox extends TextBox implements TranslateScreenLifecycle, CommandListener {
   private TranslateMIDlet midlet;
   private SharingView listener;
   private Displayable previous;

   public PhoneNumberInputBox(TranslateMIDlet midlet, SharingView listener) {
      // At most 255 characters, in the phone number input mode.
      super(Messages.get("T_SHARING_PHONE_NUMBER"), "", 255, TextField.PHONENUMBER);
      this.midlet = midlet;
      this.listener = listener;
      this.setCommandListener(this);
      this.addCommand(Commands.okCommand);
      this.addCommand(Commands.cancelCommand);
   }

   public final void commandAction(Command command, Displayable displayable) {
      if(command == Commands.cancelCommand) {
         this.midlet.setScreen(this.listener);
      } else if(command == Commands.okCommand) {
         this.listener.setPhoneNumber(this.getString());
         this.midlet.setScreen(this.listener);
      }

   }

   public final void open() {
      // Captured before this box is made current, so close can go back to it.
      this.previous = Display.getDisplay(this.midlet).getCurrent();
      Display.getDisplay(this.midlet).setCurrent(this);
   }

   public final void close() {
      Display.getDisplay(this.midlet).setCurrent(this.previous);
      // Cleared so a closed box keeps no reference to the earlier screen.
      this.previous = null;
   }
}
