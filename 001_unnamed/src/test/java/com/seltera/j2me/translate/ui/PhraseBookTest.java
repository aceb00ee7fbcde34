/*
 * Drives the phrase book from the main view in the emulator: opening the list, picking phrases
 * into the input text, adding and deleting the user's own phrases, and keeping them across an
 * exit. firstStart takes a fresh install through the agreement and the tutorial. exitAndRestart
 * quits through the menu and starts again without clearing records, so anything the app stored
 * survives. addPhrase waits for its text box to appear and then to disappear, so the next step
 * sees the updated list.
 */
package com.seltera.j2me.translate.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;
import org.junit.runner.RunWith;

import unnamed.Messages;
import unnamed.TextEditForm;

/** The phrase book: picking a phrase into the input, the user's own phrases kept over an exit. */
@RunWith(InEmulator.class)
public class PhraseBookTest {

    /** A first start through the agreement and the tutorial to the main view. */
    static MainView firstStart() throws Exception {
        // Passing true starts as on a first install, which is why the agreement screen comes
        // first.
        Phone.start(true);
        Phone.waitFor(LicenseAgreementScreen.class);
        Phone.choose(Messages.get("C_ACCEPT"));
        Phone.waitFor(TutorialScreen.class);
        Phone.choose(Messages.get("C_CONTINUE"));
        return (MainView) Phone.waitFor(MainView.class);
    }

    /** Exits through the menu and its confirmation, then starts the app again. */
    static MainView exitAndRestart() throws Exception {
        TranslateMIDlet midlet = Util.midlet;
        // Exit asks for confirmation, and after Yes the midlet must have stopped before it is
        // started again.
        Phone.choose(Messages.get("C_EXIT"));
        Phone.choose(Messages.get("C_YES"));
        assertFalse(InEmulator.running(midlet));
        // false keeps the records, so the restart skips the agreement and goes straight to the
        // main view.
        Phone.start(false);
        return (MainView) Phone.waitFor(MainView.class);
    }

    private static void addPhrase(String text) throws InterruptedException {
        Phone.choose(Messages.get("C_ADD"));
        // Polls up to 100 rounds of 50 ms for the text box; if it never appears, the cast below
        // fails.
        for (int i = 0; i < 100 && !(InEmulator.current() instanceof TextBox); i++) {
            Thread.sleep(50);
        }
        ((TextBox) InEmulator.current()).setString(text);
        InEmulator.command(Commands.okCommand);
        // Waits for the text box to close, so the list already holds the new phrase when the
        // caller checks it.
        for (int i = 0; i < 100 && InEmulator.current() instanceof TextBox; i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void aPickedPhraseBecomesTheInput() throws Exception {
        MainView view = firstStart();
        Phone.choose(Messages.get("C_PHRASES"));
        PhraseListScreen list = (PhraseListScreen) Phone.waitFor(PhraseListScreen.class);
        assertEquals("Greetings", list.getString(0));
        // The first level lists categories: one Open shows the first category's phrases, and a
        // second Open puts the selected phrase into the main view's text box.
        Phone.choose(Messages.get("C_OPEN"));
        assertEquals("Hello.", list.getString(0));
        Phone.choose(Messages.get("C_OPEN"));
        Phone.waitFor(MainView.class);
        assertEquals("Hello.", ((TextEditForm) Phone.field(view, "textBox")).getText());
    }

    @Test
    public void anAddedPhraseIsBackAfterExitAndRestart() throws Exception {
        firstStart();
        Phone.choose(Messages.get("C_PHRASES"));
        PhraseListScreen list = (PhraseListScreen) Phone.waitFor(PhraseListScreen.class);
        Phone.choose(Messages.get("C_OPEN"));
        addPhrase("See you soon.");
        // The added phrase comes at index 4, after the four phrases the category already has.
        assertEquals("See you soon.", list.getString(4));
        // Two Backs are needed: from the phrases to the categories, then from the categories to
        // the main view.
        Phone.choose(Messages.get("C_BACK"));
        Phone.choose(Messages.get("C_BACK"));
        Phone.waitFor(MainView.class);

        exitAndRestart();
        Phone.choose(Messages.get("C_PHRASES"));
        list = (PhraseListScreen) Phone.waitFor(PhraseListScreen.class);
        Phone.choose(Messages.get("C_OPEN"));
        assertEquals(5, list.size());
        assertEquals("See you soon.", list.getString(4));
    }

    @Test
    public void aLanguageWithoutABundledPhraseFileLeavesTheOthersPhrases() throws Exception {
        // The first entry of app.classpath is taken as the directory holding the app's
        // configuration.xml.
        java.io.File classes = new java.io.File(System.getProperty("app.classpath").split(java.io.File.pathSeparator)[0]);
        java.nio.file.Path configuration = new java.io.File(classes, "configuration.xml").toPath();
        byte[] bundled = java.nio.file.Files.readAllBytes(configuration);
        // Adds fra as the first supported language before starting. The test then expects the
        // bundled phrases of the other languages to still be listed.
        java.nio.file.Files.write(configuration, new String(bundled, "UTF-8")
                .replaceFirst("<supportedLanguages>", "<supportedLanguages><language>fra</language>").getBytes("UTF-8"));
        try {
            firstStart();
        } finally {
            // The original bytes are written back in finally, right after the start that reads the
            // file, so later tests get the unchanged configuration even if the start fails.
            java.nio.file.Files.write(configuration, bundled);
        }
        Phone.choose(Messages.get("C_PHRASES"));
        PhraseListScreen list = (PhraseListScreen) Phone.waitFor(PhraseListScreen.class);
        assertEquals("Greetings", list.getString(0));
    }

    @Test
    public void onlyTheUsersOwnPhrasesCanBeDeleted() throws Exception {
        firstStart();
        Phone.choose(Messages.get("C_PHRASES"));
        PhraseListScreen list = (PhraseListScreen) Phone.waitFor(PhraseListScreen.class);
        Phone.choose(Messages.get("C_OPEN"));
        addPhrase("Mine.");
        // With a bundled phrase selected, Delete is not among the extra commands.
        assertFalse(list.getCommands().getExtraCommands().contains(Commands.deleteCommand));
        // Four presses of the canvas's DOWN key move the selection from row 0 to row 4, the added
        // phrase.
        for (int i = 0; i < 4; i++) {
            InEmulator.key(Util.midlet.getMainMenu().getKeyCode(Canvas.DOWN));
        }
        // Keys are handled apart from this thread, so the test waits up to five seconds for the
        // selection to arrive.
        for (int i = 0; i < 100 && list.getSelectedIndex() < 4; i++) {
            Thread.sleep(50);
        }
        assertEquals("Mine.", list.getString(list.getSelectedIndex()));
        Phone.choose(Messages.get("C_DELETE"));
        // Deleting the user's phrase brings the category back to four phrases.
        assertEquals(4, list.size());
    }
}
