/*
 * Drives the translator's main screen, which has two drop-down language lists, a text input, a
 * translation panel and a soft-button bar. The lists are filled from the engine's language pairs,
 * with a placeholder entry that leads to the licence view when pairs are unavailable. List changes
 * clear the current translation through onLanguageSelectionChanged. buildCommandBar chooses
 * buttons by whether the chosen pair has speech and whether translated text is shown, and
 * setCurrentTranslation rebuilds the bar and the status panel. open and close must alternate;
 * close saves the chosen pair in the UI state, and a later open can restore it.
 */
package com.seltera.j2me.translate.ui;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;

import unnamed.Aligned;
import unnamed.ArrowIcon;
import unnamed.Border;
import unnamed.Bordered;
import unnamed.Button;
import unnamed.ButtonBar;
import unnamed.ChoiceList;
import unnamed.CommandView;
import unnamed.Component;
import unnamed.ConfirmDialog;
import unnamed.Dialog;
import unnamed.LanguagePair;
import unnamed.Padding;
import unnamed.Palette;
import unnamed.TextInput;
import unnamed.TextPanel;
import unnamed.Texts;
import unnamed.Translation;

/**
 * The main user interface view of the application.
 */
public final class MainView extends CommandView implements ScreenLifecycle {

    /**
     * Static commands are matched by identity in commandAction; the third constructor argument is
     * the MIDP priority that orders them in the menu.
     */
    private static Command shareCommand = new Command(Texts.get("C_SHARE"), Command.ITEM, 4);
    private static Command speechSpeedCommand = new Command(Texts.get("T_SPEECH_SPEED"), Command.ITEM, 7);
    private static Command phrasesCommand = new Command(Texts.get("C_PHRASES"), Command.ITEM, 2);
    static {
        new Command(Texts.get("C_TRANSLATE"), Command.ITEM, -1);
    }
    private static Command reportQualityCommand = new Command(Texts.get("C_REPORT_QUALITY"), Command.ITEM, 5);
    private static Command shoppingCommand = new Command(Texts.get("C_SHOPPING"), Command.ITEM, 3);
    /**
     * handleKeyPress adds this command only while the translation panel has focus and a
     * translation exists, and removes it again on the next key.
     */
    private static Command sendCommand = new Command(Texts.get("C_SEND"), Command.OK, 0);
    static {
        new Command(Texts.get("C_EXIT"), Command.EXIT, 1);
    }

    /**
     * When true, the report quality command is hidden for the
     * current translation.
     */
    private boolean qualityReported = false;

    /**
     * Toggled on each command while a language list has focus;
     * the selection is applied on every second one.
     */
    private boolean swapped = false;

    /**
     * When true, the selection in the two language lists is
     * being updated programmatically and no event handlers should be fired.
     */
    private boolean updatingLists = false;

    /**
     * State value of the menu bar.
     */
    private int  commandState = 0;
    /**
     * -1 lies outside the computed range 0 to 3, so the early return in buildCommandBar cannot
     * fire while this field keeps that value.
     */
    private int  lastCommandState = -1;

    private TranslateMIDlet midlet;
    private ChoiceList fromList;
    private ChoiceList toList;
    private TextInput inputField;
    private SelectToggleItem translateCommand;
    private SelectToggleItem speakCommand;
    private ImageToggleItem sendIconCommand;
    private ButtonBar commandBar;
    /**
     * Replaced on each createStatusPanel call and null until the first one, which is why
     * buildCommandBar checks it before reading its text.
     */
    private TranslationScreen statusPanel;
    /**
     * Null while no translation is shown; the report command, the send command and the speak path
     * in translate all depend on it.
     */
    private Translation currentTranslation;
    /**
     * Guards open and close so that each must follow the other; calling either one twice in a row
     * throws IllegalStateException.
     */
    private boolean opened;

    /**
     * Creates a new main view.
     */
    public MainView(TranslateMIDlet midlet) {
        // The from list, the to list and the input field are added in that order; commandAction
        // restores focus index 0 for the from list and 1 for the to list.
        super(Texts.get("T_MAINVIEW_TITLE"));
        this.midlet = midlet;

        currentTranslation = null;
        midlet.getAlerts().register(this);

        initializeLanguageToggles();

        initializeInputField();

        addMenuCommand(Commands.exitCommand);
        addMenuCommand(Commands.aboutCommand);
        addMenuCommand(Commands.helpCommand);
        addMenuCommand(speechSpeedCommand);
        addMenuCommand(shoppingCommand);
        // No translation exists yet, so this call removes the report command and the view starts
        // with it hidden.
        this.updateReportCommand();
    }

    /**
     * The report command is shown only while a translation exists and has not been reported;
     * setCurrentTranslation clears the reported flag and calls this method again.
     */
    public void updateReportCommand() {
        if (currentTranslation == null || qualityReported) {
            removeMenuCommand(reportQualityCommand);
        } else {
            addMenuCommand(reportQualityCommand);
        }
    }

    /**
     * Both lists get the same indicator: an arrow half the default font height, padded by the
     * frame spacing and padding, aligned, framed by a one-pixel border in the theme border and
     * shadow colours, and padded by 1. This view is registered as the selection listener of each
     * list.
     */
    private void initializeLanguageToggles() {
        // drop-down lists with an arrow indicator
        LayoutMetrics frame = midlet.getFrame();
        fromList = midlet.getAlerts().createChoiceList();
        fromList.setDropDown(true);
        fromList.setIndicator(new Padding(new Bordered(new Aligned(
                new Padding(new ArrowIcon(Font.getDefaultFont().getHeight() / 2, 4, 16777215),
                        frame.getSpacing(), frame.getPadding()), 0, 2),
                new Border(1, UiTheme.getColor(UiTheme.borderColor),
                        UiTheme.getColor(UiTheme.borderShadowColor))), 1));
        fromList.setSelectionListener(this);
        addComponent(fromList);

        frame = midlet.getFrame();
        toList = midlet.getAlerts().createChoiceList();
        toList.setDropDown(true);
        toList.setIndicator(new Padding(new Bordered(new Aligned(
                new Padding(new ArrowIcon(Font.getDefaultFont().getHeight() / 2, 4, 16777215),
                        frame.getSpacing(), frame.getPadding()), 0, 2),
                new Border(1, UiTheme.getColor(UiTheme.borderColor),
                        UiTheme.getColor(UiTheme.borderShadowColor))), 1));
        toList.setSelectionListener(this);
        addComponent(toList);
    }

    public Translation getCurrentTranslation() {
        return currentTranslation;
    }

    /**
     * Uses the frame's margin and line limit, as createStatusPanel does for the translation panel,
     * with a small bold proportional font.
     */
    private void initializeInputField() {
        inputField = new TextInput();
        inputField.setMargin(midlet.getFrame().getMargin());
        inputField.setMaxLines(midlet.getFrame().getMaxLines());
        inputField.setColors(Palette.color(3), Palette.color(1), UiTheme.getColor(UiTheme.controlBgColor),
                Palette.color(7));
        inputField.setFont(Font.getFont(Font.FACE_PROPORTIONAL,
                Font.STYLE_BOLD, Font.SIZE_SMALL));
        addComponent((Component) inputField);
    }

    /**
     * Records the old selection as an index, 1 for the send button and 2 for the speak button,
     * otherwise 0, and applies it to the new bar. These indexes match the button order of state 3.
     */
    protected ButtonBar buildCommandBar() {
        int selection = 0;
        if (commandBar != null) {
            Button selected = commandBar.getSelected();
            if (selected == sendIconCommand) {
                selection = 1;
            } else if (selected == speakCommand) {
                selection = 2;
            }
        }

        // commandState works as two bits: 1 when the selected pair has speech and 2 when a
        // translation is shown. For example, speech with shown text gives 3, which means
        // translate, share and speak. No matching pair, as with the placeholder, counts as no
        // speech.
        LanguagePair selectedPair = findSelectedLanguage();
        if (selectedPair != null && selectedPair.hasSpeech()) {
            if (statusPanel != null && statusPanel.getText().length() != 0) {
                commandState = 3;
            } else {
                commandState = 1;
            }
        } else {
            if (statusPanel != null && statusPanel.getText().length() != 0) {
                commandState = 2;
            } else {
                commandState = 0;
            }
        }

        // Returns the existing bar unchanged when the computed state equals the last one built.
        if (commandState == lastCommandState) {
            return commandBar;
        }

        Button[] commands = null;

        // Buttons are created lazily and kept in fields, so every rebuild reuses the same
        // instances. The identity checks against sendIconCommand and speakCommand, here and in
        // isSpeakSelected, rely on this.
        switch (commandState) {

        case 0: // Only translate
            commands = new Button[1];
            if (translateCommand == null) {
                translateCommand = midlet.getAlerts().createButton(
                        Texts.get("C_TRANSLATE"), this);
            }
            commands[0] = translateCommand;
            break;

        case 1: // Translate + speak
            commands = new Button[2];
            if (translateCommand == null) {
                translateCommand = midlet.getAlerts().createButton(
                        Texts.get("C_TRANSLATE"), this);
            }
            commands[0] = translateCommand;
            if (speakCommand == null) {
                speakCommand = midlet.getAlerts().createButton(
                        Texts.get("C_SPEAK"), this);
            }
            commands[1] = speakCommand;
            break;

        case 2: // Translate + share
            commands = new Button[2];
            if (translateCommand == null) {
                translateCommand = midlet.getAlerts().createButton(
                        Texts.get("C_TRANSLATE"), this);
            }
            commands[0] = translateCommand;
            if (sendIconCommand == null) {
                // The send button is an image button with separate selected and unselected icons
                // taken from the theme.
                sendIconCommand = UiFactory.createImageButton(UiTheme
                        .translate("IMG_SEND_SEL_ICON"), UiTheme
                        .translate("IMG_SEND_UNSEL_ICON"), this);
            }
            commands[1] = sendIconCommand;
            break;

        case 3: // Translate + speak + share
            commands = new Button[3];
            if (translateCommand == null) {
                translateCommand = midlet.getAlerts().createButton(
                        Texts.get("C_TRANSLATE"), this);
            }
            commands[0] = translateCommand;
            if (sendIconCommand == null) {
                sendIconCommand = UiFactory.createImageButton(UiTheme
                        .translate("IMG_SEND_SEL_ICON"), UiTheme
                        .translate("IMG_SEND_UNSEL_ICON"), this);
            }
            commands[1] = sendIconCommand;
            if (speakCommand == null) {
                speakCommand = midlet
                        .getAlerts().createButton(Texts.get("C_SPEAK"), this);
            }
            commands[2] = speakCommand;

            break;
        }

        // A new ButtonBar is made on every rebuild, so the selection index computed at the start
        // has to be applied to it.
        commandBar = new ButtonBar(commands);

        commandBar.setAlignment(0, 2);
        commandBar.setSelectedIndex(selection);

        return commandBar;
    }

    /**
     * Makes a new TranslationScreen on every call and stores it in statusPanel, so callers must
     * set its text afterwards, as setCurrentTranslation does.
     */
    protected TextPanel createStatusPanel() {
        statusPanel = new TranslationScreen(midlet);
        statusPanel.setColors(UiTheme.getColor(UiTheme.translationTextColor),
                UiTheme.getColor(UiTheme.translationBoxColor),
                UiTheme.getColor(UiTheme.controlBgColor),
                Palette.color(7));
        statusPanel.setFont(Font.getFont(Font.FACE_PROPORTIONAL,
                Font.STYLE_BOLD,
                Font.SIZE_SMALL));
        statusPanel.setMargin(midlet.getFrame().getMargin());
        statusPanel.setMaxLines(midlet.getFrame().getMaxLines());
        return statusPanel;
    }

    /**
     * Scans the engine's pairs for the one matching both list selections and returns null when
     * none matches. With the placeholder selected in the from list, getSelectedFromLanguage yields
     * null and equals(null) is false, so no pair matches.
     */
    public LanguagePair findSelectedLanguage() {
        LanguagePair[] languages = midlet.getEngine().getLanguagePairs();
        for (int i = 0; i < languages.length; i++) {
            if (languages[i].getFrom().equals(getSelectedFromLanguage())
                    && languages[i].getTo()
                            .equals(getSelectedToLanguage())) {
                return languages[i];
            }
        }
        return null;
    }

    /**
     * Maps the placeholder entry to null so callers treat it as no language; the to list gets no
     * such mapping.
     */
    private String getSelectedFromLanguage() {
        String from = (String) fromList.getSelectedValue();
        if (from != null && from.equals(Texts.get("T_MORE_LANGUAGES"))) {
            return null;
        }
        return from;
    }

    private String getSelectedToLanguage() {
        return (String) toList.getSelectedValue();
    }

    /**
     * Checks item 0 rather than the selection. fillFromLanguages appends the placeholder after
     * every real entry, so it comes first only when no pair is available. This method therefore
     * reports whether the from list has no real language.
     */
    public boolean isMoreLanguagesSelected() {
        if ((fromList.getItemCount() == 0)
                || fromList.getItemAt(0).equals(Texts.get("T_MORE_LANGUAGES"))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The from list is filled first because fillToLanguages builds its entries from the from
     * selection.
     */
    public void refreshLanguageLists() {
        fillFromLanguages();
        fillToLanguages();
    }

    private void fillFromLanguages() {
        // save previous selection
        String previous = getSelectedFromLanguage();

        Vector items = new Vector();
        LanguagePair[] languages = midlet.getEngine().getLanguagePairs();
        Vector previousLanguages = new Vector();

        // Set when at least one pair is unavailable; the placeholder is then appended after the
        // real entries.
        boolean moreAdded = false;

        for (int i = 0; i < languages.length; i++) {
            // only one entry per from language
            if (languages[i].isAvailable()) {
                boolean matchFound = false;
                // Scans the languages already added, so two available pairs with the same from
                // language produce a single entry.
                for (int j = 0; j < previousLanguages.size(); j++) {
                    if (previousLanguages.elementAt(j) != null
                            && previousLanguages.elementAt(j).equals(
                                    languages[i].getFrom())) {
                        matchFound = true;
                    }
                }
                if (!matchFound) {
                    previousLanguages.addElement(languages[i].getFrom());
                    items.addElement(new LanguageItem(
                            languages[i].getFrom(), false, midlet));
                }
            } else {
                moreAdded = true;
            }
        }
        // The placeholder is also added when no pair is available at all, so the from list is
        // never left empty.
        if (moreAdded || items.size() == 0) {
            items.addElement(new LanguageItem(
                    Texts.get("T_MORE_LANGUAGES"), false, midlet));
        }

        // updatingLists makes onLanguageSelectionChanged ignore events while the items are
        // replaced; the selection restore below runs after the flag is cleared.
        updatingLists = true;
        fromList.setItems(items);
        updatingLists = false;
        // Restores the earlier from language by value, or selects the first entry when nothing or
        // the placeholder was selected before.
        if (previous != null) {
            fromList.selectValue(previous);
        } else {
            fromList.setSelectedIndex(0);
        }
    }

    private void fillToLanguages() {
        boolean moreAdded = false;
        boolean nullSelectionCanceled = false;
        Vector items = new Vector();
        String previous = null;

        // When the from list has no real language, the to list holds only the placeholder.
        if (!isMoreLanguagesSelected()) {
            previous = getSelectedToLanguage();
            String from = getSelectedFromLanguage();
            LanguagePair[] languages = midlet
                    .getEngine().getLanguagePairs();
            for (int i = 0; i < languages.length; i++) {
                // Only pairs starting at the selected from language are added, and each
                // LanguageItem receives a flag saying whether its pair has speech.
                if (from.equals(languages[i].getFrom())) {
                    if (languages[i].isAvailable()) {
                        // A remembered placeholder selection is dropped once the first available
                        // pair appears, so the list falls back to index 0 instead of selecting the
                        // placeholder again.
                        if (!nullSelectionCanceled && previous != null
                                && previous.equals(Texts.get("T_MORE_LANGUAGES"))) {
                            previous = null;
                            nullSelectionCanceled = true;
                        }
                        if (languages[i].hasSpeech()) {
                            items.addElement(new LanguageItem(
                                    languages[i].getTo(), true, midlet));
                        } else {
                            items.addElement(new LanguageItem(
                                    languages[i].getTo(), false, midlet));
                        }
                    } else {
                        moreAdded = true;
                    }
                }
            }
            // The placeholder follows when some pair for this from language is unavailable or the
            // engine has no pairs at all.
            if (moreAdded || languages.length == 0) {
                items.addElement(new LanguageItem(
                        Texts.get("T_MORE_LANGUAGES"), false, midlet));
            }
        } else {
            items.addElement(new LanguageItem(
                    Texts.get("T_MORE_LANGUAGES"), false, midlet));
        }

        updatingLists = true;
        toList.setItems(items);
        updatingLists = false;
        if (previous != null) {
            toList.selectValue(previous);
        } else {
            toList.setSelectedIndex(0);
        }
    }

    /**
     * Does nothing when the same object is passed again. Otherwise it stores the new translation,
     * rebuilds the command bar and status panel, refreshes parts 4 and 3, keeps the focus index,
     * stops input editing and makes the report command available again.
     */
    public void setCurrentTranslation(Translation translation) {
        if (currentTranslation != translation) {
            this.currentTranslation = translation;

            // The text goes into the current panel first because buildCommandBar reads
            // statusPanel's text to decide whether the share button is offered.
            if (statusPanel != null) {
                if (translation != null) {
                    statusPanel.setText(translation.getText());
                } else {
                    statusPanel.setText("");
                }
            }

            int commandIndex = getFocusIndex();
            setCommandBar(buildCommandBar());
            setStatusPanel(createStatusPanel());
            // The text is set again on the panel that createStatusPanel has just made.
            statusPanel.setText(translation != null ?
                    translation.getText() : "");
            refreshPart(4);
            refreshPart(3);

            setFocusIndex(commandIndex);

            if (inputField != null) {
                inputField.setEditing(false);
            }

            this.qualityReported = false;
            this.updateReportCommand();
            relayout();
        }
    }

    public String getInputText() {
        return inputField.getText();
    }

    public void setInputText(String content) {
        inputField.setText(content);
        relayout();
    }

    /**
     * Compares the bar's selected button by identity with the cached speak button.
     */
    public boolean isSpeakSelected() {
        if (commandBar.getSelected() == speakCommand) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Throws if the view is already open; otherwise it becomes the main screen's active view and
     * enables input editing. With no language pairs, it shows a progress dialog and loads pairs on
     * a LanguageUpdateTask thread. Otherwise it may refill the lists, then either opens the
     * licence view or rebuilds the bar and panel.
     */
    public void open() {
        if (opened) {
            throw new IllegalStateException("Already open");
        }

        // The title is read before this view is activated; below, it decides whether the lists are
        // refilled.
        String previousTitle = midlet.getMainScreen().getTitle();

        MainScreen mainScreen = midlet.getMainScreen();
        mainScreen.setActiveView(this);

        inputField.setEditing(true);

        opened = true;

        if (midlet.getEngine().getLanguagePairs().length == 0) {
            Dialog progress = midlet.getAlerts().createMessageDialog(this,
                            Texts.get("T_WAITING_LANGUAGE_UPDATE"),
                            Texts.get("S_WAITING_LANGUAGE_UPDATE"));
            // Clearing the right label leaves the progress dialog without a right command while
            // the update runs.
            progress.setRightLabel((String) null);
            progress.show();

            Runnable updater = new LanguageUpdateTask(this, progress);
            Thread updateThread = new Thread(updater);
            updateThread.start();
        } else {
            // refill the lists only when no title is set yet or when
            // coming back from the license view
            if (previousTitle == null
                    || previousTitle.equals(Texts
                            .get("T_LICENSE_VIEW"))) {
                // The stored pair is null when the view was closed on the placeholder; the lists
                // then keep the selection the refill gives them.
                LanguagePair selected = midlet.getUiState().getSelectedLanguage();
                String selectedFrom = selected != null ? selected.getFrom() : null;
                String selectedTo = selected != null ? selected.getTo() : null;

                // Each list is filled and then given the stored value. The from list must come
                // first because fillToLanguages builds the to list from the from selection.
                fillFromLanguages();

                fromList.selectValue(selectedFrom);

                fillToLanguages();

                toList.selectValue(selectedTo);
            }
            // If the from list still has no real language, the user is sent straight to the
            // licence view.
            if (isMoreLanguagesSelected()) {
                midlet.showScreen(midlet.getLicenseView());
            } else if (getLayoutState() == 3) {
                setCommandBar(buildCommandBar());
                setStatusPanel(createStatusPanel());
            }
        }
    }

    /**
     * Saves the pair that matches the lists, or null on the placeholder, for a later open to
     * restore, then clears the active view.
     */
    public void close() {
        if (!opened) {
            throw new IllegalStateException("Already closed");
        }
        midlet.getUiState().setSelectedLanguage(findSelectedLanguage());

        MainScreen mainScreen = midlet.getMainScreen();
        mainScreen.setActiveView(null);

        opened = false;
    }

    /**
     * Removes the send command before the key is handled and adds it back afterwards only if the
     * translation panel still has focus and a translation exists. Moving focus away therefore
     * hides it.
     */
    public void handleKeyPress(int key) {
        // the send command is only offered while the translation has focus
        if (statusPanel.hasFocus()) {
            removeMenuCommand(sendCommand);
        }
        if (inputField.hasFocus()) {
            // in the input field only up, down and the soft keys pass
            // through, any other key acts as select
            int action = getCanvas().getGameAction(key);
            if (action == Canvas.UP
                    || action == Canvas.DOWN
                    || key == -6
                    || key == -7) {
                super.handleKeyPress(key);
            } else {
                super.handleKeyPress(Canvas.KEY_NUM5);
            }
        } else {
            super.handleKeyPress(key);
        }
        if (statusPanel.hasFocus() && this.currentTranslation != null) {
            addMenuCommand(sendCommand);
        }
    }

    // === START LISTENERS ===

    /**
     * Reacts to user actions taken outside the UI framework,
     * such as selecting menu items.
     */
    public void commandAction(Command command, Displayable screen) {
        // Exit asks for confirmation first; ExitConfirmListener closes the MIDlet only when the
        // dialog returns 1.
        if (command == Commands.exitCommand) {
            ConfirmDialog dialog = new ConfirmDialog(this, Texts.get("T_CONFIRM_EXIT"),
                        Texts.get("I_CONFIRM_EXIT"), null);
            dialog.setLeftLabel(Texts.get("C_YES"));
            UiFactory.setupMenu(dialog);
            dialog.setListener(new ExitConfirmListener(this));
            dialog.show();
            return;

        } else if (command == phrasesCommand) {
            LanguagePair language = findSelectedLanguage();
            midlet.getPhraseList().setPhrases(
                    midlet.getEngine().getPhrases(language.getFrom()));
            midlet.showScreen(midlet.getPhraseList());
            return;

        } else if (command == shareCommand) {
            // The share command opens a sharing form without a translation, while the send command
            // below passes the current one.
            midlet.showScreen(new SharingForm(midlet));
            return;

        } else if (command == speechSpeedCommand) {
            midlet.showScreen(midlet.getSpeedSettingsView());
            return;

        } else if (command == Commands.helpCommand) {
            Dialog dialog = midlet.getAlerts().createMessageDialog(this, Texts
                    .get("T_MAIN_HELP_TITLE"), Texts.get("I_MAIN_HELP_TEXT"));
            dialog.show();
            return;

        } else if (command == Commands.aboutCommand) {
            Dialog dialog = midlet.getAlerts().createMessageDialog(
                    this,
                    Texts.get("T_ABOUT_TITLE_1")
                                + Texts.get("S_APPLICATION")
                                + Texts.get("T_ABOUT_TITLE_2")
                                + Texts.get("S_VERSION"),
                                Texts.get("I_ABOUT_TEXT"));
            dialog.show();
            return;

        } else if (command == reportQualityCommand) {
            // The quality report dialog opens only while a translation exists;
            // QualityReportListener handles the answer.
            if (currentTranslation != null) {
                ConfirmDialog dialog = new ConfirmDialog(this, Texts.get("T_CONFIRM_REPORT_QUALITY"),
                        Texts.get("I_CONFIRM_REPORT_QUALITY"), null);
                dialog.setLeftLabel(Texts.get("C_SEND"));
                UiFactory.setupMenu(dialog);
                dialog.setListener(new QualityReportListener(this));
                dialog.show();
            }
            return;

        } else if (command == shoppingCommand) {
            midlet.showScreen(midlet.getLicenseView());
            return;

        } else if (command == sendCommand) {
            midlet.showScreen(new SharingForm(midlet, currentTranslation));
            return;

        }
        // Commands not handled above go to the base class first, and the list handling below runs
        // after it.
        super.commandAction(command, screen);

        // Lists react only on every second command while they have focus. The first command turns
        // swapped to true and does nothing else. The second applies the choice and turns swapped
        // back to false.
        if (fromList.hasFocus() || toList.hasFocus()) {
            if (swapped) {
                // A placeholder in either list opens the licence view, resets both lists to their
                // first entries and refills them.
                boolean needsLicense = ((String) fromList.getSelectedValue())
                        .equals(Texts.get("T_MORE_LANGUAGES"))
                        || ((String) toList.getSelectedValue())
                                .equals(Texts.get("T_MORE_LANGUAGES"));
                if (needsLicense) {
                    midlet.showScreen(midlet.getLicenseView());
                    fromList.setSelectedIndex(0);
                    toList.setSelectedIndex(0);
                    refreshLanguageLists();
                } else {
                    // Only a change of the from language rebuilds the to list; a change of the to
                    // language keeps it.
                    if (fromList.hasFocus()) {
                        fillToLanguages();
                    }
                    setCommandBar(buildCommandBar());
                    setStatusPanel(createStatusPanel());
                    refreshPart(4);
                    refreshPart(3);
                    // Focus returns to the list that had it, index 0 for the from list and 1 for
                    // the to list.
                    if (fromList.hasFocus()) {
                        setFocusIndex(0);
                    } else {
                        setFocusIndex(1);
                    }
                }
            }
            swapped = !swapped;
        }
    }

    /**
     * Handles changes in the selections of the language lists by
     * dropping the current translation.
     */
    public void onLanguageSelectionChanged(
            ChoiceList source, int newIndex, int oldIndex) {
        // Ignored while the lists are refilled. Any other change clears the translation, which
        // also rebuilds the bar for the newly chosen pair.
        if (!updatingLists) {
            // a change of the from language clears the input text
            if (source.equals(fromList)) {
                // Old and new entries are compared with equals, so selecting an equal entry again
                // keeps the input text.
                String oldSelection = (String) source.getItemAt(oldIndex);
                String newSelection = (String) source.getItemAt(newIndex);
                if (oldSelection == null || newSelection == null
                        || !oldSelection.equals(newSelection)) {
                    inputField.setText("");
                }
            }
            setCurrentTranslation(null);
        }
    }

    /**
     * Translates the user's current input into the selected language.
     */
    public void translate() {
        if (isSpeakSelected()) {
            findSelectedLanguage();
        }

        // Blank input counts as empty because of trim; it drops the translation and shows a
        // notice. A missing translation, edited input, or speech requested without audio starts a
        // fresh translation in the panel. Otherwise, with speech selected and nothing playing, a
        // SpeakThread starts for the existing translation.
        if (inputField.getText().trim().length() == 0) {
            // we have nothing to translate
            setCurrentTranslation(null);
            Dialog dialog = midlet.getAlerts().createMessageDialog(this,
                    Texts.get("T_NOTHING_TO_TRANSLATE"),
                    Texts.get("I_NOTHING_TO_TRANSLATE"));
            dialog.show();
        } else if (currentTranslation == null
                || inputField.isModified()
                || (isSpeakSelected() && !currentTranslation
                        .hasAudio())) {
            // we have to translate it from scratch
            statusPanel.startTranslation();
        } else if (isSpeakSelected()
                && currentTranslation != null
                && !currentTranslation.isSpeaking()) {
            SpeakThread speaker = new SpeakThread(this);
            speaker.start();
        }
    }

    public void openShareScreen() {
        midlet.showScreen(new SharingForm(midlet, currentTranslation));
    }

    /**
     * Package-level accessors used by helper classes; ExitConfirmListener, for one, reaches the
     * MIDlet through getMidlet.
     */
    static TranslateMIDlet getMidlet(MainView view) {
        return view.midlet;
    }

    static Translation getTranslation(MainView view) {
        return view.currentTranslation;
    }

    /**
     * Sets the reported flag, so the next updateReportCommand call removes the report command.
     */
    static void markReported(MainView view, boolean reported) {
        view.qualityReported = true;
    }

}
