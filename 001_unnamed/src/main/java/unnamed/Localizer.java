package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * this is a simple string localization routines.
 */

public final class Localizer {

    /**
   * File name that holds the locale specific messages
   */
    private static final String MESSAGES_FILE =
        "/com/openbit/midp/licensemanager/messages.properties";
    
    /** 
     * Stores all localized messages 
     * Storage structure: java.util.Hashtable with String|String pairs
     */
    private static Hashtable bundle = null;

    /** True when the last line read ended with '\r', so a '\n' right after it ends no line. */
    private static boolean afterCr = false;
    
    /**
     * load localized messages (does it automatically if getMessage is called before it)
     */
    public static boolean loadDefaultLocale() {
        //obtain the right locale bundle.
        return loadLocaleBundle(System.getProperty("microedition.locale"));
    }

    /**
     * load localized messages.
     */
    private static boolean loadLocaleBundle(String locale) {
        InputStream messagesStream = null;
        try {
            // The class of the runtime object is used only as an anchor for getResourceAsStream,
            // so paths starting with '/' resolve from the root of the jar.
            Class rtCLass = Runtime.getRuntime().getClass();
            //check if there is exact 2 element code for the locale
            if (locale!=null && locale.length() > 1) {
                // Splits the base name at its last dot so the locale can go before the extension,
                // e.g. "messages.properties" with locale "en-US" becomes
                // "messages_en_US.properties".
                int sepIndex = MESSAGES_FILE.lastIndexOf('.');
                String baseBundleName = MESSAGES_FILE.substring(0, sepIndex);
                String extension = MESSAGES_FILE.substring(sepIndex);
                // Locale strings use '-' while bundle files use '_'; without this an "en-US"
                // locale never matches its file.
                String lCode = locale.replace('-','_');
                messagesStream = rtCLass.getResourceAsStream(baseBundleName + '_' + lCode + extension);
                // Falls back to the two-letter language code, so "en_US" tries
                // "messages_en.properties" next. The length check above keeps substring(0,2) in
                // range.
                if (messagesStream==null)
                    messagesStream = rtCLass.getResourceAsStream(baseBundleName + '_' + lCode.substring(0,2) + extension);
            }
            //get the default bundle file.
            if (messagesStream == null)
                messagesStream = rtCLass.getResourceAsStream(MESSAGES_FILE);
            //if there is no messages file found we are done.
            if (messagesStream == null) {
                return false;
            }
            // A fresh table replaces any earlier one. If loadProperties throws, the partly filled
            // table stays set, so getMessage will not try to load again.
            bundle = new Hashtable();
            loadProperties(messagesStream);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                if (messagesStream != null)
                    messagesStream.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Retrieve internalized message for ID; placeholders in the
     * message are formatted without arguments.
     * @param messageID message ID
     * @return text
     */
    public static final String getMessage(String messageID) {
        // No arguments are ever passed, so every well-formed placeholder is replaced by "???".
        Object[] arguments = null;
        //validate if the localization bundle is present
        if (bundle==null)
            if (!loadDefaultLocale())
                return "???";
        //crate the utility objects
        // The output is built from literal runs between braces plus the result of each
        // placeholder.
        StringBuffer result = new StringBuffer();
        //attempt to find the localized string
        String raw = (String)bundle.get(messageID);
        //if the message ID is not recognized, return a 
        //placeholder value.
        if (raw==null)
            return ("???");
        //check if there are any arguments that should be embedded
        //to the message
        int index = 0;
        // txtIn marks the start of literal text not yet copied; argIndex marks the opening brace
        // of the placeholder being read.
        int txtIn = 0;
        int argIndex = -1;
        // level counts brace nesting. Only braces at level 1 start or end a placeholder, so
        // "{a{b}c}" is one placeholder whose name is "a{b}c".
        int level = 0;
        for (index=0; index < raw.length(); index++) {
            if (raw.charAt(index) == '{') {
                level ++;
                if (level == 1) {
                    argIndex = index;
                    result.append(raw.substring(txtIn, index));
                    txtIn=index;
                }
            }
            if (raw.charAt(index) == '}') {
                if (level == 1) {
                    String arg = raw.substring(argIndex + 1, index);
                    result.append(formatArgument(arg, arguments));
                    argIndex = -1;
                    txtIn = index + 1;
                }
                // An unmatched '}' drives level below zero, and later braces then never reach
                // level 1.
                level --;
            }
        }
        // An unclosed '{' at the end still counts as a placeholder, running to the end of the
        // text.
        if (level > 0)
            result.append(formatArgument(raw.substring(argIndex + 1), arguments));
        else
            result.append(raw.substring(txtIn));

        return result.toString();
    }

    //#------------------------------------------------------------
    //# Support
    //#------------------------------------------------------------

    private static synchronized void loadProperties(InputStream instream)
        throws IOException {
        InputStreamReader reader = new InputStreamReader(instream);
        final String whiteSpaceChars_ = " \t\r\n\f";
        final String keyValueSeparators_ = "=: \t\r\n\f";
        final String strictKeyValueSeparators_ = "=:";
        String str = null;
        while ((str = readLine(reader)) != null) {
            int len = str.length();
            if (len > 0) {
                int pos = 0;
                // Leading whitespace is skipped; blank lines and lines starting with '#' or '!'
                // are comments.
                while ((pos < len) && (whiteSpaceChars_.indexOf(str.charAt(pos)) != -1))
                    pos++;
                if ((pos == len) || (str.charAt(pos) == '#') || (str.charAt(pos) == '!'))
                        continue;

                // A line ending in an odd number of backslashes continues on the next line. The
                // final backslash is dropped and the leading whitespace of the next line is
                // trimmed.
                while (endsWithContinuation(str)) {
                    String nextLine = readLine(reader);
                    // A continuation on the last line of the file joins an empty string, so it
                    // ends the entry instead of failing.
                    if (nextLine == null)
                        nextLine = "";
                    String loppedLine = str.substring(0, len - 1);
                    int startIndex = 0;
                    for (startIndex = 0; startIndex < nextLine.length(); startIndex++)
                        if (whiteSpaceChars_.indexOf(nextLine.charAt(startIndex)) == -1)
                            break;
                    nextLine = nextLine.substring(startIndex, nextLine.length());
                    str = new String(loppedLine + nextLine);
                    len = str.length();
                }

                int separatorIndex = 0;
                // The key ends at the first unescaped '=', ':' or whitespace. A backslash skips
                // the next character, so "a\=b=c" has the key "a\=b" before unescape.
                for (separatorIndex = pos; separatorIndex < len; separatorIndex++) {
                    char currentChar = str.charAt(separatorIndex);
                    if (currentChar == '\\')
                        separatorIndex++;
                    else if (keyValueSeparators_.indexOf(currentChar) != -1)
                        break;
                }

                int valueIndex = 0;
                for (valueIndex = separatorIndex; valueIndex < len; valueIndex++)
                    if (whiteSpaceChars_.indexOf(str.charAt(valueIndex)) == -1)
                        break;

                // Only one '=' or ':' is taken as the separator, so "k = = v" gives the value "=
                // v".
                if (valueIndex < len) {
                    if (strictKeyValueSeparators_.indexOf(str.charAt(valueIndex)) != -1)
                        valueIndex++;
                }

                while (valueIndex < len) {
                    if (whiteSpaceChars_.indexOf(str.charAt(valueIndex)) == -1)
                        break;
                    valueIndex++;
                }

                String key = str.substring(pos, separatorIndex);
                // A line holding only a key gets an empty value.
                String value = (separatorIndex < len) ? str.substring(valueIndex, len) : "";
                key = unescape(key);
                value = unescape(value);
                // A later duplicate key overwrites the earlier value.
                bundle.put(key, value);
            }
        }
    }

    private static String readLine(InputStreamReader reader) throws IOException {
        StringBuffer line = new StringBuffer("");
        int ch;
        while ((ch = reader.read()) != -1) {
            // A "\r\n" pair ends one line, not two.
            if (afterCr && (char)ch == '\n') {
                afterCr = false;
                continue;
            }
            afterCr = (char)ch == '\r';
            if ((char)ch == '\r' || (char)ch == '\n')
                return line.toString();
            line.append( (char)ch );
        }
        // A last line with no terminator is still returned. null means end of stream only when
        // nothing was read.
        if (line.length() > 0)
            return line.toString();
        else
            return null;
    }

    private static boolean endsWithContinuation(String argTest) {
        int slashCount = 0;
        int index = (argTest.length()-1);
        // Counts trailing backslashes. An even count means escaped backslashes, e.g. "a\\\\" does
        // not continue.
        while((index >= 0) && (argTest.charAt(index--) == '\\'))
            slashCount++;

        if (slashCount % 2 == 1)
            return true;
        else
            return false;
    }

    private static String unescape(String input) {
        //get the length of the input string and the
        //buffer with the same length
        int inputLength = input.length();
        StringBuffer result = new StringBuffer(inputLength);
        int index = 0;
        //step through all the characters
        while (index < inputLength) {
            //get theactual character of the index 
            char charChar = input.charAt(index++);
            //check if we are facing an escaped character and not the
            //escape itself
            if (charChar == '\\') {
                charChar = input.charAt(index++);
                if (charChar == 'u') {
                    //get an UTF-16 character
                    int value = 0;
                    for (int i = 0; i < 4; i++) {
                        charChar = input.charAt(index++);
                        switch (charChar) {
                            case '0': case '1': case '2': case '3': case '4':
                            case '5': case '6': case '7': case '8': case '9':
                                value = (value << 4) + charChar - '0';
                                break;
                            case 'a': case 'b': case 'c':
                            case 'd': case 'e': case 'f':
                                value = (value << 4) + 10 + charChar - 'a';
                                break;
                            case 'A': case 'B': case 'C':
                            case 'D': case 'E': case 'F':
                                value = (value << 4) + 10 + charChar - 'A';
                                break;
                            default:
                                // A bad hex digit turns the whole key or value into "???".
                                return "???";
                        }
                    }
                    result.append((char)value);
                    continue;
                } else {
                    if (charChar == 't')
                        charChar = '\t';
                    else if (charChar == 'r')
                        charChar = '\r';
                    else if (charChar == 'n')
                        charChar = '\n';
                    else if (charChar == 'f')
                        charChar = '\f';
                    // Any other escaped character stands for itself, e.g. "\=" becomes '='.
                    result.append(charChar);
                    continue;
                }
            }
            result.append(charChar);
        }
        return result.toString();
    }
    
    /**
     * Maps a placeholder name such as "0" to argArguments[0]. A non-numeric name, a missing or
     * null argument, or an index out of range all give "???".
     */
    private static String formatArgument(String argIndex, Object[] argArguments) {
        int index = -1;
        try {
            index = Integer.parseInt(argIndex);
        } catch(NumberFormatException e) {
            return "???";
        }
        if (argArguments==null)
            return "???";
        if (index<0 || index>=argArguments.length)
            return "???";
        if (argArguments[index]==null)
            return "???";
        return argArguments[index].toString();
    }
}
