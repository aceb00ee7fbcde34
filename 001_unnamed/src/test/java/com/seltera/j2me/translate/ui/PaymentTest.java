/*
 * Drives purchases through the payment screens in the emulator and checks which licence records
 * the app keeps afterwards. Each test starts the app with LicenceTest.start and chooses a buy
 * command through Phone. It then steps through the payment screens with screen, which polls until
 * a screen with the given title is current and has a listener, and fire, which triggers a command
 * by its label. pick chooses a row of the payment method list. backToTheApp waits for the main
 * menu canvas before records are read. Whether an SMS goes through depends on
 * InEmulator.allowShortCode, which buyBySms switches on only around its purchase.
 */
package com.seltera.j2me.translate.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import unnamed.Localizer;
import unnamed.Messages;

/** Purchases through the payment screens: SMS refused and let through, the card form's checks. */
@RunWith(InEmulator.class)
public class PaymentTest {

    @After
    public void forgetLicences() throws Exception {
        // JUnit runs this after every test, whether it passed or failed, so licence records
        // written by one purchase do not carry into the next test.
        LicenceTest.clearRecords();
    }

    private static Object call(Displayable screen, String method) throws Exception {
        // The method is looked up on Displayable itself and made accessible, so members this
        // package cannot call directly can still be reached. The name must be a no-argument method
        // declared in Displayable, otherwise getDeclaredMethod throws NoSuchMethodException.
        Method m = Displayable.class.getDeclaredMethod(method);
        m.setAccessible(true);
        return m.invoke(screen);
    }

    /**
     * Waits for the payment screen with this title to be shown and waited on (the purchase thread
     * blocks on it until a command is chosen).
     */
    static Displayable screen(String title) throws Exception {
        // Polls up to 400 times at 50 ms intervals, about twenty seconds, before giving up.
        for (int i = 0; i < 400; i++) {
            Displayable now = InEmulator.current();
            // A matching title alone is not enough: the screen only counts once a command listener
            // is attached, so fire is never called on a screen that cannot yet react to a command.
            if (now != null && title.equals(now.getTitle()) && call(now, "getCommandListener") != null) {
                return now;
            }
            Thread.sleep(50);
        }
        // On timeout, the failure names the title that is shown instead, which makes a wrong turn
        // in the flow visible.
        throw new AssertionError("no screen " + title + " but " + InEmulator.current().getTitle());
    }

    /** Chooses the command with this label on a payment screen. */
    static void fire(Displayable screen, String label) throws Exception {
        // Commands are scanned in the order they were added, and the first one whose label matches
        // is fired, so a duplicate label resolves to the earliest command.
        Vector commands = (Vector) call(screen, "getCommands");
        for (int i = 0; i < commands.size(); i++) {
            if (label.equals(((Command) commands.elementAt(i)).getLabel())) {
                InEmulator.command((Command) commands.elementAt(i));
                return;
            }
        }
        throw new AssertionError("no command " + label);
    }

    /**
     * method is the row index in the Payment Method list: 0 is the SMS entry and 1 the Visa card
     * entry in these tests. Selecting the row and then sending SELECT_COMMAND imitates a tap on
     * it.
     */
    private static void pick(int method) throws Exception {
        List methods = (List) screen("Payment Method");
        methods.setSelectedIndex(method, true);
        InEmulator.command(List.SELECT_COMMAND);
    }

    private static void backToTheApp() throws Exception {
        // Waits up to 200 rounds of 50 ms for the main menu canvas to be current; if it never
        // returns, the loop ends quietly.
        for (int i = 0; i < 200 && InEmulator.current() != Util.midlet.getMainMenu(); i++) {
            Thread.sleep(50);
        }
        // An extra pause after the canvas returns, before callers read records.
        Thread.sleep(200);
    }

    @Test
    public void anSmsPaymentTheRadioRefusesLeavesNoLicence() throws Exception {
        LicenceTest.start(new String[0]);
        Phone.choose(Messages.get("C_BUY_TRIPPO"));
        List methods = (List) screen("Payment Method");
        // Four payment methods are offered, and each label is the method name, a newline and the
        // price, for example "Visa\n10.0 EUR".
        assertEquals(4, methods.size());
        assertEquals(Localizer.getMessage("S_PAYMENT_METHOD_SMS") + "\n10.0 EUR", methods.getString(0));
        assertEquals("Visa\n10.0 EUR", methods.getString(1));
        // The short code is not allowed in this test, so confirming the SMS leads to the failed
        // screen instead of the succeeded one.
        pick(0);
        fire(screen(Localizer.getMessage("T_BUY_SMS_CONFIRMATION")), Localizer.getMessage("C_OK"));
        fire(screen(Localizer.getMessage("T_SMS_PAYMENT_FAILED")), Localizer.getMessage("C_OK"));
        backToTheApp();

        // After the refused SMS, none of the three licence records exists.
        assertNull(TranslateMIDlet.readRecord("licensing_permament"));
        assertNull(TranslateMIDlet.readRecord("permament_eng_spa"));
        assertNull(TranslateMIDlet.readRecord("LMP_0"));
    }

    /** Buys the licence view's entry with this label by an SMS that the test lets through. */
    private static void buyBySms(String label) throws Exception {
        // The short code is allowed only around this purchase; the finally block refuses it again
        // even when a step throws, so later tests meet a refusing radio.
        InEmulator.allowShortCode("12345", true);
        try {
            Phone.choose(label);
            pick(0);
            fire(screen(Localizer.getMessage("T_BUY_SMS_CONFIRMATION")), Localizer.getMessage("C_OK"));
            fire(screen(Localizer.getMessage("T_SMS_PAYMENT_SUCCEEDED")), Localizer.getMessage("C_OK"));
            backToTheApp();
        } finally {
            InEmulator.allowShortCode("12345", false);
        }
    }

    @Test
    public void anSmsPaymentLetThroughLicensesThePairForGood() throws Exception {
        LicenceTest.start(new String[0]);
        LicenseScreen view = LicenceTest.openLicenceView();
        // Counts the outbox entries before buying, treating a missing outbox directory as zero, so
        // the check below needs exactly one new message.
        int sent = InEmulator.outbox().exists() ? InEmulator.outbox().list().length : 0;
        buyBySms(Messages.get("C_BUY_ONE_LANGUAGE_PERMANENT"));
        assertEquals(sent + 1, InEmulator.outbox().list().length);
        // Only the eng to spa direction is recorded; the reverse pair and LMP_0 stay absent.
        assertEquals("permament", TranslateMIDlet.readRecord("permament_eng_spa"));
        assertNull(TranslateMIDlet.readRecord("permament_spa_eng"));
        assertNull(TranslateMIDlet.readRecord("LMP_0"));
        assertEquals(Messages.get("I_PERMAMENT_LICENSE"), LicenceTest.text(view, "eng", "spa"));
    }

    @Test
    public void thisPairForAYearIsAnEntryOfItsOwnAndLicensesThePairForAYear() throws Exception {
        LicenceTest.start(new String[0]);
        LicenseScreen view = LicenceTest.openLicenceView();
        buyBySms(Messages.get("C_BUY_ONE_LANGUAGE_ONE_YEAR"));
        // A one-year purchase is stored under licensing_languages_eng_spa with a value starting
        // "temporary;". The record is used as the assertion message so a failure shows what was
        // stored.
        assertTrue(TranslateMIDlet.readRecord("licensing_languages_eng_spa"), TranslateMIDlet.readRecord("licensing_languages_eng_spa").startsWith("temporary;"));
        assertNull(TranslateMIDlet.readRecord("permament_eng_spa"));
        // The time left is a year, or a little less, plus what the pair's trial had left.
        String shown = LicenceTest.text(view, "eng", "spa");
        // Only the prefix is compared, because the days left after it vary; the year part must
        // read "1 " followed by S_YEAR.
        assertTrue(shown, shown.startsWith(Messages.get("S_TEMPORARY_LICENSE_NAME_1") + "1 " + Messages.get("S_YEAR")
                + Messages.get("S_TEMPORARY_LICENSE_NAME_2") + Messages.get("I_TEMPORARY_LICENSE_DESCRIPTION_1")));
    }

    @Test
    public void theCardFormChecksItsInputAndTheCardPaymentEndsUnpaid() throws Exception {
        LicenceTest.start(new String[0]);
        Phone.choose(Messages.get("C_BUY_TRIPPO"));
        pick(1);
        // The expiry year is two years after the current one, so the rows meant to be valid stay
        // valid whenever the test runs.
        String year = Integer.toString(Calendar.getInstance().get(Calendar.YEAR) + 2);
        // MicroEmulator's NUMERIC fields take only int values: a short number with a valid
        // checksum stands for a card number.
        String[][] inputs = {
            {"411111114", "123", "12", year, "buyer@example.com", "E_ILLEGAL_CREDIT_CARD_NUMBER"},
            {"411111115", "12", "12", year, "buyer@example.com", "E_ILLEGAL_VERIFICATION_CODE"},
            {"411111115", "123", "13", year, "buyer@example.com", "E_ILLEGAL_EXPIRATION_MONTH"},
            {"411111115", "123", "12", "", "buyer@example.com", "E_ILLEGAL_EXPIRATION_YEAR"},
            {"411111115", "123", "12", "2000", "buyer@example.com", "E_ILLEGAL_EXPIRATION_DATETIME"},
            {"411111115", "123", "12", year, "buyer@example", "E_ILLEGAL_EMAIL"},
            {"411111115", "123", "12", year, "buyer@example.com", null}};
        // Each row changes one field from the valid last row: the card number's last digit, a
        // two-digit code, month 13, an empty year, the past year 2000, or an email without a dot
        // after the at sign. The sixth column is the expected error key, or null when the form is
        // accepted.
        for (int i = 0; i < inputs.length; i++) {
            // The form is looked up again every round, because OK on the error screen brings the
            // card form back.
            Form form = (Form) screen(Localizer.getMessage("T_SELECT_CREDIT_CARD"));
            // The five inputs start at form item 1, so column field goes into item field + 1.
            for (int field = 0; field < 5; field++) {
                ((TextField) form.get(field + 1)).setString(inputs[i][field]);
            }
            fire(form, Localizer.getMessage("C_OK"));
            // A non-null key expects the invalid-info screen with that message as its first item;
            // its OK returns to the form. The null row moves on to the payment itself.
            if (inputs[i][5] != null) {
                Form error = (Form) screen(Localizer.getMessage("T_CREDIT_CARD_INFO_INVALID"));
                assertEquals(Localizer.getMessage(inputs[i][5]), ((StringItem) error.get(0)).getText());
                fire(error, Localizer.getMessage("C_OK"));
            }
        }
        // No payment server is reached here.
        Form failed = (Form) screen(Localizer.getMessage("T_CREDIT_CARD_PAYMENT_FAILED"));
        // The failure screen's first item carries the failure text.
        assertEquals(Localizer.getMessage("S_CREDIT_CARD_PAYMENT_FAILED"), ((StringItem) failed.get(0)).getText());
        fire(failed, Localizer.getMessage("C_OK"));
        backToTheApp();
        // The failed card payment leaves no permanent licence record.
        assertNull(TranslateMIDlet.readRecord("licensing_permament"));
        assertTrue(Util.midlet.getMainView().findSelectedVersion().isLicensed());
    }
}
