package unnamed;

final class XmlParseException extends ParseIOException
{
    /**
     * Records the reader's current line and column as the error position.
     */
    XmlParseException(XmlReader reader, String message, Exception cause){
        super(message,cause,reader.line,reader.column);
    }
}
