package unnamed;

import java.io.ByteArrayOutputStream;

/**
 * used for Base64 string encoding and decoding.
 * <p>Base64 encoding uses the 64 ASCII characters "A" through "Z",  "a" through "z", "0" through "9", "+", and "/"
 *    to encode binary data for transmission and storage in character streams..</p>
 */

public final class Base64 {
    /** Known as '64 bits character set arrays' */
    private static char ALPHABET[] = 
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    /**
     * encode a byte array into Base64 string.
     * @param data an array of bytes to encode. Should not be null.
     * @return Base64 string, never returns null.
     */
    public static String encode(byte[] data) {
        //create the utility variables
        int size = data.length;
        // The capacity is 1.5 × size, a bit above the 4/3 output plus line breaks.
        StringBuffer buffer = new StringBuffer((size*3)/2);
        int index = 0, temp;
        //base64 related algorithm that on binary input generates
        //a readable string.
        //<Note>
        //Output is broken in lines if needed. Line break is 
        //typically CR<LF>
        //</Note>
        int cursor = 0;
        while (index <= size - 3) {
            // convert 3 bytes into 4 6-bit characters           
            temp = (((0xFF & data[index]) << 16) | 
                    ((0xFF & data[index+1]) << 8) | (0xFF & data[index+2]));
            buffer.append(ALPHABET[(temp >> 18) & 0x3F]);
            buffer.append(ALPHABET[(temp >> 12) & 0x3F]);
            buffer.append(ALPHABET[(temp >> 6)  & 0x3F]);
            buffer.append(ALPHABET[ temp        & 0x3F]);
            index += 3;
            // A CRLF follows every 15th group, i.e. every 60 characters.
            if (cursor++>=14) {
                cursor = 0;
                buffer.append("\r\n");
            }
        }
        // encode the remaining 1 or 2 bytes, padded with '='
        if (index == size - 2) {
            temp = (((0xFF & data[index]) << 16) | ((0xFF & data[index + 1]) << 8));
            buffer.append(ALPHABET[(temp >> 18) & 0x3F]);
            buffer.append(ALPHABET[(temp >> 12) & 0x3F]);
            buffer.append(ALPHABET[(temp >> 6 ) & 0x3F]);
            buffer.append("=");
        } else if (index == size - 1) {
            temp = ((0xFF & data[index]) << 16);
            buffer.append(ALPHABET[(temp >> 18) & 0x3F]);
            buffer.append(ALPHABET[(temp >> 12) & 0x3F]);
            buffer.append("==");
        }
        //return the result as a string
        return buffer.toString();
    }
    
    /**
     * decode a single character of base64 string
     */
    private static int decodeChar(char chr) {
        switch(chr) {
        case 'A': case 'B': case 'C': case 'D': case 'E': case 'F': case 'G': case 'H': case 'I': case 'J': case 'K':
        case 'L': case 'M': case 'N': case 'O': case 'P': case 'Q': case 'R': case 'S': case 'T': case 'U': case 'V':
        case 'W': case 'X': case 'Y': case 'Z':
            return chr - 'A';
        case 'a': case 'b': case 'c': case 'd': case 'e': case 'f': case 'g': case 'h': case 'i': case 'j': case 'k':
        case 'l': case 'm': case 'n': case 'o': case 'p': case 'q': case 'r': case 's': case 't': case 'u': case 'v':
        case 'w': case 'x': case 'y': case 'z':
            return chr - 'a' + 26;
        case '0': case '1': case '2': case '3': case '4': case '5': case '6': case '7': case '8': case '9':
            return chr - '0' + 26 +26;
        case '+':
            return 62;
        case '/':
            return 63;
        case '=':
            // Padding decodes as zero bits; decode stops before writing the bytes it would fill.
            return 0;
        default:
            // Any other character, including '-' or '_', throws an unchecked exception.
            throw new RuntimeException ("unexpected code: " + chr + "[" + (int)chr + "]");
        }
    }
    
    /**
     * Check if an character is a white space.
     */
    private static boolean isWhitespace(char ch) {
        return ch == ' ' || ch == '\t' || ch == '\n' || ch == '\r';
    }

    /**
     * Move past the character at pos and any whitespace that follows it,
     * as long as the end of string has not been reached.
     */
    private static int skipWhitespace(String data, int pos) {
        // At the end of the string pos is returned unchanged, so charAt on it then throws; input
        // must come in whole groups of four.
        if (pos < data.length()) {
            pos++;
            while (pos < data.length() && isWhitespace(data.charAt(pos))) {
                pos++;
            }
        }
        return pos;
    }
	
    /**
     * decode a Base64 string into a byte array.
     * @param data the string to decode. Should not be null.
     * @return an array of decoded bytes
     */
    public static byte[] decode(String data) {
        // convert to bytearray stream for return
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // we need a pos variable
        int chunk = 0; // running position in the input string
        // input length
        int len = data.length();
        
        // skip leading whitespace
        while (chunk < data.length() && isWhitespace(data.charAt(chunk))) {
            chunk++;
        }

        // BEGIN: ugly loop to pull out 4 bytes of data
        while (chunk < len) {
            // positions of the four characters of this group,
            // whitespace between them skipped
            int chunkStart = chunk;
            int second = skipWhitespace(data, chunkStart);
            int third = skipWhitespace(data, second);
            int fourth = skipWhitespace(data, third);
            // read 4 chars and convert
            // to three 8-bit bytes
            int big;
            // Four 6-bit values make 24 bits, e.g. "TWFu" gives 0x4D616E, the bytes 'M','a','n'.
            big = (decodeChar(data.charAt(chunkStart)) << 18) +
                    (decodeChar(data.charAt(second)) << 12) +
                    (decodeChar(data.charAt(third)) << 6) +
                    (decodeChar(data.charAt(fourth)));
            // push as 3 bytes
            out.write((big >> 16) & 0xFF);
            // check if we are at the end of the code-stream
            if (data.charAt(third) == '=') {
                break;
            }
            out.write((big >> 8) & 0xFF);
            // check if we are at the end of the code-stream
            if (data.charAt(fourth) == '=') {
                break;
            }
            out.write(big & 0xFF);
            // Moves past the fourth character and any whitespace, so line breaks between groups
            // are allowed.
            chunk = skipWhitespace(data, fourth);
        }
        // END: ugly loop to pull out 4 bytes of data

        // return the result as bytes
        return out.toByteArray();
    }
}
