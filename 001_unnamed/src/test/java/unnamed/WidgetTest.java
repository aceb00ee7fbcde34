/*
 * Exercises the library's widgets without the full app. The cases are a ScreenCanvas options menu
 * drawn as an overlay and driven by keys, and the options List shown on the real display. Also
 * covered are the Overlay's font, TileList selection as tiles are removed and added, a ChoiceList
 * selected past its rows, and a nested LayoutBox lookup. Fired records every command a widget
 * hands to its listener, so the tests check exactly which commands fired.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.seltera.j2me.translate.ui.InEmulator;

/** The widgets on their own: the options menus of a canvas, tile lists and padding boxes. */
@RunWith(InEmulator.class)
public class WidgetTest {

    /** Keeps the commands a canvas hands to its listener. */
    private static final class Fired implements CommandListener {
        /**
         * Commands kept in the order they were received.
         */
        final Vector commands = new Vector();

        public void commandAction(Command c, Displayable d) {
            commands.addElement(c);
        }
    }

    private static void waitUntilShown(Displayable screen) throws InterruptedException {
        // Polls up to 100 x 50 ms, then asserts, so a screen that never shows fails the test.
        for (int i = 0; i < 100 && InEmulator.current() != screen; i++) {
            Thread.sleep(50);
        }
        assertSame(screen, InEmulator.current());
    }

    @Test
    public void rightInsideASubmenuStaysInThatSubmenu() {
        // With an overlay the options stay on the canvas, so no MIDlet is needed.
        ScreenCanvas canvas = new ScreenCanvas(null);
        canvas.setOverlay(new CommandMenu());
        Fired fired = new Fired();
        canvas.setCommandListener(fired);
        // Equal priorities nest: the entries are A (submenu B) and C (submenu D).
        CommandSlots menu = new CommandSlots();
        // A and B share priority 1, and C and D share 2, which gives two top entries, each with a
        // submenu.
        menu.addCommand(new Command("A", Command.ITEM, 1));
        menu.addCommand(new Command("B", Command.ITEM, 1));
        menu.addCommand(new Command("C", Command.ITEM, 2));
        Command d = new Command("D", Command.ITEM, 2);
        menu.addCommand(d);
        canvas.showOptions(menu);

        // -4 is pressed twice, the second time already inside C's submenu; firing D alone shows
        // that press stayed in the submenu.
        canvas.keyPressed(-2);
        canvas.keyPressed(-4);
        canvas.keyPressed(-4);
        canvas.keyPressed(-5);
        assertEquals(1, fired.commands.size());
        assertSame(d, fired.commands.elementAt(0));
    }

    @Test
    public void theOptionsListTakesSoftKeysSetAfterItWasShown() throws Exception {
        // Without an overlay the options are a List shown on the phone's display.
        MIDlet midlet = InEmulator.startApp(true);
        for (int i = 0; i < 100 && InEmulator.current() == null; i++) {
            Thread.sleep(50);
        }
        ScreenCanvas canvas = new ScreenCanvas(midlet);
        TileList panel = new TileList("panel");
        Fired fired = new Fired();
        panel.setCommandListener(fired);
        Command first = new Command("First", Command.ITEM, 1);
        panel.addCommand(first);
        panel.addCommand(new Command("Second", Command.ITEM, 2));
        canvas.setCurrentPanel(panel);
        Display.getDisplay(midlet).setCurrent(canvas);
        waitUntilShown(canvas);

        // -6 opens the options, and MenuCanvas hands back the List it shows.
        InEmulator.key(-6);
        List list = MenuCanvas.getOptionsList(canvas);
        waitUntilShown(list);
        // The soft keys change while the List is already up; the lookup of Return below checks the
        // List took them.
        canvas.setSoftKeys("Pick", "Return", "Menu");
        // -5 on the List must fire its first entry, First, once.
        InEmulator.key(-5);
        assertEquals(1, fired.commands.size());
        assertSame(first, fired.commands.elementAt(0));

        // getCommands is not public on Displayable, so reflection reads the List's commands to
        // find the one labelled Return.
        Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
        getCommands.setAccessible(true);
        Vector commands = (Vector) getCommands.invoke(list);
        Command back = null;
        for (int i = 0; i < commands.size(); i++) {
            if ("Return".equals(((Command) commands.elementAt(i)).getLabel())) {
                back = (Command) commands.elementAt(i);
            }
        }
        assertNotNull(commands.toString(), back);
        // Issuing Return must bring the canvas back.
        InEmulator.command(back);
        waitUntilShown(canvas);
    }

    @Test
    public void theOverlayDrawsWithTheFontItIsGiven() {
        ScreenCanvas canvas = new ScreenCanvas(null);
        Overlay overlay = new Overlay();
        canvas.setOverlay(overlay);
        Font large = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        // The large font must differ in height from the default, or the check could not tell them
        // apart.
        assertTrue(large.getHeight() != Font.getDefaultFont().getHeight());
        overlay.setFont(large);
        CommandSlots menu = new CommandSlots();
        menu.addCommand(new Command("Open", Command.ITEM, 1));
        overlay.setMenu(menu);

        Graphics g = Image.createImage(canvas.getWidth(), canvas.getHeight()).getGraphics();
        overlay.paint(g, canvas.getWidth(), canvas.getHeight());
        // The Graphics ends with the large font's size, so paint used the font it was given.
        assertEquals(large.getSize(), g.getFont().getSize());
    }

    @Test
    public void removingTheOnlyEnabledTileWhileSelectedLeavesNoneSelected() {
        TileList tiles = new TileList("tiles");
        // Only the first tile has true as its last argument; removing it at index 0 while selected
        // must leave index -1.
        tiles.addItem(new WrappedItem(new Spacer(10, 10), 2, 0, true));
        tiles.addItem(new WrappedItem(new Spacer(10, 10), 2, 0, false));
        tiles.removeItem(0);
        assertEquals(-1, tiles.getSelectedIndex());

        WrappedItem added = new WrappedItem(new Spacer(10, 10), 2, 0, true);
        tiles.addItem(added);
        // The new tile lands at index 1, after the remaining one, and becomes selected and
        // visible.
        assertEquals(1, tiles.getSelectedIndex());
        assertTrue(added.isVisible());
    }

    @Test
    public void aListPaintsWithItsSelectionPastItsRows() {
        ChoiceList list = new ChoiceList();
        list.append("one", null);
        // Index 3 is selected with only one row; the test passes if painting throws nothing.
        list.setSelectedIndex(3, true);
        list.paintBody(Image.createImage(60, 60).getGraphics(), 0, 0, 60, 60);
    }

    @Test
    public void aBoxFindsNothingWhereItsNestedBoxFindsNothing() {
        // Two boxes nest around one spacer; asking the outer for an unrelated spacer must give
        // null, as the inner box does.
        LayoutBox outer = new LayoutBox(new LayoutBox(new Spacer(4, 4), 2), 3);
        assertNull(outer.getIntArray(new Spacer(1, 1)));
    }
}
