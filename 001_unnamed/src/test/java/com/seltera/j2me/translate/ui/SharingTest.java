/*
 * Tests sharing a translation from the main view. The send button opens the sharing tutorial on
 * first use and the sharing view after that, where a number and a message are entered and sent as
 * SMS or MMS. mainViewWith prepares the agreement and tutorial records, starts the app and the
 * emulator's server, and sets a translation on the view as a translate would. fillIn enters the
 * number and message. sent finds the one new outbox file, whose name ends with s.txt, and returns
 * its text. labels lists the soft-key and extra command labels, so tests can check which send
 * commands are offered.
 */
package com.seltera.j2me.translate.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.junit.runner.RunWith;

import unnamed.CommandSlots;
import unnamed.Dialog;
import unnamed.Messages;
import unnamed.SpokenPhrase;
import unnamed.TextEditForm;

/** Sharing a translation by SMS and MMS from the main view, and the sharing tutorial. */
@RunWith(InEmulator.class)
public class SharingTest {

    /** The main view of an agreed app, with the server's translation set as after a translate. */
    private static MainView mainViewWith(boolean speechAndImage, boolean tutorialSeen) throws Exception {
        // Writing the agreement record directly lets the start skip the agreement screen.
        TranslateMIDlet.writeRecord("tr_agreed", "accept");
        if (tutorialSeen) {
            TranslateMIDlet.writeRecord("sharing_tutorial_shown", "yes");
        } else {
            // Deleting the store makes the sharing tutorial show on the first send; the exception
            // when the store does not exist is ignored.
            try {
                RecordStore.deleteRecordStore("sharing_tutorial_shown");
            } catch (Exception none) {
            }
        }
        TranslateMIDlet midlet = Phone.start(false);
        MainView view = (MainView) Phone.waitFor(MainView.class);
        // The server is started once the main view is up and before the service call below.
        InEmulator.startServer();
        // With speechAndImage, the service call that returns speech and image data is used; the
        // MMS tests need that data.
        view.setTranslation(speechAndImage
                ? midlet.getService().translateWithSpeechAndImage("eng", "spa", "Good morning",
                        new ImageSettings(120, 40, 13, 0, 0xffffff))
                : midlet.getService().translate("eng", "spa", "Good morning"));
        return view;
    }

    /** Presses the send icon in the main view's button row. */
    private static void pressSend(MainView view) {
        ((ImageToggleItem) Phone.field(view, "sendItem")).refresh();
    }

    /**
     * Collects the four soft-key slots, with null for an empty slot, followed by every extra
     * command.
     */
    private static Vector labels() {
        CommandSlots menu = Util.midlet.getMainMenu().getActiveMenu();
        Vector all = new Vector();
        Command[] keys = {menu.getMainCommand(), menu.getExitCommand(), menu.getAltCommand(), menu.getDefaultCommand()};
        for (int i = 0; i < keys.length; i++) {
            all.addElement(keys[i] == null ? null : keys[i].getLabel());
        }
        for (int i = 0; i < menu.getExtraCommands().size(); i++) {
            all.addElement(((Command) menu.getExtraCommands().elementAt(i)).getLabel());
        }
        return all;
    }

    /** Types the number in the phone number box and the private message, as the user does. */
    private static SharingView fillIn(String number, String message) throws Exception {
        // Edit opens the number box. The test waits until the box is the current screen before
        // sending OK, because InEmulator.command goes to whatever screen is current.
        SharingView sharing = (SharingView) Phone.waitFor(SharingView.class);
        Phone.choose(Messages.get("C_EDIT"));
        PhoneNumberInputBox box = (PhoneNumberInputBox) Phone.waitFor(PhoneNumberInputBox.class);
        box.setString(number);
        for (int i = 0; i < 100 && InEmulator.current() != box; i++) {
            Thread.sleep(50);
        }
        InEmulator.command(Commands.okCommand);
        Phone.waitFor(SharingView.class);
        ((TextEditForm) Phone.field(sharing, "messageField")).setText(message);
        return sharing;
    }

    /** The text of the one message that sending added to the outbox. */
    private static String sent(String[] before) throws Exception {
        // Only files that were not listed before and whose names end with s.txt count. Exactly one
        // must be new, otherwise the assertion shows all the new names.
        String[] now = InEmulator.outbox().list();
        Vector added = new Vector();
        for (int i = 0; i < now.length; i++) {
            if (!Arrays.asList(before).contains(now[i]) && now[i].endsWith("s.txt")) {
                added.addElement(now[i]);
            }
        }
        assertEquals(added.toString(), 1, added.size());
        return new String(Files.readAllBytes(new File(InEmulator.outbox(), (String) added.elementAt(0)).toPath()),
                StandardCharsets.UTF_8);
    }

    private static String[] outbox() {
        // mkdirs first, because File.list returns null for a directory that does not exist yet.
        InEmulator.outbox().mkdirs();
        return InEmulator.outbox().list();
    }

    @Test
    public void firstShareShowsTheTutorialThenSmsGoesToTheNumber() throws Exception {
        // No speech or image, and the tutorial not yet seen.
        MainView view = mainViewWith(false, false);
        SpokenPhrase translation = view.getTranslation();
        pressSend(view);
        Phone.waitFor(SharingTutorialScreen.class);
        Phone.choose(Messages.get("C_CONTINUE"));
        // Continue records the tutorial as shown and leaves the agreement record as it was.
        assertEquals("yes", TranslateMIDlet.readRecord("sharing_tutorial_shown"));
        assertEquals("accept", TranslateMIDlet.readRecord("tr_agreed"));

        String[] before = outbox();
        fillIn("+358401234567", "Try this");
        // A translation without speech offers no MMS command.
        assertFalse(labels().toString(), labels().contains(Messages.get("C_SEND_MMS")));
        Phone.choose(Messages.get("C_SEND_SMS"));
        String sms = sent(before);
        assertTrue(sms, sms.contains("To: sms://+358401234567"));
        // The SMS body is the private message, a blank line, the translation, a blank line, then
        // the download page text.
        assertTrue(sms, sms.contains("Try this\n\n" + translation.getTranslation() + "\n\n"));
        assertTrue(sms, sms.contains(UiResources.getString("APPLICATION_DOWNLOAD_PAGE")));

        // After sending, a Dialog panel is shown on the main canvas.
        assertTrue(Util.midlet.getMainMenu().getCurrentPanel() instanceof Dialog);

        // Later shares open the sharing view directly.
        Phone.choose("Back");
        // The second Back returns to the main view. Because the tutorial record is now set,
        // sending again opens the sharing view directly.
        Phone.choose(Messages.get("C_BACK"));
        pressSend((MainView) Phone.waitFor(MainView.class));
        Phone.waitFor(SharingView.class);
    }

    @Test
    public void mmsCarriesTheSpeechTheMessageAndTheServersImage() throws Exception {
        // With speech and image and the tutorial already seen, the send button goes straight to
        // the sharing view.
        MainView view = mainViewWith(true, true);
        SpokenPhrase translation = view.getTranslation();
        assertTrue(translation.hasAudio() && translation.hasSpokenAudio());
        pressSend(view);
        // In the MMS case, the sharing view shows the translation image as a HeadingBanner.
        assertTrue(Phone.field(Phone.waitFor(SharingView.class), "translationImageView") instanceof HeadingBanner);
        String[] before = outbox();
        fillIn("+358401234567", "Listen");
        Phone.choose(Messages.get("C_SEND_MMS"));
        String mms = sent(before);
        // The MMS must go to the number with high priority, and carry three parts in order: audio,
        // text with the message and the app link, then a PNG image.
        assertTrue(mms, mms.contains("To: mms://+358401234567"));
        assertTrue(mms, mms.contains("Header: X-Mms-Priority: high"));
        assertTrue(mms, mms.contains("Part 1: audio/mp3, id id1, location translation.mp3, encoding null, "
                + translation.getAudioData().length + " bytes"));
        assertTrue(mms, mms.contains("Part 2: text/plain, id id2, location app.txt, encoding UTF-8"));
        assertTrue(mms, mms.contains("Listen\n\nGet the app! Click "));
        assertTrue(mms, mms.contains("Part 3: image/png, id id3, location translation.png, encoding null, "
                + translation.getSpokenAudio().length + " bytes"));
    }

    @Test
    public void anMmsTheRadioRefusesShowsTheErrorNotSuccess() throws Exception {
        // A number this short is refused by the radio, so the app shows an error dialog, and the
        // outbox keeps its earlier count.
        pressSend(mainViewWith(true, true));
        String[] before = outbox();
        fillIn("12345", "Listen");
        Phone.choose(Messages.get("C_SEND_MMS"));
        assertEquals(Messages.get("T_ERROR") + Messages.get("E_SHARING_TRANSLATION_FAILED"), TranslationTest.dialog());
        assertEquals(before.length, InEmulator.outbox().list().length);
    }

    @Test
    public void noSendCommandWhileTheNumberIsEmpty() throws Exception {
        pressSend(mainViewWith(true, true));
        Phone.waitFor(SharingView.class);
        // Right after the view opens, the number is empty and neither send command is offered.
        Vector labels = labels();
        assertFalse(labels.toString(), labels.contains(Messages.get("C_SEND_SMS")));
        assertFalse(labels.toString(), labels.contains(Messages.get("C_SEND_MMS")));
        // Help opens the sharing tutorial, and Back from it returns to the sharing view, which
        // fillIn then waits for.
        Phone.choose(Messages.get("C_HELP"));
        Phone.waitFor(SharingTutorialScreen.class);
        Phone.choose(Messages.get("C_BACK"));
        // Confirming an empty number in the box still leaves SMS unavailable.
        fillIn("", "Nothing");
        labels = labels();
        assertFalse(labels.toString(), labels.contains(Messages.get("C_SEND_SMS")));
    }
}
