/*
 * Stand-in for the phone's SMS radio: the class the emulator opens for sms:// addresses.
 * All the work is done by standin.messaging.RadioConnection.
 */
package org.microemu.cldc.sms;

import standin.messaging.RadioConnection;

public class Connection extends RadioConnection {
    public Connection() {
        super("sms");
    }
}
