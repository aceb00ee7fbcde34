/*
 * Part of the translation server stand-in: how answers are written on the wire. Strings go out
 * inside <string> tags (the protocol's default writes them as bare text); every other type is
 * written as the protocol library does by default, extensions off: <i4>, <base64>, <struct>.
 */
package standin.server;

import org.apache.xmlrpc.common.TypeFactoryImpl;
import org.apache.xmlrpc.common.XmlRpcController;
import org.apache.xmlrpc.common.XmlRpcStreamConfig;
import org.apache.xmlrpc.serializer.TypeSerializer;
import org.apache.xmlrpc.serializer.TypeSerializerImpl;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

final class TaggedStrings extends TypeFactoryImpl {
    private static final TypeSerializer STRING = new TypeSerializerImpl() {
        public void write(ContentHandler handler, Object value) throws SAXException {
            write(handler, "string", value.toString());
        }
    };

    TaggedStrings(XmlRpcController controller) {
        super(controller);
    }

    public TypeSerializer getSerializer(XmlRpcStreamConfig config, Object value)
            throws SAXException {
        if (value instanceof String) {
            return STRING;
        }
        return super.getSerializer(config, value);
    }
}
