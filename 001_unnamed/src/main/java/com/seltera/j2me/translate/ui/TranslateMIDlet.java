/*
 * Runs the translator's MIDlet lifecycle as a sequence of stages tracked in state. startApp either
 * opens the license agreement screen or, once the agreed record exists, checks the bundled license
 * and builds the engine and screens. Errors raised before the UI can show them are queued as
 * dialogs and shown after the main view opens. shutdown walks the stages back down, saving
 * settings on the way. Small values such as the agreement flag persist as one record per record
 * store through readRecord and writeRecord.
 */
package com.seltera.j2me.translate.ui;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Calendar;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import unnamed.Dialog;
import unnamed.Messages;
import unnamed.Panel;
import unnamed.PaymentManager;
import unnamed.SpokenPhrase;
import unnamed.TranslateService;

public class TranslateMIDlet extends MIDlet {
    
    private static Calendar calendar = null;

	public static final String [][]bundledStrings = null;

	/**
	 * Startup stage: 0 after construction, 1 once texts and theme are configured, 2 after
	 * initEngine, 3 once the main view is shown. shutdown steps it back from 3 to 2 to 1.
	 */
	private int        state;
	private TranslateService         service;
	private SettingsStore        settings;
    private MainMenuScreen mainMenu;
	private ScreenMetrics screenMetrics;
	private WidgetFactory widgetFactory;
	private MainView mainView;
	private PhraseListScreen phrasesScreen;
	private SpeechSpeedScreen speechSpeedScreen;
	private TutorialScreen tutorial;
	private SplashScreen splashScreen;
	private LicenseScreen licenseScreen;
	private SpecialViewMenu specialMenu;

	private TranslateScreenLifecycle currentScreen;
	
	/**
	 * Error dialogs collected by showError while no screen exists; showDialogs chains and shows
	 * them, then empties the vector.
	 */
	private Vector pendingDialogs;
    
    private boolean firstRun = true;
    
	/** Creates a new instance of TranslateMIDlet */
    public TranslateMIDlet() {
        this.pendingDialogs = new Vector();
        Util.midlet = this;
        state = 0;
    }
    
    private void configureUi() {
        try {
            Messages.load();
            UiResources.loadTheme();
        }
        catch (Exception e) {
            // On failure the error is only queued, and state still moves to 1 below.
            showError("Configuring the UI and/or the language support failed, because ", e);
        }
        state = 1;
    }

    /** Initializes the user interface. */
	private void initFrame() {
		mainMenu = new MainMenuScreen(this);
		screenMetrics = new ScreenMetrics(mainMenu);
		widgetFactory = new WidgetFactory(this);
		mainMenu.populate(screenMetrics);
		System.out.println("UI Frame initialized");
	}
    
	/** Creates the engine, loads the saved state and creates the main screens. */
	private void initEngine() {
		// startApp normally has already configured the UI, so this reruns it only when state is
		// not 1.
		if (state != 1) configureUi();

		service = new TranslateService();
		settings = new SettingsStore(this);

		service.getListener().initialize();
		try {
			service.loadConfiguration();
		} catch (Exception e) {
			// Message keys passed to showError are looked up through Messages.get, and the
			// exception text is appended.
			showError("E_ENGINE_LOADING_FAILED", e);
		}

		try {
			settings.loadSettings();
		} catch (Exception e) {
			showError("E_UISTATE_LOADING_FAILED", e);
		}
		mainView = new MainView(this);
		speechSpeedScreen = new SpeechSpeedScreen(this);
		phrasesScreen = new PhraseListScreen();
		licenseScreen = new LicenseScreen(this);
		specialMenu = new SpecialViewMenu(this);

		// A tutorial created by startApp in mode 2 is kept; mode 1 is used only when none exists.
		if (tutorial == null) tutorial = new TutorialScreen(this, (byte) 1);

		state = 2;
	}
    
    protected final void shutdown() {
		// From state 3, the active screen is closed first and state drops to 2, so the save step
		// below still runs.
		if (state == 3) {
			// This must happen before mainMenu is cleared below, because setScreen repaints
			// mainMenu.
			setScreen(null);
			Display.getDisplay(this).setCurrent(null);
			state = 2;
		}
		phrasesScreen = null;
		speechSpeedScreen = null;
		specialMenu = null;
		licenseScreen = null;
		mainView = null;
		widgetFactory = null;
		screenMetrics = null;
		mainMenu = null;
	    // Settings are saved only when the engine was initialized. Each save failure is just
	    // logged and does not stop the other save.
	    if (state == 2) {
			try {
				settings.saveSettings();
			} catch (Exception ex) {
				System.out.println("Saving UI state failed because " + ex);
			}
			try {
				service.saveSettings();
			} catch (Exception ex) {
				System.out.println("Saving engine state failed because " + ex);
			}
	    	state = 1;
	    }
	    settings = null;
		service = null;
        notifyDestroyed();
    }
    
	public final void exit() {
        notifyDestroyed();
    }
    
    public void startApp() {
		// Resuming after pauseApp only shows the main menu again; nothing is rebuilt.
		if (paused) {
			Display.getDisplay(this).setCurrent(mainMenu);
			paused = false;
			return;
		}
	    configureUi();
		String agreed = readRecord("tr_agreed");
		// A non-empty agreed record means the terms were accepted earlier, so the full license
		// check and startup run. Otherwise the agreement screen opens over a bare frame, and
		// initEngine has not run.
		if (agreed != null && agreed.length() > 0 && firstRun) {
			checkLicenseAndStart();
			return;
		}

		initFrame();
		LicenseAgreementScreen licenseScreen = new LicenseAgreementScreen(this);
		tutorial = new TutorialScreen(this, (byte) 2);
		Display.getDisplay(this).setCurrent(mainMenu);
		setScreen(licenseScreen);
    }

	public final void checkLicenseAndStart() {
		// Cleared so that initFrame builds a fresh main menu and metrics behind the splash screen.
		mainMenu = null;

		splashScreen = new SplashScreen(this);
		splashScreen.show();
		initFrame();

		try {
			// read the license file
			Class clazz = Runtime.getRuntime().getClass();
			Reader reader = new InputStreamReader(clazz.getResourceAsStream(
				"/License_10EUR_GetJar.txt"));
			StringBuffer licenseData = new StringBuffer();
			char [] buf = new char[256];
			int len;
			// read returns -1 at end of stream, so the loop stops on any non-positive count.
			while ((len = reader.read(buf)) > 0) {
				licenseData.append(buf, 0, len);
			}

			PaymentManager.initialize(this, licenseData.toString());
		} catch (Exception e) {
			e.printStackTrace();

			splashScreen.waitRemaining();
			splashScreen = null;

			Display.getDisplay(this).setCurrent(mainMenu);
			setScreen(new TranslateAlert(this, Messages.get("T_EXPIRED"),
				Messages.get("I_EXPIRED")));
			mainMenu.repaint();
			return;
		}
		initEngine();
		splashScreen.waitRemaining();
		splashScreen = null;
		// initEngine sets state to 2 only when it runs to the end, so this stops the main view
		// from opening on a half-built engine.
		if (state != 2) throw new IllegalStateException("MIDlet must be initialized before UI can be activated");
		Display.getDisplay(this).setCurrent(mainMenu);
		setScreen(mainView);
		state = 3;

		// Errors queued during configureUi and initEngine surface only now, once the main view is
		// up.
		showDialogs();
	}
    
    protected void destroyApp(boolean unconditional) {
    	shutdown();
    }

	public final synchronized void stopSpeech() {
		// mainView is null before initEngine and after shutdown, so there is nothing to stop.
		if (mainView == null) return;

		SpokenPhrase translation;
		if ((translation = mainView.getTranslation()) != null && translation.isPlaying())
			translation.stop();
	}

    private boolean paused = false;

	public void pauseApp() {
		paused = true;
		stopSpeech();
	}
    
	public final TranslateService getService() {
		return service;
	}

	public final SettingsStore getSettings() {
		return settings;
	}
	
	public final MainMenuScreen getMainMenu() {
		return mainMenu;
	}
	
	public final ScreenMetrics getScreenMetrics() {
		return screenMetrics;
	}
	
	public final WidgetFactory getWidgetFactory() {
		return widgetFactory;
	}
	
	public final MainView getMainView() {
		return mainView;
	}

	public final SpeechSpeedScreen getSpeechSpeedScreen() {
		return speechSpeedScreen;
	}

	public final TutorialScreen getTutorial() {
		return tutorial;
	}

	public final PhraseListScreen getPhrasesScreen() {
		return phrasesScreen;
	}

	public final LicenseScreen getLicenseScreen() {
		return licenseScreen;
	}

	public final SpecialViewMenu getSpecialMenu() {
		return specialMenu;
	}

	public final void setScreen(TranslateScreenLifecycle screen) {
		// The old screen is always closed before the new one opens. Passing null just closes the
		// current screen.
		if (currentScreen != null) currentScreen.close();
		
		currentScreen = screen;
		
		if (currentScreen != null) currentScreen.open();
		
		// mainMenu must exist here, which is why shutdown calls this before clearing it.
		mainMenu.repaint();
	}
	
	private void showError(String message, Exception e) {
		String exceptionMessage = e.getMessage();
		// A null exception message becomes an empty string, so the dialog shows only the localized
		// text.
		if (exceptionMessage == null) exceptionMessage = "";
		// Made without the factory instance, which does not exist yet when the texts or the theme fail.
		Dialog dialog = WidgetFactory.createDialog(null, Messages.get("T_ERROR"),
			Messages.get(message) + exceptionMessage);
		pendingDialogs.addElement(dialog);
	}
	
	private void showDialogs() {
		// Walks from the last dialog to the first. Each dialog's parent is the one queued before
		// it, and the first dialog's parent is the current panel. With two dialogs, dialog 1's
		// parent is dialog 0, and dialog 0's parent is the current panel.
		for (int i = pendingDialogs.size() - 1; i >= 0; i--) {
			Dialog dialog = (Dialog) pendingDialogs.elementAt(i);
			if (i > 0) {
				Panel parentScreen = (Dialog) pendingDialogs.elementAt(i - 1);
				dialog.setParentScreen(parentScreen);
			} else {
				dialog.setParentScreen(mainMenu.getCurrentPanel());
			}
			dialog.showContent(mainMenu);
		}
		// After every dialog is shown, the queue is emptied and showPrevious is called on the last
		// one.
		if (pendingDialogs.size() > 0) {
			Dialog lastDialog;
			lastDialog = (Dialog) pendingDialogs.elementAt(pendingDialogs.size() - 1);
			pendingDialogs.removeAllElements();
			lastDialog.showPrevious();
		}
	}
	
	public static void markSharingTutorialShown() {
		writeRecord("sharing_tutorial_shown", "yes");
	}

	/**
	 * Reads only the first enumerated record. It returns null when the store is missing, empty or
	 * fails to open, and "" when that record holds no data. Bytes are decoded with the platform
	 * default encoding.
	 */
	protected static String readRecord(String recordName) {
		try {
			RecordStore recordStore = RecordStore.openRecordStore(recordName,
				false);
			try {
				RecordEnumeration recordEnumeration = recordStore.enumerateRecords(
					null, null, false);
				if (recordEnumeration.hasNextElement()) {
					byte []recordData = recordEnumeration.nextRecord();
					if (recordData == null) return "";
					return new String(recordData);
				}
			} finally {
				recordStore.closeRecordStore();
			}
		} catch (Exception ex) {
		}
		return null;
	}

	protected static boolean writeRecord(String recordName, String recordData) {
		try {
			// Deleting first keeps exactly one record per store; the deletion fails harmlessly
			// when the store does not exist yet.
			RecordStore.deleteRecordStore(recordName);
		} catch (Exception e) {}
		try {
			RecordStore recordStore = RecordStore.openRecordStore(recordName, true);
			try {
				byte []data = recordData.getBytes();
				recordStore.addRecord(data, 0, data.length);
			} finally {
				recordStore.closeRecordStore();
			}
			// Returns false when creating the store or adding the record fails.
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

}
