/*
 * Holds shared lcdui commands, each built once when the class initializes, with its label taken
 * from Localization. Screens add these same objects and their listeners match them by identity, so
 * a screen must use these fields rather than build equal-looking commands of its own. Priority
 * numbers order commands of one type, and a lower number counts as more important.
 */
package com.seltera.j2me.translate.ui;

import javax.microedition.lcdui.Command;

import unnamed.Localization;

/**
 * Utility class for storing common commands.
 */
public final class Commands {

    /** OK command. */
    public static Command okCommand = new Command(Localization.getString("C_OK"), Command.OK, 0);

    static {
        new Command(Localization.getString("C_SELECT"), Command.ITEM, 0);
        new Command(Localization.getString("C_CONTINUE"), Command.ITEM, 0);
    }

    /** Back command. */
    public static Command backCommand = new Command(Localization.getString("C_BACK"), Command.BACK, 0);

    /** Exit command. */
    public static Command exitCommand = new Command(Localization.getString("C_EXIT"), Command.EXIT, 1);

    /** Cancel command. */
    public static Command cancelCommand = new Command(Localization.getString("C_CANCEL"), Command.CANCEL, 0);

    /**
     * Help and about are ITEM commands with priorities 10 and 12, so they rank after the
     * phrase-list commands, which use priorities 1 to 5.
     */
    public static Command helpCommand = new Command(Localization.getString("C_HELP"), Command.ITEM, 10);
    public static Command aboutCommand = new Command(Localization.getString("C_ABOUT"), Command.ITEM, 12);

    /** Phrase list commands, compared by identity in PhraseList. */
    public static Command openCommand = new Command(Localization.getString("C_OPEN"), Command.ITEM, 1);
    public static Command editCommand = new Command(Localization.getString("C_EDIT"), Command.ITEM, 2);
    public static Command addCommand = new Command(Localization.getString("C_ADD"), Command.ITEM, 3);
    public static Command deleteCommand = new Command(Localization.getString("C_DELETE"), Command.ITEM, 4);
    public static Command listCommand = new Command(Localization.getString("C_LIST"), Command.ITEM, 5);

    static {
        // Built but not kept.
        new Command("*" + Localization.getString("C_LOG"), Command.ITEM, 8);
    }

}
