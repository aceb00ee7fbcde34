package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Payment manager is entry point for all payment stuff within system.
 */
public final class PaymentManager {

    /**
     * The mechanism used to perform SMS based payment.
     */
    private static SmsPaymentMethod smsChannel;
    /**
     * This is provider of card based payments.
     */
    private static CardCatalog cardCatalog;
    /**
     * List of all available payment methods.
     */
    private static Hashtable handlers;
    private static Vector order;

    private static MIDlet midlet;
    private static String smscAddress;
    private static String subscriberId;

    private static String configFirst;
    private static String configSecond;

    static String getConfigFirst() {
        return PaymentManager.configFirst;
    }

    static String getConfigSecond() {
        return PaymentManager.configSecond;
    }

    static String getSmscAddress() {
        return PaymentManager.smscAddress;
    }

    private static String normalizeNumber(String phone) {
        // Plus signs become spaces before trimming, so "+123" and "123" compare equal. A null
        // phone throws here.
        return phone.replace('+', ' ').trim();
    }

    /**
     * With no SMSC property, only a null or blank number matches; otherwise the SMSC must start
     * with the number once plus signs are turned into spaces and the ends trimmed.
     */
    static boolean matchesSmsc(String phone) {
        if (smscAddress == null) {
            if (phone == null || normalizeNumber(phone).length() == 0) {
                return true;
            }
        } else {
            return normalizeNumber(smscAddress).startsWith(normalizeNumber(phone));
        }
        return false;
    }

    /**
     * Initializes the payment subsystem.
     *
     * @param sid The configuration text.
     * @return true if initialization was successfull.
     */
    public static boolean initialize(MIDlet midlet, String sid) {

        Localizer.loadDefaultLocale();
        Dialogs.midlet = midlet;
        Dialogs.cmdCancel = new Command(Localizer.getMessage("C_BUY"),
                Command.OK, 0);

        Dialogs.cmdOk = new Command(Localizer.getMessage("C_OK"),
                Command.OK, 0);

        Dialogs.cmdSelect = new Command(Localizer.getMessage("C_BACK"),
                Command.BACK, 0);

        Dialogs.cmdBack = new Command(Localizer.getMessage("C_CANCEL"),
                Command.CANCEL, 0);

        Dialogs.waiter = new CommandWaiter();

        PaymentManager.midlet = midlet;
        PaymentManager.subscriberId = sid;

        // This property may be absent, in which case smscAddress stays null and matchesSmsc takes
        // its null branch.
        PaymentManager.smscAddress = System.getProperty("wireless.messaging.sms.smsc");

        // The first row of the configuration supplies two stored values and three skipped tokens.
        // An empty configuration throws instead of returning false.
        Tokenizer tokens = new Tokenizer(sid);
        if (tokens.nextRow()) {
            PaymentManager.configFirst = tokens.nextToken();
            PaymentManager.configSecond = tokens.nextToken();
            // The next three tokens are not used here.
            tokens.nextToken();
            tokens.nextToken();
            tokens.nextToken();
            PaymentManager.cardCatalog = new CardCatalog(sid);

            // Pay by message
            PaymentManager.smsChannel = new SmsPaymentMethod(sid);
            // And initializes the list of payment methods.
            PaymentManager.handlers = new Hashtable();
            PaymentManager.order = new Vector();
            // SMS payment is always first
            register("sms", PaymentManager.smsChannel);
            // And the remaining handlers based on their configuration.
            PurchaseItem[] types = PaymentManager.cardCatalog.getCardTypes();

            for (int i = 0; i < types.length; i++) {
                register("cc_" + types[i].getTitle(), types[i]);
            }

            return true;
        } else {
            throw new IllegalArgumentException("Configuration file is empty");
        }
    }

    /**
     * Clears the payment information about given event from the system.
     *
     * @param recordId The identification of the original event.
     * @return true if payment record was deleted successfully.
     */
    public static boolean clearPayment(int recordId) {
        return deleteStore(recordName(recordId));
    }

    /**
     * Pays for given item.
     *
     * @param recordId The record to be paid.
     * @return -1 in case the payment record already exists.<br>
     *         1 in case payment was done and recorded.<br>
     *         0 in case payment wasn't done. <br>
     *         -2 in case no payment method is available for the item.
     */
    public static int pay(int recordId) {
        String tmp;

        // A completed payment leaves a store named LMP_<id>, e.g. LMP_42; its presence alone marks
        // the item as paid.
        boolean advancedRole = readRecord(recordName(recordId)) != null;

        // if it can be considered as completed, then everything is done
        if (advancedRole) {
            // PAYMENT ALREADY DONE SUCCESSFULLY
            return -1;
        }

        // A store named LMP_PART_<id> holds the id of the method that started the payment. The
        // chosen method must write a registered id there, because findHandler returns null for an
        // unknown id.
        tmp = readRecord(partRecordName(recordId));

        if (tmp != null) {
            // A started payment stored the id of its method; let that method finish it.
            ItemProvider p = PaymentManager.findHandler(tmp);
            int partialState = p.resolveOption(PaymentManager.midlet, PaymentManager.subscriberId, recordId);
            if (partialState == 1) {
                // A resumed payment is marked complete with an empty record, while a new one
                // stores the current time. Only the record's presence is checked.
                if (writeRecord(recordName(recordId), "")) {
                    return 1;
                }
            }
        } else {

            // No payment was started, so the user chooses a payment method.

            boolean canBeCancelled = false;

            List lst = new List("Payment Method", List.IMPLICIT);
            for (int i = 0; i < PaymentManager.order.size(); i++) {
                ItemProvider p = PaymentManager.handlerAt(i);
                String s = p.getLabel(recordId);
                if (s != null) {
                    // The price goes on a line under the method's name.
                    lst.append(p.getTitle() + "\n" + s, p.getIcon());
                } else {
                    // This method is not offered for the item.
                    canBeCancelled = true;
                }
            }

            if (lst.size() > 0) {
                lst.addCommand(Dialogs.cmdBack);
                boolean k = true;
                // The user chosen some payment method.
                while (k) {
                    k = false;
                    // Any command other than SELECT, such as Cancel, leaves the loop and returns
                    // 0.
                    Command c = Dialogs.showAndWait(lst);

                    if (c == List.SELECT_COMMAND) {
                        ItemProvider h = null;
                        // The list skips handlers with no label for this item, so its indexes
                        // differ from those in order and must be mapped back.
                        if (canBeCancelled) {
                            // Some methods are not listed, so map the list index back to the handler index.
                            int j = 0;
                            int g = lst.getSelectedIndex();
                            int selected = 0;
                            // Walking handlers in the same order and counting only the labelled
                            // ones recovers the handler index. For example, with handler 0
                            // unlabelled, list index 0 maps to handler 1.
                            for (int k2 = 0; k2 < PaymentManager.order.size(); k2++) {
                                ItemProvider p = PaymentManager.handlerAt(k2);
                                if (p.getLabel(recordId) != null) {
                                    if (j == g) {
                                        // User selected this method.
                                        selected = k2;
                                    }
                                    ++j;
                                }

                            }
                            h = PaymentManager.handlerAt(selected);
                        } else {
                            h = PaymentManager.handlerAt(lst.getSelectedIndex());
                        }
                        // Let the chosen method perform the payment.
                        int r = h.resolveOption(PaymentManager.midlet, PaymentManager.subscriberId, recordId);

                        if (r == 1) {
                            if (writeRecord(recordName(recordId), Long.toString(System.currentTimeMillis()))) {
                                return 1;
                            }
                        } else if (r == 2) {
                            // show the method list again
                            k = true;
                        }
                    }
                }
            } else {
                return -2;
            }
        }

        return 0;
    }

    /**
     * Registers the payment method to be queried.
     *
     * @param id The key of the payment method.
     * @param p  The payment provider.
     */
    private static void register(String id, ItemProvider p) {
        PaymentManager.handlers.put(id, p);
        PaymentManager.order.addElement(id);
    }

    private static ItemProvider findHandler(String id) {
        return (ItemProvider) PaymentManager.handlers.get(id);
    }

    private static ItemProvider handlerAt(int idx) {
        return findHandler((String) PaymentManager.order.elementAt(idx));
    }

    private static String recordName(int id) {
        return new StringBuffer("LMP_").append(Integer.toString(id)).toString();
    }

    static String partRecordName(int id) {
        return new StringBuffer("LMP_PART_").append(Integer.toString(id)).toString();
    }

    /**
     * Reads the content of record identified by the key stamp.
     *
     * @param key the key to locate and read the record by.
     * @return The record content or null if no such record exists.
     */
    static final String readRecord(String key) {
        try {
            RecordStore s = RecordStore.openRecordStore(key, false);
            // Single transaction for a single store.
            try {
                // Only the first record is read; each key uses its own store holding a single
                // record.
                RecordEnumeration r = s.enumerateRecords(null, null, false);
                if (r.hasNextElement()) {
                    byte b[] = r.nextRecord();
                    if (b == null) {
                        return "";
                    }
                    return new String(b);

                }
            } finally {
                s.closeRecordStore();
            }
        } catch (Exception dumb) {
            return null;
        }
        return null;
    }

    /**
     * Creates a new instance of record with the specified id and inserts given information to the record.
     *
     * @param key  the key to store text under.
     * @param data the data to be written (or new data to replace the old).
     * @return true if store was successful.
     */
    static final boolean writeRecord(String key, String data) {

        // Delete any old store so it holds only the new record.
        try {
            // The old store is dropped first, so it never holds more than one record and
            // readRecord gets the latest value.
            RecordStore.deleteRecordStore(key);
        } catch (Exception e) {
        }
        try {
            RecordStore s = RecordStore.openRecordStore(key, true);
            try {

                // The text is encoded with the platform default charset, as readRecord decodes it.
                byte[] b = data.getBytes();
                s.addRecord(b, 0, b.length);
            } finally {
                s.closeRecordStore();
            }
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Deletes the record store with given key TRUE if deletion was successful will be returned
     *
     * @param key the record store key to be erased
     * @return true in case store was found and deleted.
     */
    static final boolean deleteStore(String key) {
        try {
            RecordStore.deleteRecordStore(key);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

}
