/*
 * Screen that shows one PhraseGroup as a list and lets the user move into nested groups, send a
 * phrase to the main menu as input, and add, edit or delete user phrases. setPhrases fills the
 * rows and rebuilds the soft commands through updateCommands. commandAction reads each command
 * either as a list action or, while textBox is set, as OK or Cancel of the edit box. openTextBox
 * and closeTextBox bracket an edit: the first records the task and the screen to return to, and
 * the second restores that screen and clears both. On OK the edit is applied and the list is
 * refreshed.
 */
package com.seltera.j2me.translate.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import unnamed.CommandList;
import unnamed.Localization;
import unnamed.Phrase;
import unnamed.PhraseGroup;
import unnamed.PhraseNode;

/**
 * Screen which lists phrases of a phrase table.
 */
public final class PhraseList
    extends CommandList
    implements ScreenLifecycle, CommandListener
{

    /**
     * Tags stored in textTask that tell the OK handler whether the box text becomes a new phrase
     * or replaces the selected one; 0 means no edit is in progress.
     */
    private static final int
        TEXTBOX_NEW_PHRASE = 1,
        TEXTBOX_EDIT_PHRASE = 2;

    private PhraseGroup phrases;

    private TextBox textBox;

    /**
     * Set by open and cleared by close, so the two calls must alternate; calling either twice in a
     * row throws.
     */
    private boolean open;

    private int textTask;

    /**
     * Screen that was current when the text box opened; closeTextBox shows it again.
     */
    private Displayable previousScreen;

    /**
     * Back is always offered and Add only when a group is loaded. Open is added for a phrase, with
     * Edit and Delete only when that phrase is not predefined, and List for a nested group. The
     * selected index is checked against the group size before get is called.
     */
    private void updateCommands() {
        removeCommands();

        addSoftCommand(Commands.backCommand);
        if (phrases != null) {
            addSoftCommand(Commands.addCommand);
            if (getSelectedIndex() >= 0 && getSelectedIndex() < phrases.size()) {
                PhraseNode phrase = phrases.get(getSelectedIndex());
                if (phrase instanceof Phrase) {
                    addSoftCommand(Commands.openCommand);
                    if (!((Phrase) phrase).isPredefined()) {
                        addSoftCommand(Commands.editCommand);
                        addSoftCommand(Commands.deleteCommand);
                    }
                } else if (phrase instanceof PhraseGroup) {
                    addSoftCommand(Commands.listCommand);
                }
            }
        }
    }

    /**
     * Row i is the toString of phrases.get(i), so list indexes match group indexes; the command
     * handlers rely on this. Passing null leaves the list empty and offers only Back.
     */
    public final void setPhrases(PhraseGroup phrases) {
        deleteAll();
        this.phrases = phrases;
        if (phrases != null) {
            for (int i = 0; i < phrases.size(); ++i) {
                PhraseNode phrase = phrases.get(i);

                if (phrase instanceof PhraseGroup) {
                    append(phrase.toString(), null);
                } else if (phrase instanceof Phrase) {
                    append(phrase.toString(), null);
                } else {
                    append(phrase.toString(), null);
                }
            }

            setSelectedIndex(0, true);
        }

        updateCommands();
    }

    /**
     * Reloads the same group so the rows and commands follow changes made to it, then redraws.
     */
    private void refresh() {
        setPhrases(phrases);
        updateView();
    }

    public final void open() {
        if (open)
            throw new IllegalStateException("Already open");

        MainScreen mainScreen = ((TranslateMIDlet) null).getMainScreen();
        if (mainScreen.getHeader() != null) {
            mainScreen.getHeader().setTitle(Localization.get("T_PHRASES"));
            mainScreen.showFrame(mainScreen.getCurrentFrame());
        }
        mainScreen.setContent(this);

        open = true;
    }

    public final void close() {
        if (!open)
            throw new IllegalStateException("Already closed");

        MainScreen mainScreen = ((TranslateMIDlet) null).getMainScreen();
        mainScreen.setContent(null);
        if (mainScreen.getHeader() != null) {
            mainScreen.getHeader().setTitle((String) null);
            mainScreen.showFrame(mainScreen.getCurrentFrame());
        }

        open = false;
    }

    public final void commandAction(Command command, Displayable sender) {
        // A non-null textBox means an edit is in progress, so commands are treated as the text
        // box's OK and Cancel rather than as list actions.
        if (textBox == null) {
            if (command == Commands.backCommand) {
                // Back moves up one level while the group has a parent; at the top level it
                // returns to the main menu.
                if (phrases != null && phrases.getParent() != null) {
                    setPhrases(phrases.getParent());
                } else {
                    ((TranslateMIDlet) null).showScreen(((TranslateMIDlet) null).getMainMenu());
                }
            } else if (command == Commands.openCommand) {
                int index = getSelectedIndex();

                // The row label is the phrase's toString, and Open puts that label into the main
                // menu as the input text.
                String text = getString(index);
                if (text != null) {
                    ((TranslateMIDlet) null).getMainMenu().setInputText(text);
                    ((TranslateMIDlet) null).showScreen(((TranslateMIDlet) null).getMainMenu());
                }
            } else if (command == Commands.listCommand) {
                if (phrases != null && getSelectedIndex() >= 0 && getSelectedIndex() < phrases.size()) {
                    PhraseNode selected = phrases.get(getSelectedIndex());
                    if (selected instanceof PhraseGroup) {
                        setPhrases((PhraseGroup) selected);
                    }
                }
            } else if (command == Commands.addCommand) {
                // Add starts from an empty box; the phrase is created only when OK is pressed.
                openTextBox("", TEXTBOX_NEW_PHRASE);
            } else if (command == Commands.editCommand) {
                String text = getString(getSelectedIndex());
                if (text != null) {
                    openTextBox(text, TEXTBOX_EDIT_PHRASE);
                }
            } else if (command == Commands.deleteCommand) {
                phrases.remove(getSelectedIndex());
                // The rows are rebuilt right after removal so that row indexes line up with the
                // group again.
                refresh();
            }
        } else {
            if (command == Commands.okCommand) {
                switch (textTask) {
                    case TEXTBOX_NEW_PHRASE:
                        // The typed text becomes a new Phrase in the current group.
                        phrases.add(new Phrase(textBox.getString(), false));
                        break;
                    case TEXTBOX_EDIT_PHRASE:
                        PhraseNode selected = phrases.get(getSelectedIndex());
                        // Only a Phrase node is updated; for any other node the text is dropped
                        // and the box still closes.
                        if (selected instanceof Phrase) {
                            ((Phrase) selected).setText(textBox.getString());
                        }

                        break;
                    default:
                        // This is reached only if textTask holds neither tag, because openTextBox
                        // accepts no other value.
                        throw new Error("Illegal text box task");
                }

                closeTextBox();
                refresh();
            } else if (command == Commands.cancelCommand) {
                // Cancel discards the typed text and leaves the group unchanged.
                closeTextBox();
            }
        }
    }

    /**
     * Throws if a box is already open, so only one edit runs at a time. Unknown tasks are rejected
     * before any state changes.
     */
    private void openTextBox(String initialContents, int task) {
        if (textBox != null)
            throw new IllegalStateException("Text box is already opened");
        if (task != TEXTBOX_NEW_PHRASE && task != TEXTBOX_EDIT_PHRASE)
            throw new IllegalArgumentException("Illegal text box task");

        // The box accepts up to 255 characters of any kind; its contents are filled from
        // initialContents below.
        textBox = new TextBox("Edit", "", 255, TextField.ANY);
        textTask = task;

        textBox.addCommand(Commands.okCommand);
        textBox.addCommand(Commands.cancelCommand);
        textBox.setCommandListener(this);

        textBox.setString(initialContents);

        previousScreen = Display.getDisplay(null).getCurrent();

        Display.getDisplay(null).setCurrent(textBox);
    }

    private void closeTextBox() {
        Display.getDisplay(null).setCurrent(previousScreen);

        // Clearing textBox switches commandAction back to list handling, and textTask returns to
        // 0.
        textBox = null;
        textTask = 0;
    }


}
