/*
 * Checks the library's Base64 codec against the usual padding examples, a round trip of every byte
 * value from 0 to 255, and decoding that skips line breaks.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.seltera.j2me.translate.ui.InEmulator;

/** Base64 carries the server's images and speech and the request's binary values. */
@RunWith(InEmulator.class)
public class Base64Test {

    @Test
    public void encodesAndDecodesWithPadding() {
        // Lengths 0 to 6 cover two, one and no padding characters, as in "f" to Zg==, "fo" to Zm8=
        // and "foo" to Zm9v.
        String[] plain = {"", "f", "fo", "foo", "foob", "fooba", "foobar"};
        String[] coded = {"", "Zg==", "Zm8=", "Zm9v", "Zm9vYg==", "Zm9vYmE=", "Zm9vYmFy"};
        for (int i = 0; i < plain.length; i++) {
            assertEquals(coded[i], Base64.encode(plain[i].getBytes()));
            assertArrayEquals(plain[i].getBytes(), Base64.decode(coded[i]));
        }
        // All 256 byte values, negative bytes included, must survive encode then decode.
        byte[] all = new byte[256];
        for (int i = 0; i < all.length; i++) {
            all[i] = (byte) i;
        }
        assertArrayEquals(all, Base64.decode(Base64.encode(all)));
    }

    @Test
    public void decodeSkipsLineBreaks() {
        // CR LF in the middle and LF at the end are both ignored.
        assertArrayEquals("foobar".getBytes(), Base64.decode("Zm9v\r\nYmFy\n"));
    }
}
