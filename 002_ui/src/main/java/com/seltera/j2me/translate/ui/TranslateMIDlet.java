/*
 * The MIDlet drives startup, the license checks and shutdown, and switches views on one shared
 * main screen. startApp shows the license agreement until it has been accepted. After that,
 * startMainUi checks the bundled license text, loads the engine and settings, and opens the main
 * menu. The state field moves from 0 to initialized, to loaded, and to 3 once the main UI is
 * active, and shutdown steps it back down while saving. Errors raised during loading are queued
 * and shown together once the main menu is up.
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

import unnamed.Alert;
import unnamed.Engine;
import unnamed.Layer;
import unnamed.LicenseManager;
import unnamed.Localization;
import unnamed.Playback;

public class TranslateMIDlet extends MIDlet {
    private static Calendar calendar;

    private static final int STATEFLAG_INITIALIZED = 1;
    private static final int STATEFLAG_LOADED = 2;

    private int state;

    private Engine engine;
    
    private SettingsStore uiState;
    
    private MainScreen mainScreen;
    private LayoutMetrics frame;
    private UiFactory alerts;
    
    private MainView mainMenu;
    private SpeedSettingsView speedSettingsView;
    private PhraseList phraseList;
    private LicenseView licenseView;
    private SpecialView navigator;
    
    /**
     * startApp skips the agreement only when this is true and the agreement record is non-empty.
     */
    private boolean checkLicense = true;
    /**
     * Set by pauseApp, so the next startApp only shows the existing main screen again instead of
     * starting over.
     */
    private boolean paused = false;
    
    private SplashController loadingScreen;
    
    /**
     * The view whose open ran most recently; showScreen closes it before it opens the next one.
     */
    private ScreenLifecycle currentScreen;
    
    /**
     * Holds the alerts that showError collects before the main screen can show them;
     * showPendingAlerts empties it.
     */
    private Vector pendingAlerts;
    
    static {
        calendar = null;
    }

    public TranslateMIDlet() {
        pendingAlerts = new Vector();
        state = 0;
    }
    
    private void initialize() {
        try { 
            Localization.load();
            UiTheme.loadTheme();
        }
        catch (Exception ex) {
            // A failure here is only queued; the state still becomes initialized and startup goes
            // on.
            showError("Configuring the UI and/or the language support failed, because ", ex);
        }
        state = STATEFLAG_INITIALIZED;
    }
    
    private void createUi() {
        mainScreen = new MainScreen(this);
        frame = new LayoutMetrics(mainScreen);
        alerts = new UiFactory(this);
        mainScreen.showFrame(frame);
        System.out.println("UI Frame initialized");
    }
    
    /**
     * Step 2 during startup. Loads the application state and all UI subcomponents
     * required by the final screen.
     */
    private void loadApplication() {
        // When startApp has already called initialize, the state is 1 and this is skipped; any
        // other state runs it again.
        if (this.state != STATEFLAG_INITIALIZED) {
            initialize();
        }
        // initialize the engine
        engine = new Engine();
        
        // load UI state settings
        uiState = new SettingsStore(this);
        engine.getConfig().init();
        try {
            // A loading failure is queued as an alert, and startup carries on.
            engine.load();
        }
        catch (Exception e) {
            this.showError("E_ENGINE_LOADING_FAILED", e);
        }
        try {
            this.uiState.loadSettings();
        } catch (Exception e) {
            showError("E_UISTATE_LOADING_FAILED", e);
        }
        
        this.mainMenu = new MainView(this);
        this.speedSettingsView = new SpeedSettingsView(this);        
        this.licenseView = new LicenseView(this);
        
        this.navigator = new SpecialView(this, licenseView);
        this.state = STATEFLAG_LOADED;
    }
    
    protected final void shutdown() {
        // state 3: the main UI is active
        if (this.state == 3) {
            this.showScreen(null);
            Display.getDisplay(this).setCurrent(null);
            this.state = STATEFLAG_LOADED;
        }
        this.phraseList = null;
        this.speedSettingsView = null;
        this.mainMenu = null;
        alerts = null;
        frame = null;
        mainScreen = null;
        // Settings and the engine are saved only from the loaded state, so a shutdown after a
        // failed license check, with the state still 1, saves nothing.
        if (state == STATEFLAG_LOADED) {
            try {
                uiState.saveSettings();
            } catch (Exception saveEx) {
                System.out.println("Saving UI state failed because " + saveEx);
            }
            try {
                engine.save();
            } catch (Exception stopEx) {
                System.out.println("Saving engine state failed because " + stopEx);
            }
            state = STATEFLAG_INITIALIZED;
        }
        uiState = null;
        engine = null;
        this.notifyDestroyed();
    }
    
    public final void quit() {
        this.notifyDestroyed();
    }
    
    public void startApp() {
    	// On resume after pauseApp, everything is already built, so only the main screen is made
    	// current again.
    	if (paused) {
    		Display.getDisplay(this).setCurrent(mainScreen);
    		paused = false;
    		return;
    	}
        initialize();
        // readRecord returns null when the store is missing or unreadable, so a first run falls
        // through to the agreement.
        String agreed = readRecord("tr_agreed");
        if (agreed != null && agreed.length() > 0 && checkLicense) {
            this.startMainUi();
            return;
        }
        // The agreement view reads the main screen's width in its constructor, so createUi must
        // come first.
        this.createUi();
        LicenseAgreementView dlg = new LicenseAgreementView(this);
        Display.getDisplay(this).setCurrent(mainScreen);
        showScreen(dlg);
    }
    
    /**
     * Step 1 during startup. Make sure the engine is loaded and onscreen UI components
     * are created so that we can create a menu from the loaded translation languages.
     */
    public final void startMainUi() {
        // Any earlier main screen, such as the one the agreement used, is dropped, and createUi
        // builds a fresh one behind the splash.
        this.mainScreen = null;
        this.loadingScreen = new SplashController(this);
        this.loadingScreen.show();
        this.createUi();

        try {
        	Class klass = Runtime.getRuntime().getClass();
        	Reader isr = new InputStreamReader(klass.getResourceAsStream("/license.txt"));
        	StringBuffer buffer = new StringBuffer();
        	int total;
        	char[] chunk = new char[256];
        	// Reads the file in 256-character chunks until read stops returning a positive count;
        	// a 600-character file takes 256, 256 and 88.
        	while ((total = isr.read(chunk)) > 0) {
        		buffer.append(chunk, 0, total);
        	}
        	LicenseManager.verify(this, buffer.toString());
        }
        catch (Exception ex) {
        	ex.printStackTrace();

	    	// the licence could not be verified: show the expiry notice
	        this.loadingScreen.waitMinimumDelay();
	        this.loadingScreen = null;
	        Display.getDisplay(this).setCurrent(mainScreen);
	        showScreen(new ExitDialog(this,
                  Localization.get("T_EXPIRED"),
                  Localization.get("I_EXPIRED")));
	        mainScreen.repaint();
	        return;
        }
        
        this.loadApplication();
        this.loadingScreen.waitMinimumDelay();
        this.loadingScreen = null;
        if (this.state != STATEFLAG_LOADED) {
            throw new IllegalStateException("MIDlet must be initialized before UI can be activated");
        }
        Display.getDisplay(this).setCurrent(this.mainScreen);
        this.showScreen(this.mainMenu);
        this.state = 3;
        // Pending alerts are shown only once the main menu is up, so their base layer is the
        // finished main screen.
        this.showPendingAlerts();
    }
    
    protected void destroyApp(boolean unconditional) {
        shutdown();
    }
    
    /**
     * Called from pauseApp and from MainScreen.hideNotify; it returns early while mainMenu is
     * null, which is before loadApplication and after shutdown.
     */
    public final synchronized void stopPlayback() {
        if (mainMenu == null) {
            return;
        }
        Playback activeTranslation;
        if ((activeTranslation = mainMenu.getCurrentTranslation()) != null) {
            if (activeTranslation.isPlaying()) {
                activeTranslation.stop();
            }
        }
        
    }

    public void pauseApp() {
    	paused = true;
        stopPlayback();
    }
    
    public final Engine getEngine() {
        return engine;
    }

    public final SettingsStore getUiState() {
        return uiState;
    }

    public final MainScreen getMainScreen() {
        return mainScreen;
    }

    public final LayoutMetrics getFrame() {
        return frame;
    }

    public final UiFactory getAlerts() {
        return alerts;
    }

    public final MainView getMainMenu() {
        return mainMenu;
    }

    public final SpeedSettingsView getSpeedSettingsView() {
        return speedSettingsView;
    }

    /**
     * Always returns null; phraseList is never assigned.
     */
    public final PhraseList getPhraseList() {
        return null;
    }

    public final LicenseView getLicenseView() {
        return licenseView;
    }

    public final SpecialView getNavigator() {
        return navigator;
    }

    public final void showScreen(ScreenLifecycle listener) {
        // Closing the old view before opening the new one keeps the views' open and close checks
        // from throwing; passing null only closes. mainScreen must be non-null for the repaint.
        if (currentScreen != null) {
            currentScreen.close();
        }
        currentScreen = listener;
        if (currentScreen != null) {
            currentScreen.open();
        }
        mainScreen.repaint();
    }

    /**
     * A null exception message becomes empty, so only the localized prefix is shown. The alert is
     * built statically, since initialize can fail before createUi has made the factory.
     */
    private void showError(String descriptionId, Exception e) {
        String reason = e.getMessage();
        if (reason == null) {
            reason = "";
        }
        Alert alert = UiFactory.createMenu(
                null,
                Localization.get("T_ERROR"),
                Localization.get(descriptionId) + reason
        );
        // The alert is only queued here; showPendingAlerts displays it once the main UI exists.
        pendingAlerts.addElement(alert);
    }
    
    private void showPendingAlerts() {
        // Walks from the newest alert to the oldest, layering each alert over the one queued
        // before it and the oldest over the screen's base layer. With A, B and C queued, C sits on
        // B, B on A, and A on the base.
        for (int i = pendingAlerts.size() - 1; i >= 0; --i) {
            Alert alert = (Alert) pendingAlerts.elementAt(i);
            if (i > 0) {
                alert.setUnderlying((Layer) pendingAlerts.elementAt(i - 1));
            }
            else {
                alert.setUnderlying(mainScreen.getBaseLayer());
            }
            alert.attach(mainScreen);
        }
        if (pendingAlerts.size() > 0) {
            Alert alert = (Alert) pendingAlerts.elementAt(pendingAlerts.size() - 1);
            pendingAlerts.removeAllElements();
            // Only the newest alert is shown directly; the older ones stay attached beneath it.
            alert.show();
        }
    }
    
    public static void acceptLicense() {
        // Replaces the "tr_agreed" store with the text "accept"; the boolean result of writeRecord
        // is not checked.
        TranslateMIDlet.writeRecord("tr_agreed","accept");
    }
    
    private static String readRecord(String name) {
        // Returns the first record as a String in the platform's default encoding, or "" when that
        // record's data is null. It returns null when the store is missing or empty or when any
        // error occurs. The finally block closes the store on every path that opened it.
        try {
            RecordStore recordStore = RecordStore.openRecordStore(name, false);
            try {
                RecordEnumeration renum;
                if ((renum = recordStore.enumerateRecords(null, null,
                        false)).hasNextElement()) {
                    byte data[];
                    if ((data = renum.nextRecord()) == null) {
                        return "";
                    }
                    return new String(data);
                }
            }
            finally {
                recordStore.closeRecordStore();
            }
        }
        catch (Exception e) {
        	;
        }
        return null;
    }

    private static boolean writeRecord(String name, String data) {
        try {
				// Deleting first leaves the store holding only the new record, which readRecord
				// reads back as the first one; the error raised when no store exists yet is
				// ignored.
				RecordStore.deleteRecordStore(name);
				
		} catch (Exception e) {;}
        try {
            RecordStore recordStore = RecordStore.openRecordStore(name,
                    true);
            try {
                byte[] bytes = data.getBytes();
                recordStore.addRecord(bytes, 0, bytes.length);
            }
            finally {
                recordStore.closeRecordStore();
            }
            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
