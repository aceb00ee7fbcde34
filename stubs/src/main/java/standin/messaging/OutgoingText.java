/*
 * Stand-in for the phone's messaging: a text message (SMS) made by an sms connection.
 */
package standin.messaging;

import javax.wireless.messaging.TextMessage;

class OutgoingText extends OutgoingMessage implements TextMessage {
    private String text;

    OutgoingText(String address) {
        super(address);
    }

    public void setPayloadText(String text) {
        this.text = text;
    }

    public String getPayloadText() {
        return text;
    }
}
