package unnamed;

import java.util.Vector;

/**
 * Simple string splitter. Splits at the given separator.
 */
public final class StringSplitter {
    
    /**
     * Adjacent separators yield empty strings, so "a,,b" -> ["a","","b"] and "a," -> ["a",""].
     * Empty text gives [""]. Null text is caught and returns an array holding null.
     */
    public static String[] split(String text, char ch) {
        try {
            Vector tmp = new Vector();
            
            int pos = text.indexOf(ch);
            if (pos != -1) {
                int last = 0;
                while(pos != -1) {
                    tmp.addElement(text.substring(last, pos));
                    last = pos + 1;
                    pos = text.indexOf(ch, last);
                }
                if (last < text.length()) {
                    tmp.addElement(text.substring(last));
                }
                // Also if there is a separator at the end of the line, add "".
                if (text.charAt(text.length() - 1) == ch) {
                    tmp.addElement("");
                }
            } else {
                // There are no separators in this text
                tmp.addElement(text);
            }
            
            // Copy to final object
            String [] result = new String[tmp.size()];
            tmp.copyInto(result);
            return result;
        } catch (Exception e) {
            // Return the text as a single string if anything goes wrong.
            return new String[] { text };
        }
    }
}
