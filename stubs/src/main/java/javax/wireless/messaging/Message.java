/*
 * Stand-in for the phone's messaging API (javax.wireless.messaging): a message handed to a
 * MessageConnection. See stubs/README.md.
 */
package javax.wireless.messaging;

import java.util.Date;

public interface Message {
    /** The address as a URL, e.g. sms://+358401234567; null until one is set. */
    String getAddress();

    void setAddress(String address);

    /** When the message was sent; null for a message not sent yet. */
    Date getTimestamp();
}
