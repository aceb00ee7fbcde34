/*
 * Checks, inside the emulator, that the chosen language pair and speech speed survive an exit and
 * restart, and that Help and About work from the main menu. Each test starts the app fresh through
 * PhraseBookTest, drives it by choosing command labels from Messages, and reads state back from
 * the MIDlet through Util.midlet.
 */
package com.seltera.j2me.translate.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import unnamed.Dialog;
import unnamed.ItemView;
import unnamed.Messages;

/** Exit saves the settings for the next start; Help and About from the main menu. */
@RunWith(InEmulator.class)
public class ExitTest {

    @Test
    public void theSelectedPairAndSpeechSpeedAreBackAfterExitAndRestart() throws Exception {
        MainView view = PhraseBookTest.firstStart();
        ((ItemView) Phone.field(view, "sourceList")).selectData("urd");
        Phone.choose(Messages.get("T_SPEECH_SPEED"));
        SpeechSpeedScreen speed = (SpeechSpeedScreen) Phone.waitFor(SpeechSpeedScreen.class);
        ((ItemView) Phone.field(speed, "speedChoice")).selectData(new Integer(6));
        Phone.choose(Messages.get("C_BACK"));
        // Waiting for the main view makes sure the speed screen has closed before the app exits.
        Phone.waitFor(MainView.class);

        view = PhraseBookTest.exitAndRestart();
        assertEquals("urd", ((ItemView) Phone.field(view, "sourceList")).getSelectedData());
        assertEquals("hin", ((ItemView) Phone.field(view, "targetList")).getSelectedData());
        // Speed 6 was set through the speed screen's choice, so the assertion shows the service
        // read it back from the saved settings.
        assertEquals(6, Util.midlet.getService().getSpeechSpeed());
    }

    @Test
    public void helpShowsTheTutorialAndAboutItsDialog() throws Exception {
        PhraseBookTest.firstStart();
        Phone.choose(Messages.get("C_HELP"));
        Phone.waitFor(TutorialScreen.class);
        // The tutorial opened from Help must not offer the Continue command.
        assertFalse(Util.midlet.getTutorial().getCommands().getExtraCommands().contains(Commands.continueCommand));
        Phone.choose(Messages.get("C_BACK"));
        Phone.waitFor(MainView.class);

        Phone.choose(Messages.get("C_ABOUT"));
        // About does not change the screen; it puts a Dialog in the main menu's current panel.
        assertTrue(Util.midlet.getMainMenu().getCurrentPanel() instanceof Dialog);
    }
}
