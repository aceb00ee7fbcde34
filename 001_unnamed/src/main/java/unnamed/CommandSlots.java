package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Command;

/**
 * Arranges commands into exit, main, alt and select slots; further commands are kept in a priority ordered sub
 * menu.
 */
public final class CommandSlots {

    /**
     * BACK, CANCEL or EXIT
     */
    private Command exitCommand;
    /**
     * First command of the remaining types, or the options command once a sub menu is used.
     */
    private Command mainCommand;
    /**
     * OK
     */
    private Command altCommand;
    /**
     * The last BACK or EXIT command added; preferred as the default command.
     */
    private Command selectCommand;

    /**
     * A set of commands to be shown in sub-menu.
     */
    private Vector extraCommands;

    /**
     * Set to value of any change in the command set has been done since last clearDirty...
     */
    private boolean dirty = false;

    /**
     * The options command. It can be re-set after creation.
     */
    private Command optionsCommand = new Command(Messages.getMessage("C_OPTIONS"), Command.ITEM,
            0);

    /**
     * The new options command becomes the main command at once, even with an empty sub menu, and
     * the previous options object no longer counts in isOptionsActive.
     */
    public final void setOptionsLabel(String title) {
        this.optionsCommand = new Command(title, Command.ITEM, 0);
        this.mainCommand = this.optionsCommand;
    }

    /**
     * Obtains default command
     *
     * @return The command which conforms the dominant and default item command. Order of checking is as follows:
     *         selectCommand, exitCommand
     */
    public final Command getDefaultCommand() {
        return ((selectCommand == null) ? exitCommand : selectCommand);
    }

    public final void setSelectCommand(Command command) {
        this.selectCommand = command;
    }

    public final Command getAltCommand() {
        return this.altCommand;
    }

    public final Vector getExtraCommands() {
        return this.extraCommands;
    }

    public final Command getMainCommand() {
        return this.mainCommand;
    }

    public final Command getExitCommand() {
        return this.exitCommand;
    }

    public final void setAltCommand(Command command) {
        this.altCommand = command;
    }

    public final void setMainCommand(Command command) {
        this.mainCommand = command;
    }

    public final void setExitCommand(Command command) {
        this.exitCommand = command;
    }

    public final boolean isOptionsActive() {
        // Compared by identity, not by label.
        if (this.mainCommand == this.optionsCommand) {
            return true;
        }
        return false;
    }

    /**
     * The sub menu is emptied but kept, so getExtraCount gives 0 rather than -1 afterwards; the
     * options command is not replaced.
     */
    public final void reset() {
        if (this.extraCommands != null) {
            this.extraCommands.removeAllElements();
        }
        this.mainCommand = null;
        this.exitCommand = null;
        this.altCommand = null;
        this.selectCommand = null;
        dirty = true;
    }

    /**
     * @param command The command added.
     */
    public final void addCommand(Command command) {
        // A null command is ignored and does not mark the set dirty.
        if (command == null) {
            return;
        }
        if (extraCommands == null) {
            this.extraCommands = new Vector();
        }
        // BACK falls through to CANCEL handling, so it fills both the default slot and the exit
        // slot. A lower priority number wins the slot, and the displaced command moves to the sub
        // menu.
        switch (command.getCommandType()) {
            case Command.BACK:
                this.selectCommand = command;
                // falls through
            case Command.CANCEL:
                if (this.exitCommand == null) {
                    this.exitCommand = command;

                } else if (this.exitCommand != command) {
                    // Equal priority keeps the current exit. Example: exit at priority 2 and a new
                    // CANCEL at 1; the new one takes the slot and the old one is inserted as if
                    // its priority were 202.
                    if (command.getPriority() < this.exitCommand.getPriority()) {
                        // Items are reordered ... the previous one goes to the sub menu.
                        this.insertByPriority(this.exitCommand, 200);
                        this.exitCommand = command;
                    } else {
                        insertByPriority(command, 200);
                    }
                }
                break;
            case Command.OK:
                if (this.altCommand == null) {
                    this.altCommand = command;

                } else if (this.altCommand != command) {
                    // Here too the lower number wins, and a tie keeps the current OK.
                    if (command.getPriority() < this.altCommand.getPriority()) {
                        // Surplus OK commands go to the front of the sub menu without any priority
                        // ordering.
                        this.extraCommands.insertElementAt(altCommand, 0);
                        this.altCommand = command;
                    } else {
                        this.extraCommands.insertElementAt(command, 0);
                    }
                }
                break;
            case Command.EXIT:
                // EXIT always takes the select slot, even when another command holds the exit
                // slot.
                this.selectCommand = command;
                if (this.exitCommand == null) {
                    this.exitCommand = command;
                }
                // A second EXIT goes to the sub menu, with an offset of 400, only when the sub
                // menu already has entries. Otherwise it is kept only as the select command.
                if ((this.exitCommand != command) && (this.extraCommands.size() > 0)) {
                    insertByPriority(command, 400);
                }
                break;
            default:
                // The first ordinary command goes into both the main slot and the list. Later ones
                // are sorted into the list, and the main slot changes to the options command.
                if (this.extraCommands.size() != 0) {
                    if (this.mainCommand != null) {
                        this.insertByPriority(command, 0);
                        break;
                    }
                }
                // If main was cleared while the list still has entries, the new command is
                // appended at the end, unsorted, and becomes main.
                this.extraCommands.addElement(command);
                this.mainCommand = command;
                break;
        }
        dirty = true;
    }

    /**
     * The offset is added only to the new command's priority. An entry that is already present
     * returns without being moved.
     */
    private void insertByPriority(Command c, int offset) {
        // The item goes to the sub menu, so the main slot shows the options command.
        this.mainCommand = this.optionsCommand;

        Enumeration n = this.extraCommands.elements();
        int i = 0;
        while (n.hasMoreElements()) {
            Command existing = (Command) n.nextElement();
            // Null entries are skipped but still counted, so the index stays aligned with the
            // vector.
            if (existing != null) {
                // Duplicates are found only among entries before the insertion point, because the
                // scan stops at the first larger priority.
                if (c == existing) {
                    return;
                }
                // The test is strictly less than, so a command goes after entries of equal
                // priority. Example: with entries at 1 and 3, a new command at 3 with offset 0
                // lands at the end.
                if (c.getPriority() + offset < existing.getPriority()) {
                    if (c != existing) {// General precaution
                        this.extraCommands.insertElementAt(c, i);
                    }
                    dirty = true;
                    return;
                }
            }
            ++i;
        }
        this.extraCommands.addElement(c);
        dirty = true;
    }

    /**
     * Removes a command from the menu
     *
     * @param c cmd to be disposed.
     */
    public final void removeCommand(Command c) {
        if (c == null) {
            return;
        }
        // The select slot is cleared on its own, so a command held in both the select and exit
        // slots loses both.
        if (c == this.selectCommand) {
            this.selectCommand = null;
        }
        // A command is cleared from only one of the main, exit or alt slots, checked in that
        // order, but it is always removed from the sub menu.
        if (c == this.mainCommand) {
            this.mainCommand = null;
        } else if (c == this.exitCommand) {
            this.exitCommand = null;
        } else if (c == this.altCommand) {
            this.altCommand = null;
        }
        // Simply not care, if it's not there - actually simplifies the code
        if (this.extraCommands != null) {
            // Vector.removeElement drops only the first occurrence.
            this.extraCommands.removeElement(c);
        }
        dirty = true;
    }

    public final void clearDirty() {
        dirty = false;
    }

    /**
     * The argument is ignored; this always sets dirty to true.
     */
    public final void markDirty(boolean val) {
        dirty = true;
    }

    public final boolean isDirty() {
        return dirty;
    }

    /**
     * The result is -1 until a command has been added or removed, so that case can be told apart
     * from an empty sub menu.
     */
    public final int getExtraCount() {
        if (extraCommands == null) {
            return -1;
        }
        return this.extraCommands.size();
    }

}
