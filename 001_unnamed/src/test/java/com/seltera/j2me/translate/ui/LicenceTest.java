/*
 * Tests the licence view, the trial and the free language by writing RecordStore records before
 * the app starts, then driving its screens and reading texts and records back. start wipes every
 * record store, writes the agreement record and the given records, and then starts the app.
 * licenceView treats the licence view as loaded once its commands include Exit or Back. text reads
 * an item's label text through Phone.field, and the After method wipes the stores again so the
 * next test class begins with a fresh trial.
 */
package com.seltera.j2me.translate.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import unnamed.CommandSlots;
import unnamed.ConfirmDialog;
import unnamed.ItemView;
import unnamed.Localizer;
import unnamed.Messages;
import unnamed.Panel;

/** The licence view's texts, the trial and the free language. */
@RunWith(InEmulator.class)
public class LicenceTest {

    /**
     * One day in milliseconds, 86,400,000.
     */
    static final long DAY = 24L * 60 * 60 * 1000;

    /** A trial record that ran out a day ago. */
    static String expired() {
        // The record reads "temporary;start;length". Started two days ago with a length of one
        // day, it ended a day ago. For example, with now at N it gives "temporary;" + (N −
        // 172,800,000) + ";86400000".
        return "temporary;" + (System.currentTimeMillis() - 2 * DAY) + ";" + DAY;
    }

    static void clearRecords() throws Exception {
        String[] stores = RecordStore.listRecordStores();
        // listRecordStores returns null when the phone holds no stores, hence the null check.
        for (int i = 0; stores != null && i < stores.length; i++) {
            RecordStore.deleteRecordStore(stores[i]);
        }
    }

    /** Starts the agreed app on a phone that holds only the given records (name, text, ...). */
    static MainView start(String[] records) throws Exception {
        clearRecords();
        // The agreement record is written first, then the records in name/text pairs. An
        // odd-length array throws an ArrayIndexOutOfBoundsException.
        TranslateMIDlet.writeRecord("tr_agreed", "accept");
        for (int i = 0; i < records.length; i += 2) {
            TranslateMIDlet.writeRecord(records[i], records[i + 1]);
        }
        Phone.start(false);
        return (MainView) Phone.waitFor(MainView.class);
    }

    /** The next test class starts with a fresh trial. */
    @After
    public void forgetLicences() throws Exception {
        clearRecords();
    }

    /** Opens the licence view from the main menu and waits until its pairs are loaded. */
    static LicenseScreen openLicenceView() throws Exception {
        InEmulator.startServer();
        Phone.choose(Messages.get("C_SHOPPING"));
        return licenceView();
    }

    /** Waits for the licence view and until its pairs are loaded. */
    static LicenseScreen licenceView() throws Exception {
        LicenseScreen view = (LicenseScreen) Phone.waitFor(LicenseScreen.class);
        // Polls at most 200 times, 50 ms apart, which is about 10 s. If neither label appears, the
        // view is returned anyway and the later assertions fail.
        for (int i = 0; i < 200 && !(labels(view).contains(Messages.get("C_EXIT"))
                || labels(view).contains(Messages.get("C_BACK"))); i++) {
            Thread.sleep(50);
        }
        return view;
    }

    /** The licence text the view shows for a pair. */
    static String text(LicenseScreen view, String from, String to) {
        LicenseStatusItem[] items = view.getLanguages();
        for (int i = 0; i < items.length; i++) {
            if (items[i].getTranslation().getFromLanguage().equals(from)
                    && items[i].getTranslation().getToLanguage().equals(to)) {
                // label is a field of the item, and text is a field of that label.
                return (String) Phone.field(Phone.field(items[i], "label"), "text");
            }
        }
        throw new AssertionError("no pair " + from + "-" + to);
    }

    /** The labels of the commands a screen offers. */
    static Vector labels(Panel screen) {
        CommandSlots menu = screen.getCommands();
        Vector all = new Vector();
        // The three fixed slots always fill positions 0 to 2. An empty slot adds null, so extra
        // commands always start at index 3.
        Command[] keys = {menu.getMainCommand(), menu.getExitCommand(), menu.getAltCommand()};
        for (int i = 0; i < keys.length; i++) {
            all.addElement(keys[i] == null ? null : keys[i].getLabel());
        }
        for (int i = 0; i < menu.getExtraCommands().size(); i++) {
            all.addElement(((Command) menu.getExtraCommands().elementAt(i)).getLabel());
        }
        return all;
    }

    @Test
    public void licenceViewTellsEachPairsLicence() throws Exception {
        // The expired trial leaves eng-spa unlicensed. spa-eng gets a three-day temporary licence
        // started now, urd-hin a permanent one, and hin-urd a temporary one that has run out.
        start(new String[] {"licensing_trial", expired(),
                "licensing_languages_spa_eng", "temporary;" + System.currentTimeMillis() + ";" + (3 * DAY),
                "permament_urd_hin", "permament",
                "licensing_languages_hin_urd", expired()});
        LicenseScreen view = openLicenceView();

        assertEquals(Messages.get("I_NO_LICENSE"), text(view, "eng", "spa"));
        // The expected text has "3 " days in the licence name and "2 " days in its description.
        assertEquals(Messages.get("S_TEMPORARY_LICENSE_NAME_1") + "3 " + Messages.get("S_DAYS")
                + Messages.get("S_TEMPORARY_LICENSE_NAME_2") + Messages.get("I_TEMPORARY_LICENSE_DESCRIPTION_1")
                + "2 " + Messages.get("S_DAYS") + Messages.get("I_TEMPORARY_LICENSE_DESCRIPTION_2"),
                text(view, "spa", "eng"));
        assertEquals(Messages.get("I_PERMAMENT_LICENSE"), text(view, "urd", "hin"));
        assertTrue(text(view, "hin", "urd"), text(view, "hin", "urd").endsWith(Messages.get("S_TEMPORARY_LICENSE_EXPIRED")));
        // Some pair is licensed, so the view goes back to the main view.
        assertTrue(labels(view).toString(), labels(view).contains(Messages.get("C_BACK")));
    }

    @Test
    public void theTrialLicensesThePairsUntilItRunsOut() throws Exception {
        MainView main = start(new String[0]);
        // With no trial record, the fresh trial offers four source languages.
        assertEquals(4, ((ItemView) Phone.field(main, "sourceList")).getItemCount());
        LicenseScreen view = openLicenceView();
        assertTrue(text(view, "eng", "spa"), text(view, "eng", "spa").startsWith(Messages.get("I_TRIAL_LICENSE_1") + "1 "));

        TranslateMIDlet.writeRecord("licensing_trial", expired());
        Phone.start(false);
        main = (MainView) Phone.waitFor(MainView.class);
        ItemView sources = (ItemView) Phone.field(main, "sourceList");
        // Once the trial has run out and nothing else is licensed, the source list holds only the
        // T_MORE_LANGUAGES entry.
        assertEquals(1, sources.getItemCount());
        assertEquals(Messages.get("T_MORE_LANGUAGES"), sources.getItemData(0));

        // The no-licences notice leads to a purchase, which ends unpaid when it is cancelled.
        Phone.choose(Messages.get("C_OK"));
        Displayable methods = PaymentTest.screen("Payment Method");
        assertTrue(methods instanceof List);
        PaymentTest.fire(methods, Localizer.getMessage("C_CANCEL"));
        // Polls for up to about 10 s until the main menu is the current displayable again.
        for (int i = 0; i < 200 && InEmulator.current() != Util.midlet.getMainMenu(); i++) {
            Thread.sleep(50);
        }
        // A cancelled purchase must not leave a permanent licence record, whether general or for
        // the pair.
        assertNull(TranslateMIDlet.readRecord("licensing_permament"));
        assertNull(TranslateMIDlet.readRecord("permament_eng_spa"));

        // The main view without a pair takes keys: Exit asks, Options → Shop opens the licence
        // view, which offers Exit instead of Back.
        Phone.choose(Messages.get("C_BACK"));
        InEmulator.key(-2);
        InEmulator.key(-1);
        InEmulator.key(-7);
        // InEmulator.key waits for the event thread after each key, so after the three keys the
        // panel can be checked at once.
        assertTrue(Util.midlet.getMainMenu().getCurrentPanel() instanceof ConfirmDialog);
        Phone.choose(Messages.get("C_BACK"));
        InEmulator.startServer();
        Phone.fromOptions(Messages.get("C_SHOPPING"));
        view = licenceView();
        assertEquals(Messages.get("I_NO_LICENSE"), text(view, "eng", "spa"));
        // With no pair licensed, the view offers Exit rather than Back.
        assertTrue(labels(view).toString(), labels(view).contains(Messages.get("C_EXIT")));
    }

    @Test
    public void theFreeLanguageIsGivenOnce() throws Exception {
        start(new String[] {"licensing_trial", expired(), "permament_urd_hin", "permament"});
        LicenseScreen view = openLicenceView();
        // With urd-hin already permanent, eng-spa is the pair the view selects first.
        assertEquals("eng-spa", view.getLanguages()[view.getSelectedIndex()].getTranslation().getFromLanguage()
                + "-" + view.getLanguages()[view.getSelectedIndex()].getTranslation().getToLanguage());

        Phone.choose(Messages.get("C_FREE_LANGUAGE"));
        // The free_languages_bought record marks the free language as used. The loop polls for it
        // for up to about 10 s.
        for (int i = 0; i < 200 && TranslateMIDlet.readRecord("free_languages_bought") == null; i++) {
            Thread.sleep(50);
        }
        Phone.waitFor(LicenseScreen.class);
        Thread.sleep(200);
        // Only the selected direction, eng-spa, becomes permanent; the reverse pair gets no
        // record.
        assertEquals("permament", TranslateMIDlet.readRecord("permament_eng_spa"));
        assertEquals(Messages.get("I_PERMAMENT_LICENSE"), text(view, "eng", "spa"));
        assertNull(TranslateMIDlet.readRecord("permament_spa_eng"));
        // Once the free language has been used, its command is gone from the view.
        assertTrue(labels(view).toString(), !labels(view).contains(Messages.get("C_FREE_LANGUAGE")));
    }
}
