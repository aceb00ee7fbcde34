/*
 * Shows one level of a phrase tree as a selectable list. The user can browse into groups, go back
 * up, send a phrase to the translate screen as source text, or add, edit and delete phrases.
 * setPhrases fills the list from a PhraseGroup and rebuilds the commands, and updateCommands runs
 * again after each key press because the allowed commands depend on the selected node.
 * commandAction works in two modes: with no text box it handles list commands, and while one is
 * open it handles OK and Cancel for it. open and close must alternate; they attach or detach this
 * list as the main menu's current panel and set or clear the heading.
 */
package com.seltera.j2me.translate.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import unnamed.ChoiceList;
import unnamed.PhraseGroup;
import unnamed.PhraseNode;
import unnamed.Phrase;
import unnamed.Messages;

public final class PhraseListScreen extends ChoiceList
        implements TranslateScreenLifecycle, CommandListener {

    /**
     * Makes open and close alternate; each throws IllegalStateException when called out of turn.
     */
    private boolean open;

    /**
     * The group whose children are listed, with list index i mapping to child i; null gives an
     * empty list with only the back command.
     */
    private PhraseGroup phrases;
    /**
     * 1 while adding, 2 while editing, 0 when no text box is open.
     */
    private int textBoxTask;
    /**
     * Non-null only while the edit box exists; commandAction uses it to decide whether an event
     * belongs to the list or to the box.
     */
    private TextBox textBox;
    /**
     * The displayable that was current when the text box opened, made current again by
     * closeTextBox.
     */
    private Displayable previousScreen;

    public PhraseListScreen() {
        this.setCommandListener(this);
    }

    /**
     * Commands depend on the selection: phrases can be added to any group, predefined phrases
     * can be edited but not deleted, and groups get the list command.
     */
    private void updateCommands() {
        this.clearCommands();
        this.addCommand(Commands.backCommand);

        if (this.phrases != null) {
            this.addCommand(Commands.openCommand);
            this.addCommand(Commands.addCommand);
            // The bounds check covers an empty list, where the selected index is negative, before
            // the node is fetched.
            if (this.getSelectedIndex() >= 0 && this.getSelectedIndex() < this.phrases.getPhraseCount()) {
                PhraseNode node = this.phrases.getPhrase(this.getSelectedIndex());
                if (node instanceof Phrase) {
                    this.addCommand(Commands.editCommand);
                    // Quoted phrases can be edited but get no delete command.
                    if (!((Phrase) node).isQuoted()) {
                        this.addCommand(Commands.deleteCommand);
                    }
                } else if (node instanceof PhraseGroup) {
                    this.addCommand(Commands.listCommand);
                }
            }
        }
    }

    public final void setPhrases(PhraseGroup phrases) {
        // Old items are dropped first, so calling this again with the same group (as refreshList
        // does) rebuilds the list instead of appending duplicates.
        this.deleteAll();

        this.phrases = phrases;

        if (this.phrases != null) {
            for (int i = 0; i < this.phrases.getPhraseCount(); i++) {
                // Every node type is shown by its toString; the three branches append the same
                // way.
                if (this.phrases.getPhrase(i) instanceof PhraseGroup)
                    this.append(this.phrases.getPhrase(i).toString(), null);
                else if (this.phrases.getPhrase(i) instanceof Phrase)
                    this.append(this.phrases.getPhrase(i).toString(), null);
                else
                    this.append(this.phrases.getPhrase(i).toString(), null);
            }
            // Selecting the first item gives updateCommands a valid selection, so a non-empty
            // group starts with its item-specific commands.
            if (this.size() > 0)
                this.setSelectedIndex(0, true);
        }
        this.updateCommands();
    }

    /**
     * Moving the selection changes which commands apply.
     */
    public final void onKeyPressed(int keyCode) {
        super.onKeyPressed(keyCode);
        // Commands are rebuilt after the superclass has moved the selection, so they match the
        // newly selected node.
        this.updateCommands();
    }

    private void refreshList() {
        // Setting the same group again re-reads its children after an add, edit or delete, and the
        // selection goes back to the first item.
        this.setPhrases(this.phrases);
        this.repaint();
    }

    // Public lifecycle methods.
    // -------------------------

    public final void open() {
        if (this.open)
            throw new IllegalStateException("Already open");

        // The heading shows the phrases title, and setTopPanel is called again with the panel it
        // already holds after the heading text changes.
        MainMenuScreen menu = Util.midlet.getMainMenu();
        if (menu.getHeadingPanel() != null) {
            menu.getHeadingPanel().showMessage(Messages.get("T_PHRASES"));
            menu.setTopPanel(menu.getTopPanel());
        }
        menu.setCurrentPanel(this);

        this.open = true;
    }

    public final void close() {
        if (!this.open)
            throw new IllegalStateException("Already closed");

        MainMenuScreen menu = Util.midlet.getMainMenu();
        // This reverses open: the panel is detached first, then the heading message is cleared.
        menu.setCurrentPanel(null);
        if (menu.getHeadingPanel() != null) {
            menu.getHeadingPanel().showMessage(null);
            menu.setTopPanel(menu.getTopPanel());
        }

        this.open = false;
    }

    // CommandListener interface method implementation
    // -----------------------------------------------

    public final void commandAction(Command command, Displayable screen) {
        TranslateMIDlet midlet = Util.midlet;

        // With no text box open the list commands apply; otherwise the event comes from the text
        // box.
        if (this.textBox == null) {
            if (command == Commands.backCommand) {
                // Go to parent's list
                if (this.phrases != null) {
                    // Back climbs one level when the group has a parent; at the root it falls
                    // through to the translate screen.
                    PhraseGroup parent = this.phrases.getParent();
                    if (parent != null) {
                        this.setPhrases(parent);
                        return;
                    }
                }

                // No upper level -> return to translate screen
                midlet.setScreen(midlet.getMainView());
            } else if (command == Commands.openCommand) {
                // Open the selected group, or use the selected phrase as input and return to
                // translate screen
                String text = this.getString(this.getSelectedIndex());
                // A group under the selection is opened in place, while a phrase's list label (its
                // toString) becomes the translate screen's source text.
                if (text != null && this.phrases.getPhrase(this.getSelectedIndex()) instanceof PhraseGroup) {
                    this.setPhrases((PhraseGroup) this.phrases.getPhrase(this.getSelectedIndex()));
                } else if (text != null) {
                    midlet.getMainView().setSourceText(text);
                    midlet.setScreen(midlet.getMainView());
                }
            } else if (command == Commands.listCommand) {
                // Open selected phrase group
                if (this.phrases != null) {
                    if (this.getSelectedIndex() >= 0 &&
                        this.getSelectedIndex() < this.phrases.getPhraseCount()) {
                        PhraseNode node = this.phrases.getPhrase(this.getSelectedIndex());
                        if (node instanceof PhraseGroup)
                            this.setPhrases((PhraseGroup) node);
                    }
                }
            } else if (command == Commands.addCommand) {
                // Add a new phrase
                this.openTextBox("", 1); 
            } else if (command == Commands.editCommand) {
                // Edit selected phrase
                String text = this.getString(this.getSelectedIndex());
                if (text != null)
                    this.openTextBox(text, 2);
            } else if (command == Commands.deleteCommand) {
                // Delete selected item
                this.phrases.removePhrase(this.getSelectedIndex());
                this.refreshList();
            }
        } else { // textBox != null
            if (command == Commands.okCommand) {
                switch (this.textBoxTask) {
                    case 1: // Add
                        // New phrases are created unquoted, so they can later be deleted.
                        this.phrases.addPhrase(new Phrase(this.textBox.getString(),false)); 
                        break;

                    case 2: // Edit
                        // The list selection does not change while the text box is shown, so it
                        // still points at the phrase being edited.
                        PhraseNode selected = this.phrases.getPhrase(this.getSelectedIndex());
                        if (selected instanceof Phrase) {
                            ((Phrase) selected).setText(this.textBox.getString());
                        }
                        break;

                    default:
                        throw new Error("Illegal text box task");
                }

                // Closing restores the previous displayable and clears the task before the list is
                // rebuilt with the change.
                this.closeTextBox();
                this.refreshList();

            } else if (command == Commands.cancelCommand) {
                // Editing phrase cancelled -> close text box
                this.closeTextBox();
            }
        }
    }


    // Text box handling
    // -----------------

    private void openTextBox(String text, int task) {
        // Only one text box can be open at a time, and the task must be 1 (add) or 2 (edit).
        if (this.textBox != null) 
           throw new IllegalStateException("Text box is already opened");

        if (task != 1 && task != 2) 
           throw new IllegalArgumentException("Illegal text box task");

        // Holds at most 255 characters of any input; in MIDP, setString below throws
        // IllegalArgumentException for a longer initial text.
        this.textBox = new TextBox("Edit", "", 255, TextField.ANY);
        this.textBoxTask = task;
        this.textBox.addCommand(Commands.okCommand);
        this.textBox.addCommand(Commands.cancelCommand);
        this.textBox.setCommandListener(this);
        this.textBox.setString(text);
        // The current displayable is saved before switching, so closeTextBox can return to it.
        this.previousScreen = Display.getDisplay(Util.midlet).getCurrent();
        Display.getDisplay(Util.midlet).setCurrent(this.textBox);
    }

    private void closeTextBox() {
        // Clearing textBox puts commandAction back into list mode.
        Display.getDisplay(Util.midlet).setCurrent(this.previousScreen);
        this.textBox = null;
        this.textBoxTask = 0;
    }
}
