/*
 * Stand-in for the phone's messaging API (javax.wireless.messaging): a multipart (MMS) message.
 */
package javax.wireless.messaging;

/**
 * Lacks the WMA methods for address lists and for removing parts.
 */
public interface MultipartMessage extends Message {
    boolean addMessagePart(MessagePart part) throws SizeExceededException;

    void setSubject(String subject);

    void setHeader(String name, String value);

    MessagePart[] getMessageParts();

    String getSubject();

    String getHeader(String name);
}
