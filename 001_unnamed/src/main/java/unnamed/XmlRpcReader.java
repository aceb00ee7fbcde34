/*
 * Turns XML-RPC value markup, read through a shared XmlParser, into Java objects. Plain or string
 * text becomes String, i4/int Integer, boolean Boolean, dateTime.iso8601 goes through Iso8601Util,
 * and base64 through Base64.decode. struct becomes a Hashtable, array a Vector, and double is kept
 * as a String. readValue, readStruct and readArray call one another recursively, so nested values
 * are read depth first in one pass.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public final class XmlRpcReader {
    XmlParser parser;

    public XmlRpcReader(XmlParser parser) {
        values = new Vector();
        this.parser = parser;
    }

    final Object readValue() throws IOException {
        Object result = null;
        parser.expect(64, "", "value");
        parser.skipWhitespace();
        // A value with no typed child element is read as its text.
        if (parser.peekEvent().getEventType() != 64) {
            result = parser.readText();
        } else {
            String propName = parser.expect(64, "", null).getName();
            if (propName.equals("string"))
                result = parser.readText();
            else
            if (propName.equals("i4") || propName.equals("int"))
                result = new Integer(Integer.parseInt(parser.readText().trim()));
            else
            if (propName.equals("boolean")) {
                // Only the exact text 1 gives true; any other text, such as true, gives false.
                result = new Boolean(parser.readText().trim().equals("1"));
            } else
            if (propName.equals("dateTime.iso8601"))
                result = Iso8601Util.parseDate(parser.readText(), 3);
            else
            if (propName.equals("base64")) {
                result = Base64.decode(parser.readText());
            } else
            if (propName.equals("struct"))
                result = readStruct();
            else
            if (propName.equals("array"))
                result = readArray();
            else
            if (propName.equals("double"))
                result = parser.readText();
            // The closing type-16 event is expected under the name read at the start, for every
            // type, including unrecognised names that leave result null.
            parser.expect(16, "", propName);
            parser.skipWhitespace();
        }
        parser.expect(16, "", "value");
        return result;
    }

    private Hashtable readStruct() throws IOException {
        Hashtable result = new Hashtable();
        parser.skipWhitespace();
        // Stops on a type-16 event without consuming it; readValue then expects it under the name
        // struct. No members gives an empty Hashtable, and a repeated name keeps the later value.
        while (parser.peekEvent().getEventType() != 16) {
            parser.expect(64, "", "member");
            parser.skipWhitespace();
            parser.expect(64, "", "name");
            String name = parser.readText();
            parser.expect(16, "", "name");
            parser.skipWhitespace();
            result.put(name, readValue());
            parser.skipWhitespace();
            parser.expect(16, "", "member");
            parser.skipWhitespace();
        }
        return result;
    }

    private Vector readArray() throws IOException {
        Vector result = new Vector();
        parser.skipWhitespace();
        parser.expect(64, "", "data");
        parser.skipWhitespace();
        // Values are kept in document order; an empty data element gives an empty Vector.
        while (parser.peekEvent().getEventType() != 16) {
            result.addElement(readValue());
            parser.skipWhitespace();
        }
        parser.expect(16, "", "data");
        parser.skipWhitespace();
        return result;
    }

    Vector values;
}
