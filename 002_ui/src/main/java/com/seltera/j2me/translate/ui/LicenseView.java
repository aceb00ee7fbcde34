/*
 * Lists one license entry per engine language and starts license purchases, either for the
 * selected entry or for all languages. The first open installs the view, clears the selection and
 * shows a wait alert while LanguageLoadTask runs on its own thread; later opens only swap the back
 * or exit command. Each buy command shows a wait alert and runs a LicenseBuyTask on a new thread.
 * That task reads the items and the MIDlet through the static accessors.
 */
package com.seltera.j2me.translate.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import unnamed.Alert;
import unnamed.Language;
import unnamed.ListView;
import unnamed.Localization;
import unnamed.MenuDialog;
import unnamed.ScreenCanvas;

public final class LicenseView extends ListView implements ScreenLifecycle {
    private boolean open = false;
    /**
     * Set only by markLanguagesUpdated; until then, every open starts another language load.
     */
    private boolean languagesUpdated = false;
    private TranslateMIDlet midlet;
    private Command buyOneLanguageYearly;
    private Command buySixLanguagesYearly;
    private Command buyAllLanguagesYearly;
    private Command buyOneLanguagePermanent;
    private Command buyAllLanguagesPermanent;
    private Command okCommand;
    /**
     * Kept parallel to the list rows, so getSelectedIndex indexes straight into it; the array is
     * null until loadItems runs.
     */
    private LicenseItem[] items;
    
    public LicenseView(TranslateMIDlet midlet) {
        super(Localization.get("T_LICENSE_VIEW"));

        this.midlet = midlet;
        // An OK command with an empty label; its handler only re-applies the canvas focus.
        okCommand = new Command("", Command.OK, 0);
        
        buyOneLanguageYearly = new Command(Localization.get("C_BUY_ONE_LANGUAGE_ONE_YEAR"), Command.ITEM,0);
        buySixLanguagesYearly = new Command(Localization.get("C_BUY_SIX_LANGUAGE_ONE_YEAR"), Command.ITEM,1);
        buyAllLanguagesYearly = new Command(Localization.get("C_BUY_ALL_LANGUAGE_ONE_YEAR"), Command.ITEM,2);
        buyOneLanguagePermanent = new Command(Localization.get("C_BUY_ONE_LANGUAGE_PERMANENT"), Command.ITEM,0);
        buyAllLanguagesPermanent = new Command(Localization.get("C_BUY_ALL_LANGUAGE_PERMANENT"), Command.ITEM,2);

        // Only the two permanent purchase commands and OK are attached here; updateCommands adds
        // back or exit.
        addCommand(buyOneLanguagePermanent);
        addCommand(buyAllLanguagesPermanent);
        
        
        
        addCommand(okCommand);

    }
    
    public final LicenseItem[] getItems() {
        return items;
    }
    
    public final void updateCommands() {
        // When the main menu reports more languages selected, the view offers exit instead of
        // back; removing the other command first leaves just one of the two attached.
        if (midlet.getMainMenu().isMoreLanguagesSelected()) {
            removeCommand(Commands.backCommand);
            addCommand(Commands.exitCommand);
        }
        else {
            removeCommand(Commands.exitCommand);
            addCommand(Commands.backCommand);
        }

    }
    
    public final void loadItems() {
        // Clearing first keeps the list rows and the items array in step when the languages are
        // loaded again.
        clear();
        Language[] engineItems = midlet.getEngine().getLanguages();
        items = new LicenseItem[engineItems.length];
        for (int i = 0; i < engineItems.length; ++i) {
            append(items[i] = new LicenseItem(engineItems[i], midlet));
        }
    }
    
    public final void open() {
        if (open) {
            throw new IllegalStateException("Already open");
        }
        MainScreen screen = midlet.getMainScreen();
        screen.setContent(this);
        if (screen.getHeaderForm() != null) {
            screen.getHeaderForm().setPhrase(Localization.get("T_LICENSE_VIEW"));
            screen.setHeader(screen.getHeader());
        }
        // An index of -1 leaves no row selected, so each open starts without a selection.
        setSelectedIndex(-1);
        open = true;
        if (!languagesUpdated) {
            Alert alert = midlet.getAlerts().createMenu(
                this,
                Localization.get("T_WAITING_LANGUAGE_UPDATE"),
                Localization.get("S_LANGUAGE_OPTIONS_UPDATED")
            );
            alert.setButtonLabel((String) null);
            // The alert is shown before the thread starts, so it is already on screen before the
            // task can post anything back.
            alert.show();
            LanguageLoadTask task = new LanguageLoadTask(this, alert);
            Thread thread = new Thread(task);
            thread.start();
        }
        else {
        	updateCommands();
        }
    }
    
    public final void close() {
        if (!open) {
            throw new IllegalStateException("Already closed");
        }
        MainScreen screen = midlet.getMainScreen();
        screen.setContent(null);
        if (screen.getHeaderForm() != null) {
            screen.getHeaderForm().setPhrase((String) null);
            screen.setHeader(screen.getHeader());
        }
        open = false;
    }
    
    private void startPurchase(boolean multi, boolean permanent, int listindex, Language language, int type, long duration) {
		LicenseView self = this;
		Alert alert = self.midlet.getAlerts().createMenu(
		    self,
		    Localization.get("T_BUYING_LICENSE"),
		    Localization.get("I_BUYING_LICENSE")
		);
		alert.setButtonLabel((String) null);
		alert.show();
		// multi becomes the task's purchase flag and permanent its enable flag; type is passed as
		// the language id and listindex as the item index.
		LicenseBuyTask task = new LicenseBuyTask(self, multi, permanent, language, type, duration, listindex, alert);
		Thread thread = new Thread(task);
		thread.start();
	}
    
    public final void commandAction(Command cmd, Displayable d) {
        if (cmd == Commands.backCommand) {
            midlet.showScreen(midlet.getMainMenu());
        }
        else if (cmd == Commands.exitCommand) {
            midlet.shutdown();
        }
        else if (cmd == okCommand) {
            ScreenCanvas canvas = getScreen();
            if (canvas != null) {
                canvas.setFocus(canvas.getFocus());
            }
        }
        else if (cmd == buySixLanguagesYearly) {
			MenuDialog menu = new MenuDialog(this,
		                 Localization.get("T_SPECIAL_INSTRUCTIONS"),
		                 Localization.get("I_SPECIAL_INSTRUCTIONS"),
		                 null);
			menu.setConfirmLabel(Localization.get("C_CONTINUE"));
			UiFactory.setupMenu(menu);
			menu.setListener(new SelectionListener(this));
			menu.show();
		} else if (cmd == buyOneLanguageYearly) {
            
		    // 31536000000 ms is 365 days (365 × 86400 × 1000). A single-language buy uses the
		    // selected row's language with id 0, while all-language buys pass no language, row -1
		    // and id 2.
		    startPurchase(false, false, getSelectedIndex(), items[getSelectedIndex()].getTranslation(), 0, 31536000000L);
		} else if (cmd == buyAllLanguagesYearly) {
		    startPurchase(true, false, -1, null, 2, 31536000000L);
		} else if (cmd == buyOneLanguagePermanent) {
		    // A permanent buy passes -1 as the duration, because LicenseBuyTask reads the duration
		    // only for a single-language buy with enable false.
		    startPurchase(false, true, getSelectedIndex(), items[getSelectedIndex()].getTranslation(), 0, -1);
		} else if (cmd == buyAllLanguagesPermanent) {
		    startPurchase(true, true, -1, null, 2, -1);
		} else {
		    
			LicenseItem item;
			// Any other command acts on the selected row: a permanently licensed language only
			// gets an informational alert, and nothing is bought.
			if ((item = items[getSelectedIndex()]) != null) {
				if (item.isPermanent()) {
					Alert alert = new Alert(this, Localization.get("T_SPECIAL_NOBUYING"),
					    Localization.get("I_SPECIAL_NOBUYING"));
					alert.show();
				}
				
			}
		}
	}

    /**
     * These static accessors let LicenseBuyTask read the items and the MIDlet from its worker
     * thread.
     */
    static LicenseItem[] itemsOf(LicenseView view) {
        return view.items;
    }

    static TranslateMIDlet midletOf(LicenseView view) {
        return view.midlet;
    }

    /**
     * The flag is always set to true; updated is ignored.
     */
    static void markLanguagesUpdated(LicenseView view, boolean updated) {
        view.languagesUpdated = true;
    }
}
