/*
 * Lists translation language licenses as tiles and turns the buy commands into purchase requests.
 * open() puts the screen on the main menu canvas. Until licenseLoaded is set, it starts a
 * LanguageOptionsUpdateTask on a new thread; after that it refreshes the commands directly.
 * loadLanguages() fills the languages array in the same order it adds the tiles, so
 * getSelectedIndex() also serves as an index into that array for the per-language commands. Each
 * buy command goes through buyLicense(), which shows a progress dialog and hands the work to a
 * StateUpdater on its own thread. open() and close() must alternate, or they throw
 * IllegalStateException.
 */
package com.seltera.j2me.translate.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import unnamed.ConfirmDialog;
import unnamed.Dialog;
import unnamed.TileList;
import unnamed.Messages;
import unnamed.ScreenCanvas;
import unnamed.TranslationLicense;
import unnamed.ViewBase;

/**
 * Screen used for purchasing translation packs.
 */
public final class LicenseScreen extends TileList implements TranslateScreenLifecycle {

	/**
	 * True between open() and close(); used to reject a second open or close.
	 */
	private boolean visible;
	/**
	 * Once true, open() skips the background load and only calls updateButtons().
	 */
	private boolean licenseLoaded;
	/**
	 * Parallel to the tiles added by loadLanguages(): entry i is the tile at list index i.
	 */
	private LicenseStatusItem[] languages;

	/**
	 * Returns loaded license data.
	 * 
	 * @return license entries
	 */
	public LicenseStatusItem[] getLanguages() {
		return languages;
	}

	/**
	 * Update the active buttons on the screen.
	 */
	public void updateButtons() {
		// Exactly one of Exit and Back is shown: Exit while no language is licensed, Back
		// otherwise.
		if (midlet.getMainView().hasNoActiveLanguages()) {
			removeCommand(Commands.backCommand);
			addCommand(Commands.exitCommand);
		}else {
			removeCommand(Commands.exitCommand);
			addCommand(Commands.backCommand);
		}
		// The free language is offered once.
		if (isFreeLanguagesBought(this)) {
			removeCommand(buyFreeLanguage);
		} else {
			addCommand(buyFreeLanguage);
		}
	}

	/**
	 * Loads language data.
	 */
	public void loadLanguages() {
		// Clearing first keeps a repeated load from appending a second copy of every tile.
		clear();

		TranslationLicense[] states = midlet.getService().getTranslationLanguages();
		// The array is replaced, not resized, so its length always equals the number of licenses
		// the service returned, including zero.
		languages = new LicenseStatusItem[states.length];
		for (int i = 0; i < states.length; i++) {
			languages[i] = new LicenseStatusItem(states[i], midlet);
			addItem(languages[i]);
		}
	}

	/**
	 * Show state UI.
	 */
	public void open() {
		if (visible) {
			throw new IllegalStateException("Already open");
		}
		MainMenuScreen canvas = midlet.getMainMenu();
		canvas.setCurrentPanel(this);
		HeadingPanel topPanel = canvas.getHeadingPanel();
		if (topPanel != null) {
			topPanel.showMessage(Messages.get("T_LICENSE_VIEW"));
			canvas.setTopPanel(canvas.getTopPanel());
		}
		// Starts with nothing selected; the per-language commands read getSelectedIndex() later,
		// so a language must be picked before they are used.
		selectIndex(-1);
		visible = true;

		// The first open leaves the command update to the background task. Later opens refresh
		// Exit/Back and the free-language command here.
		if (!licenseLoaded) {
			LanguageOptionsUpdateTask task = new LanguageOptionsUpdateTask(this);
			Thread thread = new Thread(task);
			thread.start();
		} else {
			updateButtons();
		}
	}

	/**
	 * Hide state UI.
	 */
	public void close() {
		if (!visible) {
			throw new IllegalStateException("Already closed");
		}
		MainMenuScreen canvas = midlet.getMainMenu();
		canvas.setCurrentPanel(null);
		HeadingPanel topPanel = canvas.getHeadingPanel();
		if (topPanel != null) {
			topPanel.showMessage(null);
			canvas.setTopPanel(canvas.getTopPanel());
		}
		visible = false;
	}

	/**
	 * Buy a license in a background task while a progress dialog is shown.
	 * @param isFull          purchase entire application
	 * @param isNovice        novice purchase
	 * @param typeFrom        selected item index, -1 if none
	 * @param licenseLanguage selected translation, null if none
	 * @param months          license period
	 * @param duration        license duration
	 */
        private void buyLicense(boolean isFull, boolean isNovice, int typeFrom, 
			final TranslationLicense licenseLanguage, final int months, final long duration) {
		final Dialog loadingDialog = midlet.getWidgetFactory().createDialog(this, 
		    Messages.get("T_BUYING_LICENSE"), 
		    Messages.get("I_BUYING_LICENSE"));
		// A null back label leaves the progress dialog without a back action while the purchase
		// runs.
		loadingDialog.setBackLabel(null);
		loadingDialog.showPrevious();

		final StateUpdater updater = new StateUpdater(this, isFull, isNovice,
                    licenseLanguage, months, duration, typeFrom, loadingDialog);

		// The purchase runs off the UI thread; StateUpdater receives loadingDialog so the dialog
		// can be dismissed when the work ends.
		new Thread(updater).start();
	}

        public void commandAction(Command command, Displayable screen) {
            if (command == Commands.backCommand) {
                midlet.setScreen(midlet.getMainView());
            } else if (command == Commands.exitCommand) {
		midlet.exit();
            } else if (command == okCommand) {
		ScreenCanvas canvas = getCanvas();
		if (canvas != null) {
		    canvas.setCurrentPanel(
			canvas.getCurrentPanel());
		}
        } else if(command == buySixLanguagesYearly) {
            String text = Messages.get("T_SPECIAL_INSTRUCTIONS");
            String body = Messages.get("I_SPECIAL_INSTRUCTIONS");
            ConfirmDialog dialog = new ConfirmDialog(this, text, body, null);
            dialog.setActionLabel(Messages.get("C_CONTINUE"));

            WidgetFactory.configureBackDialog(dialog);
            dialog.setListener(new LicenseSelectionListener(this));
	    dialog.showPrevious();
	} else if(command == buyOneLanguageYearly) {
	    // 31536000000 ms is 365 days (365 × 24 × 3600 × 1000). The selected index picks both the
	    // typeFrom value and the license from languages.
	    buyLicense(false, false, getSelectedIndex(), languages[getSelectedIndex()].getTranslation(), 0, 31536000000L);
	} else if (command == buyAllLanguagesYearly) {
	    // The all-languages yearly purchase passes -1 and null because no single language is
	    // involved.
	    buyLicense(true, false, -1, null, 2, 31536000000L);
	} else if (command == buyOnePermanent) {
	    // The permanent purchases pass -1 as the duration instead of a period in milliseconds.
	    buyLicense(false, true, getSelectedIndex(), languages[getSelectedIndex()].getTranslation(), 0, -1L);
	} else if (command == buyAllPermanent) {
	    buyLicense(true, true, -1, null, 0, -1L);
	} else if (command == buyFreeLanguage) {
	    // The free language uses the same path as a permanent single purchase, differing only in
	    // the months argument.
	    buyLicense(false, true, getSelectedIndex(), languages[getSelectedIndex()].getTranslation(), 3, -1L);
	}  else {
	    // Any other command, such as a tile activation, only shows the no-buying dialog when the
	    // selected entry is permanent.
	    LicenseStatusItem item = languages[getSelectedIndex()];
	    if (item != null && item.isPermanent()) {
		Dialog dialog = new Dialog(this, Messages.get("T_SPECIAL_NOBUYING"), Messages.get("I_SPECIAL_NOBUYING"));
		dialog.showPrevious();
	    }
	}
    }

	static LicenseStatusItem[] getLanguagesOf(LicenseScreen screen) {
		return screen.languages;
	}

	/**
	 * The answer depends only on whether the "free_languages_bought" record exists; the screen
	 * argument is not read.
	 */
	static boolean isFreeLanguagesBought(LicenseScreen screen) {
		if (TranslateMIDlet.readRecord("free_languages_bought") != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Sets the flag to true whatever value is passed. From then on, open() stops starting the load
	 * task.
	 */
	static void setLicenseLoaded(LicenseScreen screen, boolean loaded) {
		screen.licenseLoaded = true;
	}

	private TranslateMIDlet midlet;
	private Command okCommand;
	private Command buyOneLanguageYearly;
	private Command buySixLanguagesYearly;
	private Command buyAllLanguagesYearly;
	private Command buyOnePermanent;
	private Command buyAllPermanent;
	private Command buyFreeLanguage;

	public LicenseScreen(TranslateMIDlet midlet) {
		super(Messages.get("T_LICENSE_VIEW"));
		this.midlet = midlet;
		// An OK command with an empty label; commandAction handles it by reapplying the canvas's
		// current panel.
		okCommand = new Command("", Command.OK, 0);
		buyOneLanguageYearly = new Command(Messages.get("C_BUY_ONE_LANGUAGE_ONE_YEAR"), Command.ITEM, 0);
		buySixLanguagesYearly = new Command(Messages.get("C_BUY_SIX_LANGUAGE_ONE_YEAR"), Command.ITEM, 1);
		buyAllLanguagesYearly = new Command(Messages.get("C_BUY_ALL_LANGUAGE_ONE_YEAR"), Command.ITEM, 2);
		buyOnePermanent = new Command(Messages.get("C_BUY_ONE_LANGUAGE_PERMANENT"), Command.ITEM, 3);
		buyAllPermanent = new Command(Messages.get("C_BUY_ALL_LANGUAGE_PERMANENT"), Command.ITEM, 4);
		buyFreeLanguage = new Command(Messages.get("C_FREE_LANGUAGE"), Command.ITEM, 5);
		// The ITEM priorities 0 to 5 fix the menu order. buyFreeLanguage is not added here;
		// updateButtons() adds or removes it.
		addCommand(buyOneLanguageYearly);
		addCommand(buySixLanguagesYearly);
		addCommand(buyAllLanguagesYearly);
		addCommand(buyOnePermanent);
		addCommand(buyAllPermanent);
		addCommand(okCommand);
	}

	public TranslateMIDlet getMidlet() {
		return midlet;
	}

	void setMessageItem(ViewBase item) {
		clear();
		addItem(item);
	}
}
