/*
 * Abstract base for a screen region hosted on a ScreenCanvas. It holds a title, a CommandSlots
 * created on first use, a CommandListener and an optional fixed size, and repaints its canvas
 * whenever the commands change. Subclasses supply onAttached, run when a different non-null canvas
 * is set, onKeyPressed, which keyPressed forwards to, and paintBody, which paint calls with the
 * stored origin and fixed size. Width and height fall back to the canvas size while no fixed value
 * is set.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

public abstract class Panel {
   
    private int originX, originY;
   
    /**
     * -1 means no fixed size.
     */
    private int fixedWidth, fixedHeight;
   
    boolean visible;
   
    String title;
   
    CommandSlots commands;
   
    private CommandListener commandListener;
    ScreenCanvas canvas;

    public Panel() {
        this(0, 0, -1, -1, 0);
    }

    /**
     * The arguments are ignored; every instance starts with the same defaults.
     */
    private Panel(int x, int y, int width, int height, int idx) {
        originX = 0;
        originY = 0;
        canvas = null;
        fixedWidth = -1;
        fixedHeight = -1;
        visible = true;
    }

    public final ScreenCanvas getCanvas() {
        return canvas;
    }

    public void setCanvas(ScreenCanvas newCanvas) {
        // Setting the same canvas again does not call onAttached a second time, and setting null
        // detaches without any callback.
        if (canvas == newCanvas) {
            return;
        }
        canvas = newCanvas;
        if (canvas != null) {
            onAttached(canvas);
        }
    }

    public abstract void onAttached(ScreenCanvas screenCanvas);

    public abstract void onKeyPressed(int keyCode);

    public void keyPressed(int keyCode) {
        onKeyPressed(keyCode);
    }

    public void keyReleased(int keyCode) {
    }

    public void keyRepeated(int keyCode) {
    }

    public int getHeight() {
        // A negative fixed height falls back to the canvas body height. With no canvas, the
        // negative value itself is returned, so fixedHeight -1 gives -1.
        return (fixedHeight < 0) ? ((canvas != null) ? canvas.getBodyHeight() : fixedHeight) : fixedHeight;
    }

    public void setHeight(int height) {
        fixedHeight = height;
    }

    public final void setWidth(int width) {
        fixedWidth = width;
    }

    public int getWidth() {
        return (fixedWidth < 0) ? ((canvas != null) ? canvas.getWidth() : fixedWidth) : fixedWidth;
    }

    public final void paint(Graphics graphics) {
        // Passes the raw fixed fields, so paintBody receives -1 for each size not set through
        // setWidth or setHeight, not the values getWidth and getHeight compute.
        paintBody(graphics, originX, originY, fixedWidth, fixedHeight);
    }

    public final void addCommand(Command command) {
        if (commands == null) {
            commands = new CommandSlots();
        }
        commands.addCommand(command);
        if (canvas != null) {
            canvas.repaint();
        }
    }

    public final void placeCommand(Command command) {
        if (commands == null) {
            commands = new CommandSlots();
        }
        CommandSlots menu = commands;
        if (command != null) {
            // BACK and EXIT fill both the select and exit slots, CANCEL only the exit slot, OK the
            // alt slot, and every other type the main slot. A null command changes no slot but
            // still repaints.
            switch (command.getCommandType()) {
                case Command.BACK:
                case Command.EXIT:
                    menu.setSelectCommand(command);
                    menu.setExitCommand(command);
                    break;
                case Command.CANCEL:
                    menu.setExitCommand(command);
                    break;
                case Command.OK:
                    menu.setAltCommand(command);
                    break;
                default:
                    menu.setMainCommand(command);
                    break;
            }
        }
        if (canvas != null) {
            canvas.repaint();
        }
    }

    public final void removeCommand(Command command) {
        if (commands == null) {
            commands = new CommandSlots();
        }
        commands.removeCommand(command);
        if (canvas != null) {
            canvas.repaint();
        }
    }

    public final void clearCommands() {
        if (commands == null) {
            commands = new CommandSlots();
        }
        commands.reset();
        if (canvas != null) {
            canvas.repaint();
        }
    }

    public final CommandListener getCommandListener() {
        return commandListener;
    }

    public void setCommandListener(CommandListener listener) {
        commandListener = listener;
    }

    public final CommandSlots getCommands() {
        return commands;
    }

    public abstract void paintBody(Graphics graphics, int x, int y, int width, int height);

    public void show() {
        if (canvas != null) {
            // The panel is made current before the repaint, so that repaint draws this panel.
            canvas.setCurrentPanel(this);
            canvas.repaint();
        }
    }

    public final void reveal() {
        if (canvas != null) {
            // Repaints only this panel's rectangle, using the computed width and height.
            canvas.repaintRegion(originX, originY, getWidth(), getHeight());
        }
    }

    public final void repaint() {
        if (canvas != null) {
            canvas.repaint();
        }
    }

    public final void setTitle(String text) {
        title = text;
    }
}
