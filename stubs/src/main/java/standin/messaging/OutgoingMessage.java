/*
 * Stand-in for the phone's messaging: what every message made by a RadioConnection has,
 * its address and the time it was sent.
 */
package standin.messaging;

import java.util.Date;
import javax.wireless.messaging.Message;

abstract class OutgoingMessage implements Message {
    private String address;
    private Date timestamp;

    OutgoingMessage(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    void markSent(Date when) {
        timestamp = when;
    }
}
