/*
 * Stand-in for the phone's messaging API (javax.wireless.messaging): a message handed to a
 * MessageConnection. See stubs/README in the project README.
 */
package javax.wireless.messaging;

public interface Message {
}
