/*
 * Part of the translation server stand-in: the picture of a translation. java.awt draws the
 * text, wrapped and centred, in the requested size, font height and colours, and returns it
 * as PNG bytes. The font is the first installed one that has every character of the text,
 * trying the script fonts (Devanagari for hin, Arabic script for urd) first.
 */
package standin.server;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.AttributedString;
import java.util.Vector;
import javax.imageio.ImageIO;

final class TextPicture {
    /** Font families tried first, in order; any other installed font comes after them. */
    private static final String[] PREFERRED = {
        "Lohit Devanagari", "Nafees Web Naskh", "Nafees", "DejaVu Sans", "Dialog",
    };
    private static final int MARGIN = 4;

    private TextPicture() {
    }

    static byte[] png(String text, int width, int height, int fontHeight, int fontRgb, int bgRgb)
            throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(bgRgb));
        g.fillRect(0, 0, width, height);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(new Color(fontRgb));
        Vector lines = layOut(g.getFontRenderContext(), text, fontFor(text, fontHeight),
                Math.max(1, width - 2 * MARGIN));
        float total = 0;
        for (int i = 0; i < lines.size(); i++) {
            total += lineHeight((TextLayout) lines.elementAt(i));
        }
        float y = Math.max(0, (height - total) / 2);
        for (int i = 0; i < lines.size(); i++) {
            TextLayout line = (TextLayout) lines.elementAt(i);
            float x = (width - line.getAdvance()) / 2;
            line.draw(g, x, y + line.getAscent());
            y += lineHeight(line);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static float lineHeight(TextLayout line) {
        return line.getAscent() + line.getDescent() + line.getLeading();
    }

    /** The text broken into lines that fit the width; each line break in the text is kept. */
    private static Vector layOut(FontRenderContext context, String text, Font font, int width) {
        Vector lines = new Vector();
        String[] paragraphs = text.split("\n");
        for (int i = 0; i < paragraphs.length; i++) {
            if (paragraphs[i].length() == 0) {
                continue;
            }
            AttributedString styled = new AttributedString(paragraphs[i]);
            styled.addAttribute(TextAttribute.FONT, font);
            LineBreakMeasurer measurer = new LineBreakMeasurer(styled.getIterator(), context);
            while (measurer.getPosition() < paragraphs[i].length()) {
                lines.addElement(measurer.nextLayout(width));
            }
        }
        return lines;
    }

    /** A font that shows every character, sized so that a line is about fontHeight pixels. */
    private static Font fontFor(String text, int fontHeight) {
        Font chosen = null;
        for (int i = 0; i < PREFERRED.length && chosen == null; i++) {
            Font font = new Font(PREFERRED[i], Font.PLAIN, fontHeight);
            if (font.getFamily().equals(PREFERRED[i]) && font.canDisplayUpTo(text) == -1) {
                chosen = font;
            }
        }
        Font[] all = GraphicsEnvironment.getLocalGraphicsEnvironment().getAllFonts();
        for (int i = 0; i < all.length && chosen == null; i++) {
            if (all[i].canDisplayUpTo(text) == -1) {
                chosen = all[i].deriveFont(Font.PLAIN, (float) fontHeight);
            }
        }
        if (chosen == null) {
            chosen = new Font(Font.DIALOG, Font.PLAIN, fontHeight);
        }
        // A font of size s has lines of roughly 1.2 s pixels; scale so a line is fontHeight.
        BufferedImage probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = probe.createGraphics();
        java.awt.FontMetrics metrics = g.getFontMetrics(chosen);
        int line = metrics.getAscent() + metrics.getDescent();
        g.dispose();
        return line > 0 ? chosen.deriveFont(chosen.getSize2D() * fontHeight / line) : chosen;
    }
}
