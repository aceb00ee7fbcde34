package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

// Text wrapper.
public final class TextWrapper {
    /**
     * Returns the number of lines drawn, or -1 when the graphics or the text is null.
     */
    public static int drawWrapped(Graphics g, String msg, int x, int y, int w) {
        final String STATES = " ,.-;:\n";
        final int gap = 2;
        if((g == null) || (msg == null)) return -1;
        final Font f = g.getFont();
        int curr = f.getHeight() + gap;
        int state = 0, i = 0, count = 0, last = 0;
        while(i < msg.length()) {
            final char c = msg.charAt(i);
            // The state variable records the last break character found, where a wrapped line may
            // end.
            if((STATES.indexOf(c) >= 0)) {
                // newline
                if(c == '\n') {
                    g.drawString(msg.substring(last, i).trim(),
                        x, y, Graphics.TOP | Graphics.LEFT);
                    last = state = i; y += curr;
                    ++count;
                }
            }
            // breaks the line when it gets too wide
            if(f.substringWidth(msg, last, i - last) >= w) {
                // With no break inside the line, it is cut at the current character instead.
                if(last == state) {
                    g.drawString(msg.substring(last, i).trim(),
                        x, y, Graphics.TOP | Graphics.LEFT);
                    y += curr;
                    last = state = i;
                } else {
                    g.drawString(msg.substring(last, state).trim(),
                        x, y, Graphics.TOP | Graphics.LEFT);
                    y += curr;
                    last = state;
                }
                ++count;
            }
            // remembers the last break position
            if((STATES.indexOf(c) >= 0)) state = i;
            ++i;
        }
        // finish last fragment
        if(last < msg.length()) {
            // A tail too wide with a break inside is drawn up to the break, and the rest is
            // wrapped again on the next line, adding to the line count.
            if((f.substringWidth(msg, last, msg.length() - last) >= w) && (last != state)) {
                g.drawString(msg.substring(last, state).trim(),
                    x, y, Graphics.TOP | Graphics.LEFT);
                return count + 1 + TextWrapper.drawWrapped(g,
                        msg.substring(state, msg.length()), x, y + curr, w);
            } else {
                g.drawString(msg.substring(last, msg.length()).trim(),
                    x, y, Graphics.TOP | Graphics.LEFT);
                ++count;
            }
        }
        return count;
    }
}
