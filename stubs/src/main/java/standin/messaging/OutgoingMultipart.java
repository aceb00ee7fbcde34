/*
 * Stand-in for the phone's messaging: a multipart message (MMS) made by an mms connection.
 */
package standin.messaging;

import java.util.Vector;
import javax.wireless.messaging.MessagePart;
import javax.wireless.messaging.MultipartMessage;
import javax.wireless.messaging.SizeExceededException;

class OutgoingMultipart extends OutgoingMessage implements MultipartMessage {
    /** The largest message the stand-in radio carries, all parts together. */
    static final int MAX_TOTAL = 300 * 1024;

    private final Vector parts = new Vector();
    private final Vector headerNames = new Vector();
    private final Vector headerValues = new Vector();
    private String subject;

    OutgoingMultipart(String address) {
        super(address);
    }

    /**
     * Accepts a part whose content ID is already used; the messaging API's MultipartMessage
     * refuses a duplicate with IllegalArgumentException.
     */
    public boolean addMessagePart(MessagePart part) throws SizeExceededException {
        int total = part.getContent().length;
        for (int i = 0; i < parts.size(); i++) {
            total += ((MessagePart) parts.elementAt(i)).getContent().length;
        }
        if (total > MAX_TOTAL) {
            throw new SizeExceededException("message of " + total + " bytes");
        }
        parts.addElement(part);
        return true;
    }

    public MessagePart[] getMessageParts() {
        MessagePart[] result = new MessagePart[parts.size()];
        parts.copyInto(result);
        return result;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSubject() {
        return subject;
    }

    /**
     * Stores any header name; the messaging API's MultipartMessage accepts only certain X-Mms
     * headers and throws IllegalArgumentException for others.
     */
    public void setHeader(String name, String value) {
        int i = headerNames.indexOf(name);
        if (i >= 0) {
            headerValues.setElementAt(value, i);
        } else {
            headerNames.addElement(name);
            headerValues.addElement(value);
        }
    }

    public String getHeader(String name) {
        int i = headerNames.indexOf(name);
        return i >= 0 ? (String) headerValues.elementAt(i) : null;
    }

    String[] headerNames() {
        String[] result = new String[headerNames.size()];
        headerNames.copyInto(result);
        return result;
    }
}
