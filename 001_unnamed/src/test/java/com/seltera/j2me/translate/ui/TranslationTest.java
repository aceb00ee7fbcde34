/*
 * Drives the whole app in the emulator runner against a local translation server. Each test starts
 * the MIDlet, passes the agreement and tutorial screens, then presses keys and reads private
 * fields by reflection. The checks cover translation, the server's picture, speech, speech speed,
 * quality reports, the language update and their error paths. The helpers share one flow: start
 * brings up MainView, type fills the editor on row 2, and press picks a button on row 3 and waits
 * for a new result or a dialog. dialog and labels read back what the screen offers.
 */
package com.seltera.j2me.translate.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.IdentityHashMap;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;
import org.junit.runner.RunWith;

import unnamed.CommandSlots;
import unnamed.Dialog;
import unnamed.ItemCarousel;
import unnamed.ItemView;
import unnamed.Messages;
import unnamed.Panel;
import unnamed.SpokenPhrase;
import unnamed.TextEditForm;
import unnamed.XmlRpcClient;

/**
 * The translation jobs against the server stand-in: translate, image, speak, speech speed,
 * quality report and the language update, then their error paths.
 */
@RunWith(InEmulator.class)
public class TranslationTest {

    /**
     * Starts the app on a fresh phone and accepts the agreement; stored pairs (a record the test
     * writes first) replace the bundled ones.
     */
    private static TranslateMIDlet start(String storedTranslations) throws Exception {
        // Starts the local server that the app's XML-RPC client talks to, before the phone is
        // launched.
        InEmulator.startServer();
        TranslateMIDlet midlet = Phone.start(true);
        Phone.waitFor(LicenseAgreementScreen.class);
        // The record is written while the agreement screen waits, so it is in place before
        // accepting lets the app go on and read its language pairs.
        if (storedTranslations != null) {
            TranslateMIDlet.writeRecord("supportedTranslations", storedTranslations);
        }
        Phone.choose(Messages.get("C_ACCEPT"));
        Phone.waitFor(TutorialScreen.class);
        Phone.choose(Messages.get("C_CONTINUE"));
        return midlet;
    }

    /**
     * Plain start with the bundled pairs; returns the main view once it shows.
     */
    private static MainView start() throws Exception {
        start(null);
        return (MainView) Phone.waitFor(MainView.class);
    }

    /** Moves the focus to the view's row with the down and up keys. */
    private static void focus(MainView view, int row) throws Exception {
        // At most 8 presses: -1 when the focus is below the wanted row, -2 otherwise, as the
        // method comment names the up and down keys.
        for (int i = 0; i < 8 && view.getSelectedIndex() != row; i++) {
            int at = view.getSelectedIndex();
            InEmulator.key(at > row ? -1 : -2);
            // Waits up to 50 x 20 ms for the index to move, so the next press is chosen from the
            // new row; if it never moves, the outer loop presses again until its tries run out.
            for (int j = 0; j < 50 && view.getSelectedIndex() == at; j++) {
                Thread.sleep(20);
            }
        }
    }

    /** Types the text in the phone's text editor and saves it. */
    private static void type(MainView view, String text) throws Exception {
        // Row 2 holds the text editor, and pressing -5 on it is expected to bring up the phone's
        // TextBox, polled for up to 100 x 20 ms.
        focus(view, 2);
        InEmulator.key(-5);
        for (int i = 0; i < 100 && !(InEmulator.current() instanceof TextBox); i++) {
            Thread.sleep(20);
        }
        ((TextBox) InEmulator.current()).setString(text);
        // Saving goes through the editor's own listener with its private saveCommand, read by
        // reflection, instead of a key press.
        TextEditForm editor = (TextEditForm) Phone.field(view, "textBox");
        editor.commandAction((Command) Phone.field(editor, "saveCommand"), InEmulator.current());
        // The TextBox leaving the screen marks the save as handled.
        for (int i = 0; i < 100 && InEmulator.current() instanceof TextBox; i++) {
            Thread.sleep(20);
        }
    }

    /** Presses the button (translateItem or speakItem) in the button row and waits for its end. */
    private static SpokenPhrase press(MainView view, String button) throws Exception {
        // The old phrase is kept so the wait below can spot a new result by reference, not by
        // text.
        SpokenPhrase before = view.getTranslation();
        focus(view, 3);
        // Row 3 is the button carousel; it is turned at most three times, with -4 while
        // translateItem is selected and -3 otherwise, until the wanted button is selected.
        ItemCarousel row = (ItemCarousel) Phone.field(view, "commandList");
        Object wanted = Phone.field(view, button);
        for (int i = 0; i < 3 && row.getSelectedItem() != wanted; i++) {
            InEmulator.key(row.getSelectedItem() == Phone.field(view, "translateItem") ? -4 : -3);
            Thread.sleep(100);
        }
        InEmulator.key(-5);
        // Polls up to 200 x 50 ms until the phrase object changes or any dialog shows, so a notice
        // or a failed request also ends the wait, with the old phrase still in place.
        for (int i = 0; i < 200 && view.getTranslation() == before && dialog().length() == 0; i++) {
            Thread.sleep(50);
        }
        // A further 300 ms passes after the change is seen, before the result is read.
        Thread.sleep(300);
        return view.getTranslation();
    }

    /** The labels of the soft keys and the options menu. */
    private static Vector labels() {
        // Takes the labels of whichever of the four fixed slots are set, then every extra options
        // command; callers only test membership.
        CommandSlots menu = Util.midlet.getMainMenu().getActiveMenu();
        Vector all = new Vector();
        Command[] keys = {menu.getMainCommand(), menu.getExitCommand(), menu.getAltCommand(), menu.getDefaultCommand()};
        for (int i = 0; i < keys.length; i++) {
            if (keys[i] != null) {
                all.addElement(keys[i].getLabel());
            }
        }
        for (int i = 0; i < menu.getExtraCommands().size(); i++) {
            all.addElement(((Command) menu.getExtraCommands().elementAt(i)).getLabel());
        }
        return all;
    }

    /** The title and message of the dialog on the screen, or "" when no dialog shows. */
    static String dialog() {
        // Only a Dialog panel counts; any other panel yields "", which the tests read as no dialog
        // showing.
        Panel shown = Util.midlet.getMainMenu().getCurrentPanel();
        StringBuffer text = new StringBuffer();
        if (shown instanceof Dialog) {
            texts(shown, text, new IdentityHashMap(), true);
        }
        return text.toString();
    }

    /**
     * Collects every String reachable through non-static, non-primitive fields, depth first. It
     * stops at null, at objects already seen, at Displayables and at Panels below the top one.
     * Only classes in package unnamed are opened, and Vectors are walked element by element. The
     * tests expect a dialog to read as its title text followed by its message text.
     */
    private static void texts(Object o, StringBuffer text, IdentityHashMap seen, boolean top) {
        // put returns a non-null earlier value only for an object met before, which also breaks
        // cycles.
        if (o == null || seen.put(o, o) != null || o instanceof Displayable || (!top && o instanceof Panel)) {
            return;
        }
        if (o instanceof String) {
            text.append(o);
        } else if (o instanceof Vector) {
            for (int i = 0; i < ((Vector) o).size(); i++) {
                texts(((Vector) o).elementAt(i), text, seen, false);
            }
        } else if (o.getClass().getName().startsWith("unnamed.")) {
            // Climbs the superclasses up to, but not including, Object, so inherited fields are
            // read after the class's own.
            for (Class c = o.getClass(); c != Object.class; c = c.getSuperclass()) {
                Field[] fields = c.getDeclaredFields();
                for (int i = 0; i < fields.length; i++) {
                    if (!Modifier.isStatic(fields[i].getModifiers()) && !fields[i].getType().isPrimitive()) {
                        // setAccessible lets private fields be read; an access failure becomes an
                        // AssertionError so the test fails.
                        fields[i].setAccessible(true);
                        try {
                            texts(fields[i].get(o), text, seen, false);
                        } catch (IllegalAccessException e) {
                            throw new AssertionError(e);
                        }
                    }
                }
            }
        }
    }

    /** A localhost URL where nothing listens: the server is down. */
    private static String deadServer() throws Exception {
        // Port 0 binds a free port and closing it frees it again, so connections there are refused
        // unless another process takes the port meanwhile.
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        return "http://127.0.0.1:" + socket.getLocalPort() + "/";
    }

    /** Points the running app's XML-RPC client elsewhere, as if the server moved. */
    private static void serverAt(String url) {
        ((XmlRpcClient) Phone.field(Util.midlet.getService(), "xmlRpcClient")).setUrl(url);
    }

    @Test
    public void translateShowsTheTranslationAndOffersAQualityReport() throws Exception {
        MainView view = start();
        // Before any translation, the report command must be absent from both the soft keys and
        // the options.
        assertFalse(labels().contains(Messages.get("C_REPORT_QUALITY")));
        type(view, "Hello world");
        SpokenPhrase translation = press(view, "translateItem");
        assertEquals("Hola Mundo", translation.getTranslation());
        // A plain translate brings text and no audio.
        assertFalse(translation.hasAudio());
        assertEquals("Hola Mundo", ((TranslationResultField) Phone.field(view, "resultView")).getText());
        // Once a translation exists, the report command is offered.
        assertTrue(labels().contains(Messages.get("C_REPORT_QUALITY")));
    }

    /** Picks spa in the source drop-down with its keys: eng, hin, spa, urd. */
    private static void pickSpanish(MainView view) throws Exception {
        // Focuses row 0 and opens its drop-down with -5. From eng, two -2 presses pass hin and
        // reach spa in the listed order, and -5 confirms.
        focus(view, 0);
        InEmulator.key(-5);
        InEmulator.key(-2);
        InEmulator.key(-2);
        InEmulator.key(-5);
        assertEquals("spa", ((ItemView) Phone.field(view, "sourceList")).getSelectedData());
    }

    @Test
    public void afterALanguageIsPickedInTheDropDownTheKeysFollowTheFocusAgain() throws Exception {
        MainView view = start();
        pickSpanish(view);
        // Picking spa as source leaves eng as target, which the expected Hola to Hello relies on.
        assertEquals("eng", ((ItemView) Phone.field(view, "targetList")).getSelectedData());
        type(view, "Hola");
        assertEquals("Hello", press(view, "translateItem").getTranslation());
        // With the drop-down closed, every options entry must be an ITEM command.
        Vector options = Util.midlet.getMainMenu().getActiveMenu().getExtraCommands();
        for (int i = 0; i < options.size(); i++) {
            assertTrue(((Command) options.elementAt(i)).getLabel(), ((Command) options.elementAt(i)).getCommandType() == Command.ITEM);
        }
    }

    @Test
    public void speakStaysChosenWhenANewSourceClearsTheTranslation() throws Exception {
        MainView view = start();
        type(view, "Hello world");
        press(view, "translateItem");
        Object speak = Phone.field(view, "speakItem");
        // Turns the carousel with -4 at most three times until speakItem is selected.
        for (int i = 0; i < 3 && ((ItemCarousel) Phone.field(view, "commandList")).getSelectedItem() != speak; i++) {
            InEmulator.key(-4);
        }
        // The new source clears the translation, yet speakItem must stay the carousel's choice.
        pickSpanish(view);
        assertSame(speak, ((ItemCarousel) Phone.field(view, "commandList")).getSelectedItem());
    }

    @Test
    public void thePairPickedByKeysIsShownAgainAfterTheFirstVisitToShop() throws Exception {
        MainView view = start();
        pickSpanish(view);
        // A trip to the shop and back must not reset the pair that was picked by keys.
        Phone.fromOptions(Messages.get("C_SHOPPING"));
        LicenceTest.licenceView();
        Phone.choose(Messages.get("C_BACK"));
        Phone.waitFor(MainView.class);
        assertEquals("spa", ((ItemView) Phone.field(view, "sourceList")).getSelectedData());
        assertEquals("eng", ((ItemView) Phone.field(view, "targetList")).getSelectedData());
    }

    @Test
    public void aTargetThePhoneCantDrawShowsTheServersPicture() throws Exception {
        // The urd and hin pair is set directly through selectData rather than by keys.
        MainView view = start();
        ((ItemView) Phone.field(view, "sourceList")).selectData("urd");
        ((ItemView) Phone.field(view, "targetList")).selectData("hin");
        type(view, "\u0622\u067e \u06a9\u06cc\u0633\u06d2 \u06c1\u06cc\u06ba");
        SpokenPhrase translation = press(view, "translateItem");
        // For this pair the server's picture comes in the spoken-audio slot, so hasSpokenAudio is
        // checked rather than hasAudio.
        assertTrue(translation.hasSpokenAudio());
        // The result field's private icon must hold a decoded image of nonzero size.
        Image picture = (Image) Phone.field(Phone.field(view, "resultView"), "icon");
        assertNotNull(picture);
        assertTrue(picture.getWidth() > 0 && picture.getHeight() > 0);
    }

    @Test
    public void speakAsksForSpeechAndHandsTheMp3ToThePlayer() throws Exception {
        MainView view = start();
        type(view, "Hello world");
        SpokenPhrase translation = press(view, "speakItem");
        assertTrue(translation.hasAudio());
        // Playback depends on the machine having a sound device, so both outcomes are accepted.
        if (translation.isPlaying()) {
            // Pausing the app must stop the phrase.
            Util.midlet.pauseApp();
            assertFalse(translation.isPlaying());
        } else {
            // No sound device: the decoded MP3 finds no line to play on.
            String shown = dialog();
            assertTrue(shown, shown.startsWith(Messages.get("T_ERROR") + Messages.get("E_SPEAKING_FAILED")));
            // The message must carry the sample format named in the player's error.
            assertTrue(shown, shown.contains("PCM_SIGNED"));
        }
    }

    @Test
    public void theChosenSpeechSpeedGoesWithTheNextRequest() throws Exception {
        MainView view = start();
        Phone.choose(Messages.get("T_SPEECH_SPEED"));
        SpeechSpeedScreen screen = (SpeechSpeedScreen) Phone.waitFor(SpeechSpeedScreen.class);
        // Help on the speed screen must show the settings help title and text as one dialog.
        Phone.choose(Messages.get("C_HELP"));
        assertEquals(Messages.get("T_SETTINGS_HELP_TITLE") + Messages.get("I_SETTINGS_HELP_TEXT"), dialog());
        Phone.choose(Messages.get("C_BACK"));
        ((ItemView) Phone.field(screen, "speedChoice")).selectData(new Integer(6));
        Phone.choose(Messages.get("C_BACK"));
        Phone.waitFor(MainView.class);

        // Points the client at a one-off reply whose translatedText is Hola, so the app's request
        // can be read from lastRequest.
        serverAt(InEmulator.serve("<methodResponse><params><param><value><struct><member><name>translatedText</name>"
                + "<value>Hola</value></member></struct></value></param></params></methodResponse>"));
        type(view, "Hello");
        assertEquals("Hola", press(view, "translateItem").getTranslation());
        // Whitespace is stripped before matching, so XML indentation doesn't matter; 6 must go as
        // an i4 member named speechSpeed.
        assertTrue(InEmulator.lastRequest, InEmulator.lastRequest.replaceAll("\\s", "")
                .contains("<name>speechSpeed</name><value><i4>6</i4></value>"));
    }

    @Test
    public void aQualityReportReachesTheServerOnce() throws Exception {
        MainView view = start();
        // nanoTime makes the text unique, so the log line found below can only come from this run.
        String text = "Good morning " + System.nanoTime();
        type(view, text);
        SpokenPhrase translation = press(view, "translateItem");
        Phone.choose(Messages.get("C_REPORT_QUALITY"));
        Phone.choose(Messages.get("C_SEND"));
        // Polls up to 100 x 50 ms for the success dialog.
        for (int i = 0; i < 100 && !dialog().startsWith(Messages.get("T_SUCCESS")); i++) {
            Thread.sleep(50);
        }
        assertEquals(Messages.get("T_SUCCESS") + Messages.get("I_REPORTING_QUALITY_SUCCEEDED"), dialog());
        File log = standin.server.TranslationServer.qualityLog();
        // The log line has tab-separated fields ending in eng, spa, the source text and the
        // translation.
        assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8)
                .contains("\teng\tspa\t" + text + "\t" + translation.getTranslation() + "\n"));
        Phone.choose(Messages.get("C_BACK"));
        // After Back the report command is withdrawn again.
        assertFalse(labels().contains(Messages.get("C_REPORT_QUALITY")));
    }

    @Test
    public void withNoPairsKnownTheMainViewFetchesThemFromTheServer() throws Exception {
        // An empty stored list leaves the app with no pairs, so it must fetch them from the
        // server.
        start("<supportedTranslations></supportedTranslations>");
        MainView view = (MainView) Phone.waitFor(MainView.class);
        ItemView targets = (ItemView) Phone.field(view, "targetList");
        // Waits up to 100 x 50 ms for the service's list to fill, then 300 ms more for the view to
        // take it.
        for (int i = 0; i < 100 && Util.midlet.getService().getTranslationLanguages().length == 0; i++) {
            Thread.sleep(50);
        }
        Thread.sleep(300);
        // No dialog may show after a successful fetch.
        assertEquals("", dialog());
        ItemView sources = (ItemView) Phone.field(view, "sourceList");
        // Four sources come back, and picking eng must default the target to spa.
        assertEquals(4, sources.getItemCount());
        sources.selectData("eng");
        assertEquals("spa", targets.getSelectedData());
    }

    @Test
    public void blankTextShowsTheNothingToTranslateNotice() throws Exception {
        MainView view = start();
        // Text of spaces only counts as blank; press returns once the notice dialog appears.
        type(view, "   ");
        press(view, "translateItem");
        assertEquals(Messages.get("T_NOTHING_TO_TRANSLATE") + Messages.get("I_NOTHING_TO_TRANSLATE"), dialog());
        // Blank input stores no translation.
        assertEquals(null, view.getTranslation());
    }

    @Test
    public void withTheServerDownTheErrorShowsNotThePreviousAnswer() throws Exception {
        MainView view = start();
        type(view, "Hello world");
        SpokenPhrase first = press(view, "translateItem");
        // The client is moved to a refused port only after a first successful translation.
        serverAt(deadServer());
        type(view, "Good night");
        // No new result arrives, so press returns the same object while the dialog reports the
        // failure.
        assertSame(first, press(view, "translateItem"));
        assertTrue(dialog(), dialog().startsWith(Messages.get("T_ERROR") + Messages.get("E_TRANSLATING_FAILED")));
    }

    @Test
    public void aFailedLanguageUpdateOffersOnlyExit() throws Exception {
        // The first classpath entry is taken as the app's classes folder. Its configuration.xml
        // gets a serverUrl at a refused port.
        File classes = new File(System.getProperty("app.classpath").split(File.pathSeparator)[0]);
        File configuration = new File(classes, "configuration.xml");
        String bundled = new String(Files.readAllBytes(configuration.toPath()), StandardCharsets.UTF_8);
        Files.write(configuration.toPath(), bundled.replaceFirst("<serverUrl>[^<]*<", "<serverUrl>" + deadServer() + "<")
                .getBytes(StandardCharsets.UTF_8));
        TranslateMIDlet midlet;
        try {
            // Starting with no stored pairs forces a language update, which fails against the dead
            // server and shows an alert.
            midlet = start("<supportedTranslations></supportedTranslations>");
            Phone.waitFor(TranslateAlert.class);
        } finally {
            // Runs even if startup or the wait fails, so later tests read the bundled server URL
            // again.
            Files.write(configuration.toPath(), bundled.getBytes(StandardCharsets.UTF_8));
        }
        Phone.choose(Messages.get("C_EXIT"));
        // After Exit on the alert, the app must no longer be running.
        assertFalse(InEmulator.running(midlet));
    }
}
