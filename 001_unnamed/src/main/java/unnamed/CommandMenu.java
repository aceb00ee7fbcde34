/*
 * A popup menu of Commands drawn as an overlay, with at most one level of submenus. setMenu turns
 * the extra commands of a CommandSlots into a tree of MenuNode entries, grouping each run of
 * commands of equal priority under the first of them. paint draws the root column at the bottom of
 * the clip and, when a submenu is open, draws it beside the root at the height of the entry that
 * opened it, a height recorded while drawing the root. handleKey moves the inherited selectedIndex
 * within the level in focus. Activating an entry either opens its submenu or closes the overlay
 * and passes the command to the screen's command listener.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// Popup menu of Command objects with one level of submenus.
public final class CommandMenu extends Overlay {
    /**
     * Measures label widths while the tree is built and draws every label.
     */
    Font font;
    private CommandSlots root;
    /**
     * Root of the tree; its children are the top-level entries, and a child's own children, if
     * any, form its submenu.
     */
    private MenuNode rootNode;
    /**
     * True while a submenu has focus; selectedIndex then indexes subNode's children instead of the
     * root's.
     */
    private boolean inSubMenu;
    /**
     * Top of the highlighted root entry at the last root-only paint, used as the submenu's top.
     */
    private int focusY;
    /**
     * Root index the submenu was opened from, restored when LEFT closes it.
     */
    private int parentIndex;
    private MenuNode subNode;
    /**
     * Left edge of the submenu: the label width of the entry that opened it.
     */
    private int subOffset;
    
    public CommandMenu() {
        this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        this.root = null;
        this.rootNode = new MenuNode(this, null);
        this.inSubMenu = false;
        this.focusY = -1;
        this.parentIndex = -1;
        this.subNode = null;
        this.subOffset = 0;
    }

    public final void paint(Graphics g, int x, int y, int w, int h) {
        super.paintBox(g, x, y, w, h);
    }
    
    // Draws one menu level; a negative y places it at the bottom of the clip.
    private void drawMenu(Graphics g, MenuNode node, int x, int y, int selected) {
        if(node == null) return;
        int count;
        if((count = node.size()) > 0) {
            int width = node.columnWidth;
            // Each entry takes one line, plus 8 pixels of box padding: 3 entries at 20-pixel lines
            // give 68.
            int height = count * getLineHeight() + 8;
            int top = y;
            // A negative y anchors the box to the bottom of the clip: a 320-pixel clip and a
            // 68-pixel box give a top of 254.
            if(y < 0) top = g.getClipHeight() - height + 2;
            // The box is 10 pixels wider than the column width, leaving room for the 3-pixel text
            // inset.
            paint(g, x, top, width + 10, height);
            g.setFont(this.font);
            g.setColor(getNormalFg());
            top += 2;
            int textX = x + 3;
            // draws commands from current menu
            for(int i = 0; i < count; i++) {
                MenuNode child = (node.children != null && i >= 0 && i < node.children.size()) 
                    ? (MenuNode)node.children.elementAt(i) : null;
                Command command = (child != null) ? child.command : null;
                // draws highlight
                if(i == selected) {
                    g.setColor(getHighlightBg());
                    g.fillRect(x + 2, top, width + 7, getLineHeight() + 1);
                    // Recorded only while the root has focus, so once a submenu is open focusY
                    // keeps the row it was opened from.
                    if(!this.inSubMenu) this.focusY = top;
                    g.setColor(getHighlightFg());
                    g.drawString(command.getLabel(), textX, top, Graphics.TOP | Graphics.LEFT); top += getLineHeight();
                } else { // draws label
                    g.setColor(getNormalFg());
                    g.drawString(command.getLabel(), textX, top, Graphics.TOP | Graphics.LEFT); top += getLineHeight();
                }
            }
        }
    }

    public final void paint(Graphics g, int x, int y) {
        // draws root menu in non-submenu state
        if(!this.inSubMenu) {
            // With no submenu open, the root carries the highlight.
            this.drawMenu(g, this.rootNode, 0, -1, this.selectedIndex);
            return;
        }
        // draws root menu and submenu
        this.drawMenu(g, this.rootNode, 0, -1, -1);
        // The root was just drawn without a highlight, so focusY still holds the opening row and
        // the submenu is drawn level with it.
        this.drawMenu(g, this.subNode, this.subOffset, this.focusY, this.selectedIndex);
    }

    public final CommandSlots getCommandMenu() { return super.getCommandMenu(); }

    // Opens the focused submenu or runs the focused command.
    private void openSubMenu() {
        if(!this.inSubMenu) {
            MenuNode n = null;
            // A root entry with children opens its submenu with the cursor on its first child.
            if((n = (MenuNode)this.rootNode.children.elementAt(this.selectedIndex)).size() > 0) {
                this.inSubMenu = true; this.parentIndex = this.selectedIndex;
                this.subNode = n; this.selectedIndex = 0;
                this.subOffset = n.width;
            } else {
                Command c = n.command;
                // The overlay is closed before the listener runs, so the callback sees the screen
                // without the menu.
                this.screen.overlayActive = false;
                // invoke callback
                if(c != null) {
                    this.screen.getCommandListener().commandAction(c, this.screen);
                }
            }
        } else {
            // In a submenu, activation runs the focused child's command.
            MenuNode n = (MenuNode)this.subNode.children.elementAt(this.selectedIndex);
            Command c = n.command;
            this.screen.overlayActive = false;
            // invoke callback
            if(c != null) {
                this.screen.getCommandListener().commandAction(c, this.screen);
            }
        }
    }

    public final void handleKey(int key, int game) {
        // soft key activates the focused entry
        if(key == -6) {
            this.openSubMenu();
        } else {
            if(this.rootNode == null) return;
            switch(game) {
                case Canvas.UP: {
                    if(this.inSubMenu) {
                        --this.selectedIndex;
                        if(this.selectedIndex < 0) {
                            // Moving up from the first entry wraps to the last of the same level.
                            this.selectedIndex = this.subNode.size() - 1;
                        }
                    } else {
                        --this.selectedIndex;
                        if(this.selectedIndex < 0) {
                            this.selectedIndex = this.rootNode.size() - 1;
                        }
                    }
                } break;
                case Canvas.LEFT: {
                    if(this.inSubMenu) {
                        this.inSubMenu = false;
                        // Leaving a submenu puts the cursor back on the root entry it was opened
                        // from.
                        this.selectedIndex = this.parentIndex;
                    }
                } break;
                case Canvas.RIGHT: {
                    MenuNode node = null;
                    // Only a root entry opens a submenu; in a submenu the cursor indexes that level.
                    if(!this.inSubMenu && (((node = (MenuNode)this.rootNode.children.elementAt(this.selectedIndex))) != null ? node.size() : -1) > 0) {
                        this.subOffset = this.rootNode.children != null ? ((MenuNode)this.rootNode.children.elementAt(this.selectedIndex)).width : 0;
                        this.parentIndex = this.selectedIndex;
                        this.inSubMenu = true;
                        this.subNode = (MenuNode)this.rootNode.children.elementAt(this.selectedIndex);
                        this.selectedIndex = 0;
                    }
                } break;
                case Canvas.DOWN: {
                    if(this.inSubMenu) {
                        ++this.selectedIndex;
                        // The modulo wraps down from the last entry to the first: index 3 of 4
                        // entries becomes 0.
                        this.selectedIndex %= this.subNode.size();
                    } else {
                        ++this.selectedIndex;
                        this.selectedIndex %= this.rootNode.size();
                    }
                } break;
                case Canvas.FIRE: {
                    this.openSubMenu();
                } break;
                default: {
                    // Any other game action closes the menu without running a command.
                    this.screen.overlayActive = false;
                }
            }
        }
        // The screen is repainted after every key, including keys that close the menu.
        this.screen.repaint();
    }

    public final void setMenu(CommandSlots menu) {
        // A null menu leaves the current tree in place.
        if(menu == null) return;
        // replaces the previous menu tree
        if(this.rootNode == null) {
            // A fresh root node discards the previous tree before the commands are read again.
            this.root = menu;
            this.rootNode = new MenuNode(this, null);
            this.root.clearDirty();
        } else {
            this.root = menu;
            this.rootNode = new MenuNode(this, null);
            this.root.clearDirty();
        }
        Enumeration commands = menu.getExtraCommands().elements();
        // builds the menu tree; commands of equal priority share one entry's submenu
        while(commands.hasMoreElements()) {
            // top is always the root node, so building only adds top-level entries and their
            // direct children.
            MenuNode top = this.rootNode; Command command = (Command)commands.nextElement();
            if(command == null) continue; // null entries
            // first command
            if(top.children == null) {
                top.children = new Vector();
                MenuNode node = new MenuNode(top.menu, command);
                int labelWidth = top.menu.font.stringWidth(command.getLabel());
                // The first entry sets the root column width to its label width.
                top.columnWidth = labelWidth;
                node.width = labelWidth;
                top.head = node;
                top.children.addElement(node);
            }
            // same priority as the current entry, goes into its submenu
            else if(top.head.command.getPriority() == command.getPriority()) {
                // Grouping compares with the latest top-level entry only: priorities 1, 1, 2, 1
                // give an entry with one child, an entry for the 2, and a new entry for the last
                // 1.
                MenuNode node = new MenuNode(top.menu, command);
                int labelWidth = top.menu.font.stringWidth(command.getLabel());
                node.width = labelWidth;
                // The submenu column widens to fit its widest child label.
                if(labelWidth > top.head.columnWidth) {
                    top.head.columnWidth = labelWidth;
                }
                if(top.head.children == null) {
                    top.head.children = new Vector();
                }
                top.head.children.addElement(node);
            } // other priority, new top-level entry
            else {
                MenuNode node = new MenuNode(top.menu, command);
                int labelWidth = top.menu.font.stringWidth(command.getLabel());
                node.width = labelWidth;
                // keep the column as wide as the widest label
                if(labelWidth > top.columnWidth) {
                    top.columnWidth = labelWidth;
                }
                top.children.addElement(node);
                // The new entry becomes the one that later commands of equal priority are grouped
                // under.
                top.head = node;
            }
        }
        // reset
        this.selectedIndex = 0;
        // After a rebuild the root has focus, on its first entry.
        this.parentIndex = -1;
        this.inSubMenu = false;
    }

}
