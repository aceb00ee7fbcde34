/*
 * Checks three text helpers. StringSplitter splits at the given character only. Tokenizer opens no
 * empty row after a trailing line break. TextWrapper draws each wrapped line in full through a
 * Graphics that only records strings.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.seltera.j2me.translate.ui.InEmulator;

/** Splitting, row reading and wrapping of text in the library. */
@RunWith(InEmulator.class)
public class TextLayoutTest {

    @Test
    public void splitsAtTheGivenSeparator() {
        // The space stays inside "spa hin" because only the comma separates.
        assertArrayEquals(new String[] {"eng", "spa hin"}, StringSplitter.split("eng,spa hin", ','));
    }

    @Test
    public void lineBreakAtTheEndStartsNoRow() {
        // Two rows; the final newline must not start a third.
        Tokenizer rows = new Tokenizer("a;b\nc\n");
        assertTrue(rows.nextRow());
        assertTrue(rows.nextRow());
        assertEquals("c", rows.nextToken());
        assertFalse(rows.nextRow());
    }

    @Test
    public void wrappedTextDrawsItsLastCharacter() {
        final Font font = Font.getDefaultFont();
        final List<String> drawn = new ArrayList<>();
        // This Graphics returns the real default font for measuring and records each string
        // instead of painting it.
        Graphics g = new Graphics() {
            public Font getFont() {
                return font;
            }

            public void drawString(String s, int x, int y, int anchor) {
                drawn.add(s);
            }
        };
        String msg = "aaaa bbbb";
        // Even with the width set to the whole text's width, the test expects 2 lines, aaaa and
        // bbbb, with the final b drawn.
        int lines = TextWrapper.drawWrapped(g, msg, 0, 0, font.stringWidth(msg));
        assertEquals(2, lines);
        assertEquals(Arrays.asList("aaaa", "bbbb"), drawn);
    }
}
