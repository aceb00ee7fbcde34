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
      okCommand = new Command(Messages.get("C_OK"), 4, 0);
      new Command(Messages.get("C_SELECT"), 8, 0);
      continueCommand = new Command(Messages.get("C_CONTINUE"), 8, 0);
      backCommand = new Command(Messages.get("C_BACK"), 2, 0);
      exitCommand = new Command(Messages.get("C_EXIT"), 7, 1);
      cancelCommand = new Command(Messages.get("C_CANCEL"), 3, 0);
      helpCommand = new Command(Messages.get("C_HELP"), 8, 10);
      aboutCommand = new Command(Messages.get("C_ABOUT"), 8, 12);
      new Command("*" + Messages.get("C_LOG"), 8, 8);
      openCommand = new Command(Messages.get("C_OPEN"), 8, 1);
      editCommand = new Command(Messages.get("C_EDIT"), 8, 2);
      addCommand = new Command(Messages.get("C_ADD"), 8, 3);
      deleteCommand = new Command(Messages.get("C_DELETE"), 8, 4);
      listCommand = new Command(Messages.get("C_LIST"), 8, 5);
   }
}
