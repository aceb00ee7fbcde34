package com.seltera.j2me.translate.ui;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Command;

import unnamed.CommandMenu;
import unnamed.CommandSlots;
import unnamed.ScreenCanvas;

/** What a tester does with the phone: start the app, read the screen, choose a command. */
final class Phone {

    /**
     * Only static helpers; no instance is ever made.
     */
    private Phone() {
    }

    /** Starts the app as a phone does; with clearRecords, as on its very first start. */
    static TranslateMIDlet start(boolean clearRecords) throws Exception {
        return (TranslateMIDlet) InEmulator.startApp(clearRecords);
    }

    /** The screen the app shows now (TranslateMIDlet's current screen). */
    static Object screen() {
        // Read by reflection on each call, so it sees screen changes the app makes on its own
        // threads.
        return field(Util.midlet, "currentScreen");
    }

    /** Waits up to ten seconds for a screen of the given class. */
    static Object waitFor(Class screenClass) throws InterruptedException {
        // 200 polls of 50 ms make the ten seconds; the loop ends early once the class matches.
        for (int i = 0; i < 200 && !screenClass.isInstance(screen()); i++) {
            Thread.sleep(50);
        }
        if (!screenClass.isInstance(screen())) {
            // The screen is read again for the message and may be null.
            throw new AssertionError("expected " + screenClass.getName() + " but the screen is " + (screen() == null ? null : screen().getClass().getName()));
        }
        return screen();
    }

    /**
     * Chooses the command with the given label as a user can: a soft key, or an entry of the
     * options menu as CommandMenu builds it (an entry with a submenu runs nothing, its children do).
     */
    static void choose(String label) {
        ScreenCanvas canvas = Util.midlet.getMainMenu();
        CommandSlots menu = canvas.getActiveMenu();
        Vector reachable = new Vector();
        // Any slot may be null; null stays in the list so the failure message shows the empty
        // slots too.
        Command[] keys = {menu.getMainCommand(), menu.getExitCommand(), menu.getAltCommand(), menu.getDefaultCommand()};
        for (int i = 0; i < keys.length; i++) {
            reachable.addElement(keys[i]);
        }
        if (menu.isOptionsActive()) {
            // A fresh CommandMenu built from the active slots lists what the options menu would,
            // without opening it on the screen.
            CommandMenu options = new CommandMenu();
            options.setMenu(menu);
            entries(field(options, "rootNode"), reachable);
        }
        Vector all = new Vector();
        for (int i = 0; i < reachable.size(); i++) {
            Command c = (Command) reachable.elementAt(i);
            if (c != null && label.equals(c.getLabel())) {
                // Fires the listener as the canvas would, with the canvas as the displayable; when
                // labels repeat, the first match wins.
                canvas.getCommandListener().commandAction(c, canvas);
                return;
            }
            all.addElement(c == null ? null : c.getLabel());
        }
        throw new AssertionError("no command " + label + " among " + all);
    }

    /** Opens Options with its soft key, moves down to the entry with the label and fires it. */
    static void fromOptions(String label) throws InterruptedException {
        InEmulator.key(-6);
        // The canvas drops keys that come within 150 ms of the one that opened the menu.
        Thread.sleep(200);
        Object menu = field(Util.midlet.getMainMenu(), "overlay");
        Vector entries = (Vector) field(field(menu, "rootNode"), "children");
        // One down press per entry at most, so an absent label ends with whatever entry is then
        // selected being fired.
        for (int i = 0; i < entries.size() && !label.equals(((Command) field(entries.elementAt(
                ((Integer) field(menu, "selectedIndex")).intValue()), "command")).getLabel()); i++) {
            InEmulator.key(-2);
        }
        InEmulator.key(-5);
    }

    /** The commands a menu level runs: its entries without a submenu, and its submenus' entries. */
    private static void entries(Object node, Vector into) {
        Vector children = (Vector) field(node, "children");
        for (int i = 0; children != null && i < children.size(); i++) {
            Object child = children.elementAt(i);
            // An entry with children is a submenu: its own command is skipped and only its leaves
            // are collected, depth first.
            if (field(child, "children") == null) {
                into.addElement(field(child, "command"));
            } else {
                entries(child, into);
            }
        }
    }

    static Object field(Object owner, String name) {
        try {
            // getDeclaredField sees only the fields of that exact class, so inherited fields need
            // the walk up the superclasses.
            for (Class c = owner.getClass(); c != null; c = c.getSuperclass()) {
                try {
                    Field f = c.getDeclaredField(name);
                    f.setAccessible(true);
                    return f.get(owner);
                } catch (NoSuchFieldException next) {
                }
            }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no field " + name);
    }
}
