/*
 * Builds the shared LCDUI Command objects once, in the class's static initializer, with labels
 * from Messages.get. Screens add these same instances and recognise them in commandAction by
 * identity: PhoneNumberInputBox, SharingTutorialScreen and SpecialViewMenu compare with ==, so
 * each screen must use the object stored here.
 */
package com.seltera.j2me.translate.ui;

import javax.microedition.lcdui.Command;

import unnamed.Messages;

public final class Commands {
   public static Command okCommand;
   public static Command continueCommand;
   public static Command backCommand;
   public static Command exitCommand;
   public static Command cancelCommand;
   public static Command helpCommand;
   public static Command aboutCommand;
   public static Command openCommand, editCommand, addCommand, deleteCommand, listCommand;

   static {
      // Under MIDP a lower priority number ranks a command higher within its type, so open through
      // list (1 to 5) come before help (10) and about (12).
      okCommand = new Command(Messages.get("C_OK"), Command.OK, 0);
      continueCommand = new Command(Messages.get("C_CONTINUE"), Command.ITEM, 0);
      backCommand = new Command(Messages.get("C_BACK"), Command.BACK, 0);
      exitCommand = new Command(Messages.get("C_EXIT"), Command.EXIT, 1);
      cancelCommand = new Command(Messages.get("C_CANCEL"), Command.CANCEL, 0);
      helpCommand = new Command(Messages.get("C_HELP"), Command.ITEM, 10);
      aboutCommand = new Command(Messages.get("C_ABOUT"), Command.ITEM, 12);
      openCommand = new Command(Messages.get("C_OPEN"), Command.ITEM, 1);
      editCommand = new Command(Messages.get("C_EDIT"), Command.ITEM, 2);
      addCommand = new Command(Messages.get("C_ADD"), Command.ITEM, 3);
      deleteCommand = new Command(Messages.get("C_DELETE"), Command.ITEM, 4);
      listCommand = new Command(Messages.get("C_LIST"), Command.ITEM, 5);
   }
}
