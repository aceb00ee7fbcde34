/*
 * Stand-in for the phone's messaging API (javax.wireless.messaging): a message or part too large.
 */
package javax.wireless.messaging;

import java.io.IOException;

public class SizeExceededException extends IOException {
    public SizeExceededException(String reason) {
        super(reason);
    }
}
