/*
 * Part of the translation server stand-in: the translation engine. It hands the text to the
 * host's apertium program; a mode such as eng-spa takes the app's three-letter codes as they are.
 */
package standin.server;

import java.io.IOException;
import java.util.Vector;

final class Apertium {
    private Apertium() {
    }

    /** The installed modes ("eng-spa", ...), as apertium -l lists them. */
    static String[] modes() throws IOException {
        String listing = new String(Command.run(new String[] {"apertium", "-l"}, new byte[0]),
                "UTF-8");
        Vector modes = new Vector();
        String[] lines = listing.split("\n");
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].trim().length() > 0) {
                modes.addElement(lines[i].trim());
            }
        }
        String[] result = new String[modes.size()];
        modes.copyInto(result);
        return result;
    }

    static boolean hasMode(String from, String to) throws IOException {
        String[] modes = modes();
        for (int i = 0; i < modes.length; i++) {
            if (modes[i].equals(from + "-" + to)) {
                return true;
            }
        }
        return false;
    }

    /** Translates plain text; -u leaves unknown words unmarked. */
    static String translate(String from, String to, String text) throws IOException {
        if (text.trim().length() == 0) {
            return "";
        }
        byte[] out = Command.run(new String[] {"apertium", "-u", from + "-" + to},
                text.getBytes("UTF-8"));
        return new String(out, "UTF-8").trim();
    }
}
