/*
 * A tiled translation screen. Tiles 0–2 are the source list, the target list and the text box.
 * setCommandBar puts a button row at index 3, and setContentView puts the result view at index 4;
 * both are rebuilt after every change of translation or language pair. The button row's state
 * comes from whether the selected pair is registered and whether a non-empty translation exists.
 * open and close must alternate. The ready flag blocks key, command, translate and share handling
 * until open finishes, and ignoringChanges and busy stop list callbacks from re-entering while
 * lists are refilled.
 */
package com.seltera.j2me.translate.ui;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import unnamed.TileList;
import unnamed.AlignedItem;
import unnamed.ConfirmDialog;
import unnamed.TextEditForm;
import unnamed.GradientFill;
import unnamed.Dialog;
import unnamed.LayoutPanel;
import unnamed.BaseComponent;
import unnamed.ArrowSprite;
import unnamed.ItemCarousel;
import unnamed.LayoutBox;
import unnamed.ItemView;
import unnamed.Messages;
import unnamed.Theme;
import unnamed.LicenceStore;
import unnamed.TranslationLicense;
import unnamed.SpokenPhrase;
import unnamed.ViewBase;

/** The main view where the user translates text.
 * 
 */
public final class MainView
    extends TileList
    implements TranslateScreenLifecycle
{

    private static Command shareCommand;
    private static Command speechSpeedCommand;
    private static Command phrasesCommand;
    private static Command reportQualityCommand;
    /**
     * Unlike the other commands, this one is package-visible. It is added only if no permanent
     * licence record exists when the view is constructed, and this class never checks that record
     * again.
     */
    static Command buyTrippoCommand; private static Command shoppingCommand;
    private static Command sendCommand;
    
    private TranslateMIDlet midlet;

    private ItemView sourceList;
    private ItemView targetList;
    private TextEditForm textBox;
    private LanguageItem translateItem;
    private LanguageItem speakItem;
    private ImageToggleItem sendItem;
    private ItemCarousel commandList;
    private TranslationResultField resultView;
    
    private SpokenPhrase translation;
    
    /**
     * Set by helpers through markUpdating. While it is true, updateReportCommand hides the
     * report-quality command. setTranslation and list changes reset it to false.
     */
    private boolean updating = false;
    /**
     * True only while setItems refills a list, so that onListItemChanged drops the callbacks the
     * refill causes.
     */
    private boolean ignoringChanges = false;
    /**
     * Guards onListItemChanged against re-entry, since that handler itself selects items in both
     * lists.
     */
    private boolean busy = false;
    
    private static final int STATE_TRANSLATE = 0;    // One button: translate.
    private static final int STATE_SPEAK = 1;        // Two buttons: translate and speak.
    private static final int STATE_SEND = 2;         // Two buttons: translate and send.
    private static final int STATE_SPEAK_SEND = 3;   // Three buttons: translate, send and speak.
    
    private int stateIndex = STATE_TRANSLATE;
    /**
     * Starting at -1, which matches no state, makes the first buildCommands call always build a
     * fresh carousel.
     */
    private int lastStateIndex = -1;
    
    static {
        // The third Command argument is the MIDP priority, where lower values are more important.
        // sendCommand is not added in the constructor; onKeyPressed adds and removes it as focus
        // moves.
        shareCommand = new Command(Messages.get("C_SHARE"), Command.ITEM, 4);
        speechSpeedCommand = new Command(Messages.get("T_SPEECH_SPEED"), Command.ITEM, 7);
        phrasesCommand = new Command(Messages.get("C_PHRASES"), Command.ITEM, 2);
        reportQualityCommand = new Command(Messages.get("C_REPORT_QUALITY"), Command.ITEM, 5);
        buyTrippoCommand = new Command(Messages.get("C_BUY_TRIPPO"), Command.ITEM, 3);
        shoppingCommand = new Command(Messages.get("C_SHOPPING"), Command.ITEM, 6);
        sendCommand = new Command(Messages.get("C_SEND"), Command.OK, 0);
    }
        
    /** Constructs the view.
     * @param midlet the MIDlet.
     */
    public MainView(TranslateMIDlet midlet) {
        super(Messages.get("T_MAINVIEW_TITLE"));
        
        this.midlet = midlet;
                
        translation = null;
     
        // Set the screen margins.
        midlet.getWidgetFactory().layoutIcon(this);
                
        // Add source language selector.
        ScreenMetrics metrics = this.midlet.getScreenMetrics();
        sourceList = this.midlet.getWidgetFactory().createItemView();
        sourceList.markDirty(true);
        // Both selectors are given an identical decoration tree, built separately for each list. A
        // change to one should be made to the other so the two lists stay alike.
        sourceList.setContent(new LayoutBox(
            new LayoutPanel(
                new AlignedItem(
                    new LayoutBox(
                        new ArrowSprite(
                            Font.getDefaultFont().getHeight() / 2, 
                            4, 
                            0xFFFFFF), 
                        metrics.getPadding(), 
                        metrics.getSpacing()), 
                    0, 
                    2), 
                new GradientFill(1, 
                    UiResources.getColor(UiResources.fadeTopColor), 
                    UiResources.getColor(UiResources.fadeBottomColor))), 
            1));
        // The view listens to both lists. onListItemChanged tells them apart by comparing its
        // source argument with sourceList.
        sourceList.setListener(this);
        addItem(sourceList);
        
        // Add target language selector.
        targetList = this.midlet.getWidgetFactory().createItemView();
        // Allow scrolling by wrapping.
        targetList.markDirty(true);
        targetList.setContent(new LayoutBox(
            new LayoutPanel(
                new AlignedItem(
                    new LayoutBox(
                        new ArrowSprite(
                            Font.getDefaultFont().getHeight() / 2, 
                            4, 
                            0xFFFFFF), 
                        metrics.getPadding(), 
                        metrics.getSpacing()), 
                    0, 
                    2), 
                new GradientFill(1, 
                    UiResources.getColor(UiResources.fadeTopColor), 
                    UiResources.getColor(UiResources.fadeBottomColor))), 
            1));
        targetList.setListener(this);
        addItem(targetList);

        // Add a widget for entering the text to translate.
        textBox = new TextEditForm();        
        // buildView gives the result view the same padding, minimum line count and font, so the
        // input and output boxes match.
        textBox.setPadding(this.midlet.getScreenMetrics().getBorderCount());                 
        textBox.setMinLines(this.midlet.getScreenMetrics().getLineCount());
        textBox.setColors(
                Theme.getColor(Theme.TEXT),
                Theme.getColor(Theme.FOREGROUND),
                UiResources.getColor(UiResources.controlBgColor),
                Theme.getColor(Theme.HIGHLIGHT_BG));
        textBox.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
        addItem(textBox);

        // Register commands.
        addCommand(Commands.exitCommand);          // Exit command.
        addCommand(Commands.aboutCommand);      // About command.
        addCommand(Commands.helpCommand);       // Tutorial command.
        addCommand(speechSpeedCommand);    // Set speech speed.
        addCommand(phrasesCommand);        // Phrase book.
        addCommand(shoppingCommand);       // Licence view.
        
        // Offer buying unless a permanent licence is stored.
        if (LicenceStore.readRecord("licensing_permament") == null) {
            addCommand(buyTrippoCommand);
        }

        // Update the report quality command.
        updateReportCommand();
    }


    /**
     * Shows the report-quality command only when a translation exists and no update is in
     * progress. Callers invoke this after any change to translation or updating.
     */
    public final void updateReportCommand() {
        if (translation == null || updating) {
            removeCommand(reportQualityCommand);
        } else {
            addCommand(reportQualityCommand);
        }
    }


    public final SpokenPhrase getTranslation() {
        return translation;
    }


    /**
     * Returns null when no version matches the current pair. Callers pass the result straight to
     * setCommandBar.
     */
    protected final ItemCarousel buildCommands() {
        TranslationLicense version = findSelectedVersion();
        
        if (version == null) {
            return null;
        }
        
        // All three buttons are hidden first, so any button that the new state leaves out stays
        // hidden.
        if (speakItem != null) {
            speakItem.setVisible(false);
        }
        
        if (translateItem != null) {
            translateItem.setVisible(false);
        }
        
        if (sendItem != null) {
            sendItem.setVisible(false);
        }

        // The focused button is mapped to a role number (0 translate, 1 send, 2 speak), so that
        // focus can follow the same button into the rebuilt row.
        int activeItem = 0;

        if (commandList != null) {
            BaseComponent activeComponent = commandList.getSelectedItem();
            
            if (activeComponent == sendItem) {
                activeItem = 1;
            } else if (activeComponent == speakItem) {
                activeItem = 2;
            } else {
                activeItem = 0;
            }
        }
        
        // Example: a registered pair with a translation of "hola" gives STATE_SPEAK_SEND (3), and
        // with a null or empty translation gives STATE_SPEAK (1). An unregistered pair gives
        // STATE_SEND (2) or STATE_TRANSLATE (0) in the same way.
        if (version.getRegistered()) {
            // Voice recognition ready!
            if (translation != null && translation.getTranslation().length() != 0) {
                stateIndex = MainView.STATE_SPEAK_SEND;
            } else {
                stateIndex = MainView.STATE_SPEAK;
            }
        } else {
            // No voice recognition.
            if (translation != null && translation.getTranslation().length() != 0) {
                stateIndex = MainView.STATE_SEND;
            } else {
                stateIndex = MainView.STATE_TRANSLATE;
            }
        }

        // If there is no change in the states, just return the old commandList.
        if (stateIndex == lastStateIndex) {
            return commandList;
        }

        BaseComponent[] children = null;
        
        // Recreate the buttons for the new state.
        switch (stateIndex) {
            case STATE_TRANSLATE:
                // stateIndex == 0 (One button: translate.)
                children = new BaseComponent[1];
                // Buttons are created once and reused by every later rebuild; only the carousel
                // that holds them is new each time.
                if (translateItem == null) {
                    translateItem = midlet.getWidgetFactory().createButton(Messages.get("C_TRANSLATE"), this);
                }
                children[0] = translateItem;
                break;
            case STATE_SPEAK:                
                // stateIndex == 1 (Two buttons: translate and speak.)
                children = new BaseComponent[2];
                if (translateItem == null) {
                    translateItem = midlet.getWidgetFactory().createButton(Messages.get("C_TRANSLATE"), this);
                }
                children[0] = translateItem;
                if (speakItem == null) {
                    speakItem = midlet.getWidgetFactory().createButton(Messages.get("C_SPEAK"), this);
                }
                children[1] = speakItem;
                break;
            case STATE_SEND:
                // stateIndex == 2 (Two buttons: translate and send.)
                children = new BaseComponent[2];
                if (translateItem == null) {
                    translateItem = midlet.getWidgetFactory().createButton(Messages.get("C_TRANSLATE"), this);
                }
                children[0] = translateItem;
                if (sendItem == null) {
                    // The send control is an image toggle built from a selected and an unselected
                    // icon, not a text button.
                    sendItem = WidgetFactory.createImageToggle(UiResources.getString("IMG_SEND_SEL_ICON"), UiResources.getString("IMG_SEND_UNSEL_ICON"), this);
                }
                children[1] = sendItem;
                break;
            case STATE_SPEAK_SEND:
                // stateIndex == 3 (Three buttons: translate, send and speak.)
                children = new BaseComponent[3];
                if (translateItem == null) {
                    translateItem = midlet.getWidgetFactory().createButton(Messages.get("C_TRANSLATE"), this);
                }
                children[0] = translateItem;
                if (sendItem == null) {
                    sendItem = WidgetFactory.createImageToggle(UiResources.getString("IMG_SEND_SEL_ICON"), UiResources.getString("IMG_SEND_UNSEL_ICON"), this);
                }
                children[1] = sendItem;
                if (speakItem == null) {
                    speakItem = midlet.getWidgetFactory().createButton(Messages.get("C_SPEAK"), this);
                }
                children[2] = speakItem;
                break;
            default:
                break;
        }
        
        // Recording the built state lets the next call return the existing carousel when the state
        // has not changed.
        lastStateIndex = stateIndex;
        commandList = new ItemCarousel(children);
        commandList.initLayout(0, 2);
        // With translate and speak only, speak is the second button, not the third.
        commandList.selectItem(activeItem == 2 && stateIndex == STATE_SPEAK ? 1 : activeItem);
        return commandList;
    }


    /**
     * The result view is created and styled on the first call only. Later calls return the same
     * instance, so its text survives rebuilds of the command row.
     */
    protected final ViewBase buildView() {
        if(resultView != null) {
            return resultView;
        } else {
            resultView = new TranslationResultField(midlet);
            resultView.setColors(    
                UiResources.getColor(UiResources.translationTextColor),
                UiResources.getColor(UiResources.translationBoxColor),
                UiResources.getColor(UiResources.controlBgColor),
                Theme.getColor(Theme.HIGHLIGHT_BG));
            resultView.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
            resultView.setPadding(midlet.getScreenMetrics().getBorderCount());                 
            resultView.setMinLines(midlet.getScreenMetrics().getLineCount());
            return resultView;
        }
    }


    /** Selects by current source and target language the requested translation version
     * from the complete collection.
     * @return Requested version or <code>null</code> if not found.
     */
    public final TranslationLicense findSelectedVersion() {

        // Linear search in which the first version whose from and to codes both match wins. If
        // pairs repeat, the earliest one in the service's array is returned. When the source list
        // shows the more-languages entry, getSourceLanguage yields null, equals(null) is false,
        // and the result is null.
        TranslationLicense[] versions = midlet.getService().getTranslationLanguages();

        for (int i = 0; i < versions.length; i++) {
            if (    versions[i].getFromLanguage().equals(getSourceLanguage()) && 
                    versions[i].getToLanguage().equals(getTargetLanguage())) {
                return versions[i];
            }
        }

        return null;        
    }



    private String getSourceLanguage() {

        // The more-languages entry is reported as null, so it is not treated as a language code.
        String selectedSourceLanguage = (String)sourceList.getSelectedData();
        if (selectedSourceLanguage != null && selectedSourceLanguage.equals(Messages.get("T_MORE_LANGUAGES"))) {
            return null;
        }

        return selectedSourceLanguage;
    }


    /**
     * Unlike getSourceLanguage, this returns the more-languages text unchanged.
     * fillTargetLanguages relies on seeing that text to drop an old placeholder selection.
     */
    String getTargetLanguage() {
        return (String)targetList.getSelectedData();
    }


    public final boolean hasNoActiveLanguages() {
        
        // Only the first source item is checked. fillSourceLanguages appends the placeholder last,
        // so the placeholder is first only when no licensed source exists. Example: [en, de, more]
        // gives false, and [more] gives true.
        if (    sourceList.getItemCount() == 0 || 
                sourceList.getItemData(0).equals(Messages.get("T_MORE_LANGUAGES"))) {
            return true;
        }

        return false;
    }


    /** Refresh source and target languages lists.
     */
    public final void refreshLists() {
        // Sources must be refilled first, because fillTargetLanguages reads the selected source
        // language.
        fillSourceLanguages();
        fillTargetLanguages();
    }


    public final void fillSourceLanguages() {
                    
        // Read before the refill, because setItems replaces the selection.
        String oldSource = getSourceLanguage();
        Vector sourceListVector = new Vector();
            
        // Pick the language codes from versions.
        TranslationLicense[] versions = midlet.getService().getTranslationLanguages();
        Vector addedCodes = new Vector();
            
        // This becomes true, if there exist at least one version which is not
        // licensed.
        boolean lastElementNeeded = false;
                    
        // Loop over all available versions.
        nextVersion:
        for (int i = 0; i < versions.length; i++) {
            
            // Check that the version is licensed.
            if (versions[i].isLicensed()) {
                    
                // Each licensed version adds its from-code once, and the addedCodes scan skips
                // repeats. Example: en→de licensed, en→fr licensed and de→en unlicensed give [en,
                // more languages]. en is added once, and the unlicensed version sets
                // lastElementNeeded.
                for (int j = 0; j < addedCodes.size(); j++) {
                            
                    // Check if the version is already added.
                    if (    addedCodes.elementAt(j) != null && 
                            addedCodes.elementAt(j).equals(versions[i].getFromLanguage())) {
                    
                        // Already added, go to the next version.
                        continue nextVersion;
                    }
                }
                    
                // Not added, add it.
                addedCodes.addElement(versions[i].getFromLanguage());
                sourceListVector.addElement(
                    new LanguageListItem(
                    versions[i].getFromLanguage(), 
                    false, 
                    midlet));
            } else {
                lastElementNeeded = true;
            }
        }
            
        // Add "More languages..." option if not all languages are in the list or
        // if the list is empty.
        if (lastElementNeeded || sourceListVector.size() == 0) {
            sourceListVector.addElement(
                new LanguageListItem(
                Messages.get("T_MORE_LANGUAGES"), 
                false, 
                midlet));
        }
            
        // Empty, refill.
        ignoringChanges = true;
        // The selection below runs after the flag is cleared, so any callback it triggers is
        // handled normally.
        sourceList.setItems(sourceListVector);
        ignoringChanges = false;
        
        // Try to select the original index.
        if (oldSource != null) {
            // A null old source falls back to the first item. Null means nothing was selected or
            // the placeholder was selected.
            sourceList.selectData(oldSource);
        } else {
            sourceList.select(0);
        }
    }
        
        
    private void fillTargetLanguages() {
    
        String sourceLanguage = null;
        String oldSelectedTargetLanguage = null;            
            
        // This becomes true, if more languages are needed to unlock this list
        // or if no target languages exist.
        boolean moreLanguagesNeeded = false;

        // Set once the old "more languages" selection has been dropped.
        boolean selectionReset = false;

        // A vector to hold materialized list data.
        Vector targetListVector = new Vector();

        // If there is no active source languages, show "Unlock more languages".
        if (hasNoActiveLanguages()) {
                
            oldSelectedTargetLanguage = null;
            targetListVector.addElement(new LanguageListItem(
                Messages.get("T_MORE_LANGUAGES"), 
                false, 
                midlet));
                
        } else {

            // Get previous selection and the chosen source language.
            oldSelectedTargetLanguage = getTargetLanguage();
            sourceLanguage = getSourceLanguage();
    
            // Pick the language codes from versions.
            TranslationLicense[] versions = midlet.getService().getTranslationLanguages();
    
            // Check are there any translation versions beginning from the chosen
            // source language.
            for (int i = 0; i < versions.length; i++) {
                // Example: with source en, the versions en→de (licensed, registered), en→fr
                // (unlicensed) and de→en give [de marked true, more languages]. en→fr sets
                // moreLanguagesNeeded, and de→en is skipped.
                if (sourceLanguage.equals(versions[i].getFromLanguage())) {                    
                    
                    // There are some available source language versions with this
                    // source word code.
                    if (versions[i].isLicensed()) {
                    
                        // Do reselection if the user has earlier selected "more languages".
                        if (    !selectionReset && 
                                oldSelectedTargetLanguage != null && 
                                oldSelectedTargetLanguage.equals(Messages.get("T_MORE_LANGUAGES"))) {
                        
                            // Once a licensed target exists, an earlier placeholder selection is
                            // dropped so that the first real target is chosen. selectionReset
                            // limits this to once per refill.
                            oldSelectedTargetLanguage = null;
                            selectionReset = true;
                        }
                                
                        // The boolean passed to LanguageListItem mirrors getRegistered, the same
                        // flag that adds the speak button in buildCommands.
                        if (versions[i].getRegistered()) {
                            targetListVector.addElement(new LanguageListItem(
                                versions[i].getToLanguage(), 
                                true, 
                                midlet));
                        } else {
                            targetListVector.addElement(new LanguageListItem(
                                versions[i].getToLanguage(), 
                                false, 
                                midlet));
                        }
                    } else {
                    
                        moreLanguagesNeeded = true;
                    }
                // Show "More languages.." option always, if you have selected
                // a dummy language code.
                } else if (sourceLanguage.equals(Messages.get("T_MORE_LANGUAGES"))) {
                        
                    moreLanguagesNeeded = true;
                }
            }

            // Add to the end "More languages" option if not all
            // languages are in the list or if the version list is empty.
            if (moreLanguagesNeeded || versions.length == 0) {
                    
                targetListVector.addElement(new LanguageListItem(
                    Messages.get("T_MORE_LANGUAGES"), 
                    false, 
                    midlet));
            }
        }

        // Empty, refill.
        ignoringChanges = true;
        targetList.setItems(targetListVector);
        ignoringChanges = false;                
        
        // With no old target, or after the placeholder reset, the first item is selected.
        if (oldSelectedTargetLanguage != null) {
            targetList.selectData(oldSelectedTargetLanguage);
        } else {
            targetList.select(0);            
        }
    }

    
    public final void setTranslation(SpokenPhrase translation) {
        try {
            
            // The comparison is by identity. Passing the same object again does nothing, while an
            // equal but distinct phrase triggers a full rebuild.
            if (this.translation == translation) {
                // Nothing changed.
                return;
            }
            
            this.translation = translation;

            if(resultView != null) {
                if (translation != null) {
                    // A phrase that already has spoken audio leaves the result text as it is.
                    if (!translation.hasSpokenAudio()) {
                        resultView.setText(translation.getTranslation());
                    }
                } else {
                    resultView.setText("");
                    resultView.resetPlaceholder();
                }
            }
            
            // The view state is captured before the rebuild, because the rebuild discards it.
            int state = getSelectedIndex();
            setCommandBar(buildCommands());
            setContentView(buildView());
            // State 4 is never restored directly; 3 is set and then resumed instead.
            // State 4 is left for state 3.
            if (state == 4) {
                selectIndex(3);
                super.reveal();
            } else {
                selectIndex(state);
            }

            // The text box is deactivated after every new result, just as after a language change
            // in onListItemChanged.
            if (textBox != null) {
                textBox.setActive(false);
            }

            // Cleared before updateReportCommand, so the report command reflects the new
            // translation.
            updating = false;

            // Update state of the quality report command.
            updateReportCommand();
            
            reveal();
        } catch(Exception ex) {
            // Exceptions are printed and swallowed, so the caller gets no failure signal.
            ex.printStackTrace();
        }
    }


    public final String getSourceText() {
        return textBox.getText();
    }
    
    
    public final void setSourceText(String text) {
        System.out.println("setSourceText: " + text);
        textBox.setText(text);
        reveal();
    }            


    /**
     * True only when the speak button is the focused item of the current row, not merely when it
     * is present. It needs buildCommands to have produced a carousel first.
     */
    public final boolean isSpeakShown() {
        if(commandList.getSelectedItem() == speakItem) {
            return true;
        }
        else {
            return false;
        }
    }


    private boolean ready;

    /**
     * ready is cleared on entry and set only at the very end, so handlers ignore input while open
     * runs. Calling open twice without close throws IllegalStateException.
     */
    public final void open() {
        
        ready = false;
        
        if (opened) {
            throw new IllegalStateException("Already open");
        }
        
        // The title is read before setCurrentPanel, so it still belongs to the previous panel. The
        // lists are refilled only when there was no title or the title was the licence view's.
        String oldTitle = midlet.getMainMenu().getTitle();
        
        midlet.getMainMenu().setCurrentPanel(this);
        textBox.setActive(true);
        opened = true;

        // With no languages loaded, a dialog without a back label is shown, and LanguageUpdateTask
        // waits on its own thread. open then finishes without filling the lists.
        if (midlet.getService().getTranslationLanguages().length == 0) {
            final Dialog dialog = midlet.getWidgetFactory().createDialog(
                this, 
                Messages.get("T_WAITING_LANGUAGE_UPDATE"), 
                Messages.get("S_WAITING_LANGUAGE_UPDATE"));
            dialog.setBackLabel(null);
            dialog.showPrevious();               
                
            // Wait for the language update in the background.
            LanguageUpdateTask languageUpdateTask = new LanguageUpdateTask(
                this, 
                dialog); 
            new Thread(languageUpdateTask).start();
            
        } else {

            if (oldTitle == null || oldTitle.equals(Messages.get("T_LICENSE_VIEW"))) {
                
                // The saved pair is read before the refill and reselected afterwards. Source comes
                // first, because the target list depends on it.
                String oldSource = midlet.getSettings().getSelected().getFromLanguage();
                String oldTarget = midlet.getSettings().getSelected().getToLanguage();
        
                // Fill source languages.
                fillSourceLanguages();
                sourceList.selectData(oldSource);
        
                // Fill target languages.
                fillTargetLanguages();
                this.targetList.selectData(oldTarget);
            }
            
            // Without a licensed source, a confirm dialog is shown instead of the command row and
            // result view.
            if (hasNoActiveLanguages()) {                                
                final ConfirmDialog dialog = new ConfirmDialog(
                    this, 
                    Messages.get("T_NO_ACTIVE_LICENSES"), 
                    Messages.get("I_NO_ACTIVE_LICENSES"), 
                    null);
                dialog.setActionLabel(Messages.get("C_OK"));
                WidgetFactory.configureBackDialog(dialog);
                dialog.setBackLabel(null);                    
                dialog.setListener(new ConfirmListener(this));
                dialog.showPrevious();                        
            } else {            
    
                // Set commands.
                if(size() == 3) {
                    setCommandBar(buildCommands());
                    setContentView(buildView());
                }
            }            
        }
        
        // Mark that we are ready.
        ready = true;
    }
    
    
    /**
     * Throws IllegalStateException if the view is not open. Saves the selected pair to settings,
     * which may be null if no version matches, and clears the main menu's current panel.
     */
    public final void close() {
        
        if (!opened) {
            throw new IllegalStateException("Already closed");
        }
        
        // Save the current selections	    
        midlet.getSettings().setSelected(findSelectedVersion());
        midlet.getMainMenu().setCurrentPanel(null);        
        opened = false;
    }


    /**
     * Uses a caller-supplied message, removes the back label and uses ExitListener. This differs
     * from the exit command's dialog, which keeps its back label and uses QuitCommandListener.
     */
    public final void confirmExit(String comment) {
            
        final ConfirmDialog dialog = new ConfirmDialog(
            this, 
            Messages.get("T_CONFIRM_EXIT"), 
            comment, 
            null);
        dialog.setActionLabel(Messages.get("C_OK"));
        WidgetFactory.configureBackDialog(dialog);
        dialog.setBackLabel(null);                    
        dialog.setListener(new ExitListener(this));
        dialog.showPrevious();
    }
    
    
    /**
     * sendCommand is removed before dispatch and re-added afterwards only if the result view still
     * has focus and a translation exists, so the command follows focus as keys move it.
     */
    public final void onKeyPressed(int keyCode) {
    
        if (!ready) {
            return;
        }
        
        if (resultView != null && resultView.isFocused()) {
            removeCommand(sendCommand);
        }

        if(textBox.isVisible()) {
            // Keys other than up, down and the soft keys are passed on as key 5.
            int gameAction = 
                getCanvas().getGameAction(keyCode);
            if(    (gameAction == Canvas.UP) || 
                    (gameAction == Canvas.DOWN) || 
                    (keyCode == -6) || 
                    (keyCode == -7)) {
                super.onKeyPressed(keyCode);
            } else {
                // Every other key is passed on as the '5' key.
                super.onKeyPressed(Canvas.KEY_NUM5);
            }            
        } else {
            super.onKeyPressed(keyCode);        
        }
        
        if (resultView != null && resultView.isFocused() && translation != null) {
            addCommand(sendCommand);
        }
    }
    
    
    /**
     * Ignored until open finishes. Every branch is wrapped, so an exception is printed instead of
     * reaching the platform's command dispatch.
     */
    public final void commandAction(
            Command c, 
            Displayable s) {
        if (!ready) {
            return;
        }
        
        try {
            if (c == Commands.exitCommand) {
                    
                final ConfirmDialog dialog = new ConfirmDialog(
                    this, 
                    Messages.get("T_CONFIRM_EXIT"), 
                    Messages.get("I_CONFIRM_EXIT"), 
                    null);
                dialog.setActionLabel(Messages.get("C_YES"));
                WidgetFactory.configureBackDialog(dialog);
                dialog.setListener(new QuitCommandListener(
                    this));
                dialog.showPrevious();
                    
            } else if (c == phrasesCommand) {
    
                TranslationLicense currentSelection = findSelectedVersion();
                // The phrase table is chosen by the source language of the selected pair.
                midlet.getPhrasesScreen().setPhrases(midlet.getService().getPhraseTable(currentSelection.getFromLanguage()));
                midlet.setScreen(midlet.getPhrasesScreen());

            } else if (c == shareCommand) {
                // Nothing to do.
            } else if (c == speechSpeedCommand) {
    
                midlet.setScreen(midlet.getSpeechSpeedScreen());

            } else if (c == Commands.helpCommand) {
    
                TutorialScreen screen = midlet.getTutorial();
                // The shared tutorial screen is reset, and Continue is swapped for Back, so that
                // opened from here it offers Back.
                screen.reset();
                screen.removeCommand(Commands.continueCommand);
                screen.addCommand(Commands.backCommand);

                midlet.setScreen(midlet.getTutorial()); 

            } else if (c == Commands.aboutCommand) {
    
                Dialog dialog = midlet.getWidgetFactory().createDialog(
                        this, 
                        Messages.get("T_ABOUT_TITLE_1") + Messages.get("S_APPLICATION") + Messages.get("T_ABOUT_TITLE_2") + Messages.get("S_VERSION"), 
                        Messages.get("I_ABOUT_TEXT"));
                dialog.showPrevious();

            } else if (c == reportQualityCommand) {
    
                if (translation != null) {
                        
                    final ConfirmDialog dialog = new ConfirmDialog(
                        this, 
                        Messages.get("T_CONFIRM_REPORT_QUALITY"), 
                        Messages.get("I_CONFIRM_REPORT_QUALITY"), 
                        null);
                    dialog.setActionLabel(Messages.get("C_SEND"));
                    WidgetFactory.configureBackDialog(dialog);
                    dialog.setListener(new QualityReportListener(
                            this));
                    dialog.showPrevious();
                }
    
            } else if (c == shoppingCommand) {
    
                midlet.setScreen(midlet.getLicenseScreen());
    
            } else if (c == buyTrippoCommand) {
    
                // The false argument is passed on to LicenceSaveTask as isLanguagePack.
                buyLicense(false);
    
            } else if (c == sendCommand) {
                // Same flow as share(), without the ready check, which this method has already
                // made.
                if (isSharingTutorialShown()) {
                    // Show the sending view.
                    midlet.setScreen(new SharingView(midlet, translation));
                } else {
                    // Show tutorial first.
                    SharingTutorialScreen tutorialScreen = new SharingTutorialScreen(midlet, null, (byte) 2);
                    midlet.setScreen(tutorialScreen);
                }
            } else {
                // Commands not handled above are passed on to TileList.
                super.commandAction(
                        c, 
                        s);
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    // This will handle changes from drop down lists (source and target).
    public final void onListItemChanged(ItemView source, 
            int index, 
            int oldIndex) {
        
        // Any exception resets busy in the catch block, so a failure does not lock the handler.
        try {

            // ignoringChanges drops callbacks caused by refills. busy stops the select calls made
            // below from re-entering this handler.
            if (ignoringChanges || busy) {
                return;
            }
            
            busy = true;
        
            // True when either list has the placeholder selected, and only if the target list is
            // non-empty. Example: choosing "more languages" as source resets both lists to item 0,
            // refreshes them and opens the licence screen.
            boolean moreLanguages = 
                sourceList != null && 
                targetList != null && 
                (targetList.getItemCount() > 0) &&
                ((((String)sourceList.getSelectedData()).equals(Messages.get("T_MORE_LANGUAGES"))) || 
                (((String)targetList.getSelectedData()).equals(Messages.get("T_MORE_LANGUAGES"))));
            if (moreLanguages) {
                
                // Go to the shopping cart!
                sourceList.select(0);
                targetList.select(0);
                refreshLists();
                midlet.setScreen(midlet.getLicenseScreen());
            } else {
        
                // Saved before the row and view are replaced, then restored afterwards, as in
                // setTranslation.
                int state = getSelectedIndex();
                
                if (source.equals(sourceList)) {
        
                    // If you change source language, clear the current text.
                    String oldLanguage = (String) source.getItemData(oldIndex);
                    String newLanguage = (String) source.getItemData(index);
                    // Text is cleared only when the source really differs; a null on either side
                    // also clears it. A target change never clears the text.
                    if(oldLanguage == null || newLanguage == null || !oldLanguage.equals(newLanguage)) {
                        textBox.setText("");
                    }
        
                    // Targets depend on the source, so they are refilled only after a source
                    // change.
                    fillTargetLanguages();
                }
                
                // Force clear the result string.
                translation = null;
                if(resultView != null) {
                    resultView.setText("");
                    resultView.resetPlaceholder();
                }                           
                
                if (textBox != null) {
                    textBox.setActive(false);
                }
                
                updating = false;
                
                setCommandBar(buildCommands());
                setContentView(buildView());
                
                // State 4 is left for state 3.
                if(state == 4) {
                    selectIndex(3);
                    super.reveal();
                } else {
                    selectIndex(state);
                }
                updateReportCommand();
            }
            busy = false;
        } catch(Exception ex) {
            busy = false;
            ex.printStackTrace();
        }
    }

    private boolean opened;

    /**
     * Chooses among three outcomes. Empty input blanks the result and shows a dialog. Missing,
     * edited or audio-less results (when speak is focused) start a new translation. Otherwise,
     * with speak focused and nothing playing, the existing result is spoken on a SpeechTask.
     */
    public final void translate() {
        if (!ready) {
            return;
        }
        if (isSpeakShown()) {
            findSelectedVersion();
        }
        // Verify that there really is some text to translate.
        if (textBox.getText().trim().length() == 0) {
            
            // Translation view must be blank.
            setTranslation(null);
            
            Dialog dialog = midlet.getWidgetFactory().createDialog(
                this, 
                Messages.get("T_NOTHING_TO_TRANSLATE"), 
                Messages.get("I_NOTHING_TO_TRANSLATE"));
            dialog.showPrevious();
            return;
        }
        
        // Translate again if there is no result, the text has changed or
        // speech is wanted but missing.
        boolean translationNeeded = false; 
        if (translation == null || textBox.isModified() || (isSpeakShown() && !translation.hasAudio())) {
            
            translationNeeded = true;
        }            
        if(translationNeeded) {
             // The method returns right after starting a translation, so translation and speech
             // never start in the same call.
             resultView.startTranslation();
             return;
        }              
        // Handle speak command.
        if (isSpeakShown() && !translation.isPlaying()) {
            
            new SpeechTask(this).start();
        }

    }    

    /**
     * Opens the sharing view directly once the tutorial has been seen; otherwise it shows
     * SharingTutorialScreen first.
     */
    public final void share() {
        if (!ready) {
            return;
        }
        if (isSharingTutorialShown()) {
            // Show the sending view.
            midlet.setScreen(new SharingView(midlet, translation));
        } else {
            // Show tutorial first.
            SharingTutorialScreen tutorialScreen = new SharingTutorialScreen(midlet, null, (byte) 2);
            midlet.setScreen(tutorialScreen);
        }
    }
    
    private static boolean isSharingTutorialShown() {
        // The tutorial has been shown if the "sharing_tutorial_shown" record
        // exists and is not empty.
        String recordValue = readRecord("sharing_tutorial_shown");
        if (recordValue != null && recordValue.length() > 0) {
            return true;
        }
        return false;        
    }             
    
    /**
     * Reads the first record of the named store as a string in the platform's default encoding.
     * Returns null if the store does not exist, is empty or raises an RMS error, and returns ""
     * for a record with no data. The finally block closes the store whenever it was opened.
     */
    private static String readRecord(String name) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, false);
            try {
                RecordEnumeration enumeration = 
                    store.enumerateRecords(null, 
                    null, 
                    false);
                if (enumeration.hasNextElement()) {
                    byte[] byteValue = enumeration.nextRecord();
                    if (byteValue == null) {
                        return "";
                    } else {
                        return 
                            new String(byteValue);
                    }
                }
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception ex) {
            // Ignored.
        }
        return null;            
    }

    private void buyLicense(boolean isLanguagePack) {
        
        // A progress dialog without a back label is shown first and handed to the task.
        Dialog dialog = midlet.getWidgetFactory().createDialog(
            this, 
            Messages.get("T_BUYING_LICENSE"), 
            Messages.get("I_BUYING_LICENSE"));
        dialog.setBackLabel((String) null);
        dialog.showPrevious();

        LicenceSaveTask licenceSaveTask = new LicenceSaveTask(
            this, 
            isLanguagePack, 
            dialog);            
        // Do in a separate thread not to block GUI thread.
        new Thread(licenceSaveTask).start();
    }    
    
    // Accessors for the helper classes.
    static TranslateMIDlet midletOf(MainView mainView) {
        // Package-level static accessors let helper tasks and listeners read and change this
        // view's private state.
        return mainView.midlet;
    }

    static SpokenPhrase translationOf(MainView mainView) {
        return mainView.translation;
    }

    static void markUpdating(MainView mainView, boolean updating) {
        mainView.updating = updating;
    }

    static ItemView sourceListOf(MainView mainView) {
        return mainView.sourceList;
    }

    static void refillTargetLanguages(MainView mainView) {
        mainView.fillTargetLanguages();
    }

    static ItemView targetListOf(MainView mainView) {
        return mainView.targetList;
    }

    static void startLicenseBuying(MainView mainView, boolean isLanguagePack) {
        mainView.buyLicense(true);
    }

    // Tile 3 holds the command buttons, tile 4 the result view.
    final void setCommandBar(ViewBase bar) {
        while (size() > 3) removeItem(size() - 1);
        // Trimming to three tiles also removes the result view at index 4. Every caller therefore
        // calls setContentView right after this.
        addItem(bar);
    }

    final void setContentView(ViewBase view) {
        while (size() > 4) removeItem(size() - 1);
        // Trimming to four tiles puts the view at index 4, the index that the focus-restore code
        // maps back to 3.
        addItem(view);
    }

    void showError(String message) {
        // Package-visible, so other classes here can report an error in a dialog over this view.
        midlet.getWidgetFactory().createDialog(this, Messages.get("T_ERROR"), message).showPrevious();
    }
}
