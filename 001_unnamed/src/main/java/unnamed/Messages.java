package unnamed;

import java.io.IOException;

/**
 * The application's own texts, read from the bundle /messages.properties.
 */
public final class Messages {

    /**
     * Key to text; null until the bundle has been loaded.
     */
    private static PropertyFile texts = null;

    /**
     * Loads the bundle. Called again by get when nothing is loaded yet.
     *
     * @throws IOException if the bundle can't be read
     */
    public static void load() throws IOException {
        // If reading fails, the previously loaded bundle stays in place.
        texts = new PropertyFile("/messages.properties");
    }

    /**
     * @param key message key
     * @return the text, or "???" for an unknown key or when no bundle can be read
     */
    public static String get(String key) {
        try {
            // While nothing is loaded, every call tries to read the bundle again.
            if (texts == null) {
                load();
            }
        } catch (IOException e) {
            return "???";
        }
        String text = texts.getString(key);
        // PropertyFile gives "" for a key it doesn't hold.
        return text.length() == 0 ? "???" : text;
    }

    /**
     * Same as get.
     */
    public static String getMessage(String key) {
        return get(key);
    }

    /**
     * Same as get.
     */
    public static String getString(String key) {
        return get(key);
    }
}
