package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// Text wrapper.
public final class TextWrapper {
    /**
     * Returns the number of lines drawn, or -1 when the graphics or the text is null.
     */
    public static int drawWrapped(Graphics g, String msg, int x, int y, int w) {
        final String BREAK_CHARS = " ,.-;:\n";
        final int gap = 2;
        if((g == null) || (msg == null)) return -1;
        final Font f = g.getFont();
        int lineHeight = f.getHeight() + gap;
        int lastBreak = 0, i = 0, count = 0, last = 0;
        while(i < msg.length()) {
            final char c = msg.charAt(i);
            // lastBreak records the position of the last break character found, where a wrapped
            // line may end.
            if((BREAK_CHARS.indexOf(c) >= 0)) {
                // newline
                if(c == '\n') {
                    g.drawString(msg.substring(last, i).trim(),
                        x, y, Graphics.TOP | Graphics.LEFT);
                    last = lastBreak = i; y += lineHeight;
                    ++count;
                }
            }
            // breaks the line when it gets too wide
            if(f.substringWidth(msg, last, i - last) >= w) {
                // With no break inside the line, it is cut at the current character instead.
                if(last == lastBreak) {
                    g.drawString(msg.substring(last, i).trim(),
                        x, y, Graphics.TOP | Graphics.LEFT);
                    y += lineHeight;
                    last = lastBreak = i;
                } else {
                    g.drawString(msg.substring(last, lastBreak).trim(),
                        x, y, Graphics.TOP | Graphics.LEFT);
                    y += lineHeight;
                    last = lastBreak;
                }
                ++count;
            }
            // remembers the last break position
            if((BREAK_CHARS.indexOf(c) >= 0)) lastBreak = i;
            ++i;
        }
        // finish last fragment
        if(last < msg.length()) {
            // A tail too wide with a break inside is drawn up to the break, and the rest is
            // wrapped again on the next line, adding to the line count.
            if((f.substringWidth(msg, last, msg.length() - last) >= w) && (last != lastBreak)) {
                g.drawString(msg.substring(last, lastBreak).trim(),
                    x, y, Graphics.TOP | Graphics.LEFT);
                return count + 1 + TextWrapper.drawWrapped(g,
                        msg.substring(lastBreak, msg.length()), x, y + lineHeight, w);
            } else {
                g.drawString(msg.substring(last, msg.length()).trim(),
                    x, y, Graphics.TOP | Graphics.LEFT);
                ++count;
            }
        }
        return count;
    }
}
