package com.seltera.j2me.translate.ui;

import javax.microedition.lcdui.Command;

import unnamed.Localization;

/**
 * Utility class for storing common commands.
 */
public final class Commands {

    static {
        // Built but not kept.
        new Command(Localization.getString("C_OK"), Command.OK, 0);
        // These commands exist only for their construction side effects; nothing can compare
        // against them later.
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
     * Help and about share the ITEM type and are ordered by priority, help first.
     */
    public static Command helpCommand = new Command(Localization.getString("C_HELP"), Command.ITEM, 10);
    public static Command aboutCommand = new Command(Localization.getString("C_ABOUT"), Command.ITEM, 12);

    static {
        // Built but not kept.
        new Command("*" + Localization.getString("C_LOG"), Command.ITEM, 8);
    }

}
