package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * The application's own texts, read from the bundle /messages.properties or from its locale
 * variant (messages_ll_CC.properties, then messages_ll.properties).
 */
public final class Messages {

    private static final String BUNDLE_NAME = "/messages";

    private static final String BUNDLE_EXTENSION = ".properties";

    /**
     * Key to text; null until the bundle has been loaded.
     */
    private static Hashtable texts = null;

    /**
     * Loads the bundle for the device's locale. Called again by get when nothing is loaded yet.
     *
     * @return true if a bundle was found and read
     */
    public static boolean load() {
        String locale = System.getProperty("microedition.locale");
        InputStream in = null;
        Class anchor = Messages.class;
        if (locale != null && locale.length() > 1) {
            String code = locale.replace('-', '_');
            in = anchor.getResourceAsStream(BUNDLE_NAME + '_' + code + BUNDLE_EXTENSION);
            if (in == null) {
                in = anchor.getResourceAsStream(BUNDLE_NAME + '_' + code.substring(0, 2) + BUNDLE_EXTENSION);
            }
        }
        if (in == null) {
            in = anchor.getResourceAsStream(BUNDLE_NAME + BUNDLE_EXTENSION);
        }
        if (in == null) {
            return false;
        }
        Hashtable table = new Hashtable();
        try {
            readBundle(new InputStreamReader(in, "UTF-8"), table);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
        texts = table;
        return true;
    }

    /**
     * @param key message key
     * @return the text, or "???" for an unknown key or when no bundle can be read
     */
    public static String get(String key) {
        if (texts == null) {
            if (!load()) {
                return "???";
            }
        }
        String text = (String) texts.get(key);
        if (text == null) {
            return "???";
        }
        return text;
    }

    public static String getMessage(String key) {
        return get(key);
    }

    public static String getString(String key) {
        return get(key);
    }

    /**
     * Reads "key=value" lines (':' or blanks also separate). Lines starting with '#' or '!' are
     * comments; a line ending in an odd number of backslashes goes on in the next line.
     */
    private static void readBundle(InputStreamReader reader, Hashtable table) throws IOException {
        String line;
        while ((line = nextLine(reader)) != null) {
            int start = skipBlanks(line, 0);
            if (start == line.length() || line.charAt(start) == '#' || line.charAt(start) == '!') {
                continue;
            }
            while (continues(line)) {
                String more = nextLine(reader);
                if (more == null) {
                    more = "";
                }
                line = line.substring(0, line.length() - 1) + more.substring(skipBlanks(more, 0));
            }
            int end = start;
            while (end < line.length()) {
                char c = line.charAt(end);
                if (c == '\\') {
                    end += 2;
                    continue;
                }
                if (c == '=' || c == ':' || c == ' ' || c == '\t' || c == '\f') {
                    break;
                }
                end++;
            }
            if (end > line.length()) {
                end = line.length();
            }
            int value = skipBlanks(line, end);
            if (value < line.length() && (line.charAt(value) == '=' || line.charAt(value) == ':')) {
                value = skipBlanks(line, value + 1);
            }
            table.put(unescape(line.substring(start, end)), unescape(line.substring(value)));
        }
    }

    /**
     * Returns the next line without its terminator, or null at the end of the stream.
     */
    private static String nextLine(InputStreamReader reader) throws IOException {
        StringBuffer buf = new StringBuffer();
        int c = reader.read();
        if (c == -1) {
            return null;
        }
        while (c != -1 && c != '\n') {
            if (c != '\r') {
                buf.append((char) c);
            }
            c = reader.read();
        }
        return buf.toString();
    }

    private static int skipBlanks(String s, int from) {
        while (from < s.length()) {
            char c = s.charAt(from);
            if (c != ' ' && c != '\t' && c != '\f') {
                break;
            }
            from++;
        }
        return from;
    }

    private static boolean continues(String s) {
        int count = 0;
        for (int i = s.length() - 1; i >= 0 && s.charAt(i) == '\\'; i--) {
            count++;
        }
        return (count & 1) == 1;
    }

    /**
     * Decodes \t, \n, \r, \f, \\uXXXX; any other escaped character stands for itself.
     */
    private static String unescape(String s) {
        StringBuffer out = new StringBuffer(s.length());
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i++);
            if (c != '\\' || i == s.length()) {
                out.append(c);
                continue;
            }
            c = s.charAt(i++);
            switch (c) {
                case 't':
                    out.append('\t');
                    break;
                case 'n':
                    out.append('\n');
                    break;
                case 'r':
                    out.append('\r');
                    break;
                case 'f':
                    out.append('\f');
                    break;
                case 'u':
                    if (i + 4 <= s.length()) {
                        out.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                        i += 4;
                    }
                    break;
                default:
                    out.append(c);
            }
        }
        return out.toString();
    }
}
