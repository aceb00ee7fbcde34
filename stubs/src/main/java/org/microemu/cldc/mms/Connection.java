/*
 * Stand-in for the phone's MMS radio: the class the emulator opens for mms:// addresses.
 * All the work is done by standin.messaging.RadioConnection.
 */
package org.microemu.cldc.mms;

import standin.messaging.RadioConnection;

public class Connection extends RadioConnection {
    public Connection() {
        super("mms");
    }
}
