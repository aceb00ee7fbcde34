/*
 * Stand-in for the phone's messaging API (javax.wireless.messaging): a connection that sends
 * messages. The sms and mms connections live in org.microemu.cldc.sms and .mms.
 */
package javax.wireless.messaging;

import java.io.IOException;
import javax.microedition.io.Connection;

/**
 * Unlike WMA, there is no BINARY_MESSAGE, receive or message listener here.
 */
public interface MessageConnection extends Connection {
    String TEXT_MESSAGE = "text";
    String MULTIPART_MESSAGE = "multipart";

    Message newMessage(String type);

    Message newMessage(String type, String address);

    void send(Message message) throws IOException;
}
