/*
 * Base for licence data kept as a single record in a named record store. Subclasses encode their
 * data to a string and decide validity, while this class reads and rewrites the record. persist
 * saves at once for level 3. Other levels save only after PaymentManager.pay returns a positive
 * value and clearPayment succeeds.
 */
package unnamed;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public abstract class LicenceStore implements Validatable {

    private String recordName;
    private int level;

    public LicenceStore(String recordName, int level) {
        this.recordName = recordName;
        this.level = level;
    }

    public abstract boolean isValid();
    protected abstract String encodeData();

    protected final String loadData() {
        return LicenceStore.readRecord(this.recordName);
    }

    public final void save() throws AppException {
        // A write failure becomes an AppException with the saving-licence message.
        if (!LicenceStore.writeRecord(this.recordName, this.encodeData())) {
            throw new AppException(Messages.get("E_FAILED_SAVING_LICENCE_INFORMATION"));
        }
    }

    public final void persist() throws AppException, LicenseException {
        // Level 3 is saved without a payment
        if (this.level == 3) {
            this.save();
            return;
        }

        // A non-positive payment result raises LicenseException. A failed clearPayment after
        // paying raises AppException, and nothing is saved.
        if (PaymentManager.pay(this.level) > 0) {
            if (PaymentManager.clearPayment(this.level)) {
                this.save();
            } else {
                throw new AppException(Messages.get("E_FAILED_SAVING_LICENCE_INFORMATION"));
            }
        } else {
            throw new LicenseException();
        }
    }

    public static String readRecord(String name) {
        try {
            // Opening with false fails for a missing store; that and any other error are swallowed
            // and give null. Only the first record enumerated is read, and a record without data
            // gives an empty string.
            RecordStore recordStore = RecordStore.openRecordStore(name, false);
            try {
                RecordEnumeration e = recordStore.enumerateRecords(null, null, false);
                if (e.hasNextElement()) {
                    byte[] buffer = e.nextRecord();
                    return buffer == null ? "" : new String(buffer);
                }
            } finally {
                // The store is closed in finally, including when the method returns from inside
                // the try.
                recordStore.closeRecordStore();
            }
        } catch (Exception ex) {
        }

        return null;
    }

    private static boolean writeRecord(String name, String data) {
        try {
            // The old store is deleted first, so the new one holds only this record; deleting a
            // missing store throws, and the exception is ignored.
            RecordStore.deleteRecordStore(name);
        } catch (Exception ignored) {
        }

        try {
            RecordStore recordStore = RecordStore.openRecordStore(name, true);
            try {
                // Both this getBytes and the new String in readRecord use the platform default
                // encoding.
                byte[] buffer = data.getBytes();
                recordStore.addRecord(buffer, 0, buffer.length);
            } finally {
                recordStore.closeRecordStore();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }

        return true;
    }
}
