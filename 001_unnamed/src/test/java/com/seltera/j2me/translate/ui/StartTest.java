/*
 * Tests the app's start sequence in the emulator. A first start goes through the agreement and the
 * tutorial, and later starts open the main view directly. Declining the agreement ends the app,
 * and a start with the payment catalogue resource hidden ends on an alert. Screens and fields are
 * read through Phone, and records through TranslateMIDlet.readRecord and writeRecord.
 */
package com.seltera.j2me.translate.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;

import unnamed.ItemView;
import unnamed.ViewBase;
import unnamed.Messages;

/** The start job: agreement, tutorial, splash and the main view; the catalogue check. */
@RunWith(InEmulator.class)
public class StartTest {

    /**
     * Reads the item data of each row in the main view's source list, which holds the language
     * codes.
     */
    private static Vector sourceLanguages(MainView view) {
        ItemView list = (ItemView) Phone.field(view, "sourceList");
        Vector codes = new Vector();
        for (int i = 0; i < list.getItemCount(); i++) {
            codes.addElement(list.getItemData(i));
        }
        return codes;
    }

    @Test
    public void firstStartAsksAgreementThenLaterStartsOpenTheMainView() throws Exception {
        TranslateMIDlet midlet = Phone.start(true);
        Phone.waitFor(LicenseAgreementScreen.class);
        Phone.choose(Messages.get("C_ACCEPT"));
        Phone.waitFor(TutorialScreen.class);
        Phone.choose(Messages.get("C_CONTINUE"));
        Phone.waitFor(MainView.class);
        assertEquals("accept", TranslateMIDlet.readRecord("tr_agreed"));

        // A restart that keeps the records opens the main view directly, and its source list must
        // include all four codes.
        midlet = Phone.start(false);
        MainView view = (MainView) Phone.waitFor(MainView.class);
        Vector codes = sourceLanguages(view);
        assertTrue(codes.toString(), codes.contains("eng") && codes.contains("spa")
                && codes.contains("urd") && codes.contains("hin"));
    }

    @Test
    public void theTutorialOpensOnItsFirstEnabledTileEachTime() throws Exception {
        Phone.start(true);
        Phone.waitFor(LicenseAgreementScreen.class);
        Phone.choose(Messages.get("C_ACCEPT"));
        TutorialScreen tutorial = (TutorialScreen) Phone.waitFor(TutorialScreen.class);
        Vector tiles = (Vector) Phone.field(tutorial, "items");
        // Finds the first tile whose enabled field is true; the loop relies on at least one tile
        // being enabled.
        int first = 0;
        while (!((Boolean) Phone.field(tiles.elementAt(first), "enabled")).booleanValue()) {
            first++;
        }
        assertEquals(first, tutorial.getSelectedIndex());
        assertTrue(((ViewBase) tiles.elementAt(first)).isVisible());

        // Two presses of key code -2 move the selection to a later tile, which the reopened
        // tutorial must reset.
        InEmulator.key(-2);
        InEmulator.key(-2);
        int moved = tutorial.getSelectedIndex();
        assertTrue(moved > first);
        Phone.choose(Messages.get("C_CONTINUE"));
        MainView view = (MainView) Phone.waitFor(MainView.class);
        // Waits up to ten seconds for the main view's ready flag before choosing Help.
        for (int i = 0; i < 200 && !((Boolean) Phone.field(view, "ready")).booleanValue(); i++) {
            Thread.sleep(50);
        }
        Phone.choose(Messages.get("C_HELP"));
        Phone.waitFor(TutorialScreen.class);
        // Reopened through Help, the tutorial is back on the first enabled tile, and the tile left
        // selected before is hidden.
        assertEquals(first, tutorial.getSelectedIndex());
        assertTrue(((ViewBase) tiles.elementAt(first)).isVisible());
        assertFalse(((ViewBase) tiles.elementAt(moved)).isVisible());
    }

    @Test
    public void declineEndsTheAppWithoutAgreement() throws Exception {
        TranslateMIDlet midlet = Phone.start(true);
        Phone.waitFor(LicenseAgreementScreen.class);
        // Declining writes no agreement record and stops the midlet.
        Phone.choose(Messages.get("C_DECLINE"));
        assertNull(TranslateMIDlet.readRecord("tr_agreed"));
        assertFalse(InEmulator.running(midlet));
    }

    @Test
    public void withoutThePaymentCatalogueTheStartEndsExpired() throws Exception {
        // The agreement is written beforehand, so the start gets past the agreement. The payment
        // catalogue resource is hidden, so the start ends on an alert whose Exit ends the app;
        // finally makes the resource visible again for later tests.
        TranslateMIDlet.writeRecord("tr_agreed", "accept");
        InEmulator.hideResource("License_10EUR_GetJar.txt", true);
        try {
            TranslateMIDlet midlet = Phone.start(false);
            Phone.waitFor(TranslateAlert.class);
            Phone.choose(Messages.get("C_EXIT"));
            assertFalse(InEmulator.running(midlet));
        } finally {
            InEmulator.hideResource("License_10EUR_GetJar.txt", false);
        }
    }
}
