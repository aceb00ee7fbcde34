/*
 * Parses a payment catalogue whose rows are split by newlines and fields by semicolons: a header
 * row, an sms row and a cc row. Tokenizer walks rows and tokens. PhraseBundle and SmsPaymentMethod
 * read the sms products, and CardCatalog reads the card products. A price that is no number must
 * throw, and the shipped catalogue must have a label for products 0 to 4 in both forms.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.seltera.j2me.translate.ui.InEmulator;

/** The payment catalogue: row 0, the sms rows and the card rows. */
@RunWith(InEmulator.class)
public class PaymentCatalogTest {

    /**
     * After sms come one name, +, and two products of six fields each. After cc come the type
     * UNIVERSAL and two entries of price, currency and a flag.
     */
    private static final String CATALOGUE = "000-0000;0000;0;0;0\n"
            + "sms;+;12345;10.0;1;10.0;EUR;PAY;12345;2.5;2;5.0;EUR;PAY\n"
            + "cc;UNIVERSAL;10.0;EUR;0;5.0;EUR;1";

    @Test
    public void readsSmsProducts() {
        Tokenizer rows = new Tokenizer(CATALOGUE);
        // The first nextRow enters the header row and the second enters the sms row, whose first
        // token is its kind.
        rows.nextRow();
        rows.nextRow();
        assertEquals("sms", rows.nextToken());
        PhraseBundle group = new PhraseBundle(rows);
        assertEquals(1, group.names.length);
        assertEquals("+", group.names[0]);
        assertEquals(2, group.entries.length);
        // The second product is 12345;2.5;2;5.0;EUR;PAY, read as short code, unit cost, count,
        // display price, currency and prefix.
        SmsProduct second = group.entries[1];
        assertEquals("12345", second.shortCode);
        assertEquals(2.5f, second.unitCost, 0f);
        assertEquals(2, second.count);
        assertEquals(5.0f, second.displayPrice, 0f);
        assertEquals("EUR", second.currency);
        assertEquals("PAY", second.messagePrefix);
    }

    @Test
    public void readsCardProducts() {
        CardCatalog cards = new CardCatalog(CATALOGUE);
        assertEquals(3, cards.getCardTypes().length);
        Catalog universal = cards.getSelectedCard();
        assertTrue(universal.isDefault);
        assertEquals(2, universal.entries.length);
        // Label 1 joins the second card entry's price and currency, 5.0 and EUR. Index 2 lies past
        // the two entries and gives null.
        assertEquals("5.0 EUR", cards.getLabel(1));
        assertNull(cards.getLabel(2));
    }

    @Test
    public void rejectsMalformedRow() {
        try {
            // ten in the price field must make the parse throw.
            new SmsPaymentMethod("000-0000;0000;0;0;0\nsms;+;12345;ten;1;10.0;EUR;PAY");
            fail("a price that is no number was accepted");
        } catch (NumberFormatException expected) {
        }
    }

    @Test
    public void shippedCatalogueHasEveryProduct() throws Exception {
        InputStream in = getClass().getResourceAsStream("/License_10EUR_GetJar.txt");
        StringBuffer text = new StringBuffer();
        // Each byte becomes one char, so only single-byte text reads as written.
        for (int c = in.read(); c >= 0; c = in.read()) {
            text.append((char) c);
        }
        SmsPaymentMethod sms = new SmsPaymentMethod(text.toString());
        for (int product = 0; product <= 4; product++) {
            assertTrue("sms product " + product, sms.getLabel(product) != null);
            assertTrue("card product " + product, new CardCatalog(text.toString()).getLabel(product) != null);
        }
    }
}
