/*
 * A parse failure that records the reader's current line and column with its message and cause.
 */
package unnamed;

final class XmlParseException extends ParseIOException
{
    XmlParseException(XmlReader r, String s, Exception e){
        super(s,e,r.line,r.column);
    }
}
