/*
 * Stand-in for the phone's radio as the MIDlet sees it: the MessageConnection behind an sms://
 * or mms:// address (subclassed as org.microemu.cldc.sms.Connection and .mms.Connection, the
 * names the emulator looks up). An sms connection makes text messages, an mms connection
 * multipart ones; send() hands the message to Outbox, which writes it down or refuses it.
 * Receiving is not offered: the app never receives.
 */
package standin.messaging;

import java.io.IOException;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import org.microemu.microedition.io.ConnectionImplementation;

public class RadioConnection implements MessageConnection, ConnectionImplementation {
    private final String scheme;
    /** The address given to new messages; null for a port-only address such as sms://:6222. */
    private String defaultAddress;
    private boolean open;

    protected RadioConnection(String scheme) {
        this.scheme = scheme;
    }

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts)
            throws IOException {
        String prefix = scheme + "://";
        if (!name.startsWith(prefix)) {
            throw new IllegalArgumentException("not an " + scheme + " address: " + name);
        }
        defaultAddress = name.startsWith(prefix + ":") ? null : name;
        open = true;
        return this;
    }

    public Message newMessage(String type) {
        return newMessage(type, defaultAddress);
    }

    public Message newMessage(String type, String address) {
        if ("sms".equals(scheme) && TEXT_MESSAGE.equals(type)) {
            return new OutgoingText(address);
        }
        if ("mms".equals(scheme) && MULTIPART_MESSAGE.equals(type)) {
            return new OutgoingMultipart(address);
        }
        throw new IllegalArgumentException("an " + scheme + " connection makes no " + type
                + " messages");
    }

    public void send(Message message) throws IOException {
        if (!open) {
            throw new IOException("connection closed");
        }
        if (message == null) {
            throw new NullPointerException("no message");
        }
        if (!(message instanceof OutgoingMessage)) {
            throw new IllegalArgumentException("message not made by an " + scheme + " connection");
        }
        // A missing or malformed address fails with an IOException from Outbox here; WMA throws
        // IllegalArgumentException for an incomplete message.
        Outbox.send(scheme, (OutgoingMessage) message);
    }

    public void close() {
        open = false;
    }
}
