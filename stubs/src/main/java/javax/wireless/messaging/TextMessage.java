/*
 * Stand-in for the phone's messaging API (javax.wireless.messaging): a text (SMS) message.
 */
package javax.wireless.messaging;

public interface TextMessage extends Message {
    void setPayloadText(String text);

    String getPayloadText();
}
