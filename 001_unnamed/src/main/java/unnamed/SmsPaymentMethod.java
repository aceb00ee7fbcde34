/*
 * Offers payment by SMS. The config text yields price groups of SMS products, and the first group
 * with a name accepted by PaymentManager.matchesSmsc supplies the option at a given index.
 * resolveOption confirms with the user, then sends the option's message count to its short code
 * over one connection, building each payload in buildTextMessage. Progress lives in PaymentManager
 * records so that an interrupted payment can resume: a part record marks it as started,
 * LMP_SMS_<index> counts the messages delivered, and two counters number payments and messages.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsPaymentMethod implements ItemProvider
{
    private Command okCommand = new Command(
        Localizer.getMessage("C_OK"), Command.OK, 0);
    
    private Command cancelCommand = new Command(
        Localizer.getMessage("C_CANCEL"), Command.CANCEL, 0);

    private Vector products = new Vector();

    /**
     * Scans groups in config order and returns the first with any name accepted by matchesSmsc, or
     * null; each call rescans the list.
     */
    private PhraseBundle findUsableProduct()
    {
        for (int i = 0; i < products.size(); i++)
        {
            PhraseBundle pg = (PhraseBundle)products.elementAt(i);
            for (int j = 0; j < pg.names.length; j++)
            {
                if (PaymentManager.matchesSmsc(pg.names[j]))
                {
                    return pg;
                }
            }
        }

        return null;        
    }

    public SmsPaymentMethod(String config)
    {
        Tokenizer tokenizer = new Tokenizer(config);

        // The first row is skipped. Each later row whose first token is "sms" is read by a
        // PhraseBundle, and other rows are ignored.
        tokenizer.nextRow();

        while (tokenizer.nextRow())
        {
            String type = tokenizer.nextToken();

            if ("sms".equals(type))
            {
                PhraseBundle pg = new PhraseBundle(tokenizer);
                products.addElement(pg);
            }
        }        
    }

    public final String getLabel(int selectedIndex)
    {
        String result = null;

        SmsProduct sp = null;

        PhraseBundle pg = findUsableProduct();

        // Returns null when no group matches or the index is outside its entries. Otherwise, a
        // price of 2.5 with currency EUR gives "2.5 EUR".
        if (pg != null && selectedIndex >= 0 && 
            selectedIndex < pg.entries.length)
        {
            sp = pg.entries[selectedIndex];
        }

        if (sp != null)
        {
            result = sp.displayPrice + " " + sp.currency;
        }

        return result;
    }

    public final String getTitle()
    {
        return Localizer.getMessage("S_PAYMENT_METHOD_SMS");
    }
    
    public final Image getIcon()
    {
        Image icon = null;

        try
        {
            // Any loading failure leaves the icon null.
            icon = Image.createImage("/icon_phone_bill_42x36.png");
        }
        catch (Exception e)
        {           
        }

        return icon;
    }
    
    private static boolean isSmsSupported()
    {
        boolean result = false;

        try
        {
            // Support is detected by whether the messaging API class can be loaded.
            Class.forName("javax.wireless.messaging.Message");
            result = true;
        }
        catch (Exception e)
        {
        }

        return result;
    }
    
    private void clearPaymentState(int selectedIndex)
    {
        // Deletes both the started marker and the delivered count, so the next attempt begins from
        // zero.
        PaymentManager.deleteStore(PaymentManager.partRecordName(selectedIndex));
        PaymentManager.deleteStore(smsPaymentKey(selectedIndex));
    }
    
    private boolean confirmAndClear(int selectedIndex)
    {
        boolean cleared = false;
        
        Form form = new Form(Localizer.getMessage("T_DELETING_SMS_PARTIAL_PAYMENT"));
        form.append(Localizer.getMessage("S_DELETING_SMS_PARTIAL_PAYMENT"));
        form.addCommand(this.okCommand);
        form.addCommand(this.cancelCommand);
        
        // Blocks until the user picks a command; only OK clears the records and yields true.
        Command result = Dialogs.showAndWait(form);
        
        if (this.okCommand.equals(result))
        {
            cleared = true;
            clearPaymentState(selectedIndex);
        }
        
        return cleared;
    }

    // returns 1 when paid, 2 when cancelled, -1 on failure
    public final int resolveOption(MIDlet calling, String apId, 
        int selectedIndex)
    {
        if (!isSmsSupported())
        {
            return -1;
        }
        
        // A part record left by an earlier run means a payment was started and not finished.
        boolean started = PaymentManager.readRecord(
            PaymentManager.partRecordName(selectedIndex)) != null;
        
        PhraseBundle pg = findUsableProduct();

        if (pg == null || selectedIndex < 0 || 
                selectedIndex >= pg.entries.length)
        {
            Dialogs.showLocalizedMessage("T_SMS_PRICE_GROUP_NOT_SUPPORTED", 
                "S_SMS_PRICE_GROUP_NOT_SUPPORTED");
            
            // An unfinished payment that can no longer be served is offered for deletion.
            if (started)
            {
                confirmAndClear(selectedIndex);
            }
            
            return -1;
        }

        String message = null;

        SmsProduct option = pg.entries[selectedIndex];
        int numMessages = option.count;
        int delivered = 0;

        String deliveredMark;

        // Resumes from the stored delivered count that a partial run leaves behind.
        if ((deliveredMark = PaymentManager.readRecord(smsPaymentKey(selectedIndex))) != null)
        {
            delivered = Integer.parseInt(deliveredMark);
        }

        // purchase confirmation

        Form form = new Form(Localizer.getMessage("T_BUY_SMS_CONFIRMATION"));

        // A resumed payment quotes only the remainder: with a count of 5, 2 delivered and a unit
        // cost of 1.0, it asks for 3 messages costing 3.0.
        if (delivered > 0)
        {              
            form.append(Localizer.getMessage("S_PARTIAL_BUY_SMS_CONFIRMATION_1") +
                option.displayPrice + " " + option.currency +
                Localizer.getMessage("S_PARTIAL_BUY_SMS_CONFIRMATION_2") + delivered +
                Localizer.getMessage("S_PARTIAL_BUY_SMS_CONFIRMATION_3") + (numMessages - delivered) +
                Localizer.getMessage("S_PARTIAL_BUY_SMS_CONFIRMATION_4") + (numMessages - delivered) * option.unitCost +
                " " + option.currency + Localizer.getMessage("S_PARTIAL_BUY_SMS_CONFIRMATION_5"));
        }
        else
        {
            form.append(Localizer.getMessage("S_BUY_SMS_CONFIRMATION_1") + option.displayPrice + " " + option.currency +
                Localizer.getMessage("S_BUY_SMS_CONFIRMATION_2") + option.count +
                Localizer.getMessage("S_BUY_SMS_CONFIRMATION_3"));
        }

        form.addCommand(this.okCommand);

        form.addCommand(Dialogs.cmdSelect);

        Command result = Dialogs.showAndWait(form);

        // Any choice other than OK, including cmdSelect, cancels and returns 2.
        if (!this.okCommand.equals(result))
        {
            if (started)
            {
                confirmAndClear(selectedIndex);
            }
            
            return 2;
        }

        // The started marker is written before any message is sent, so a payment cut off midway is
        // detected next time.
        PaymentManager.writeRecord(
            PaymentManager.partRecordName(selectedIndex), "sms");
        
        // next SMS payment ID

        int smsPaymentId = 0;
        // Read once here, so every message of this run carries the same ID. It is advanced modulo
        // 100 after all messages are sent, so 99 is followed by 0.
        String smsPaymentIdStr = PaymentManager.readRecord("LMP_SMS_PAYMENT_ID");
        
        if (smsPaymentIdStr != null)
        {
            smsPaymentId = Integer.parseInt(smsPaymentIdStr);
        }

        MessageConnection smsconn = null;

        try
        {
            smsconn = (MessageConnection)
                    Connector.open("sms://" + option.shortCode);

            if (smsconn != null)
            {
                try
                {
                    // Sends until the count is reached, starting after any messages already
                    // delivered.
                    while (delivered < numMessages)
                    {
                        TextMessage txt = (TextMessage)
                                smsconn.newMessage(MessageConnection.TEXT_MESSAGE);

                        message = this.buildTextMessage(selectedIndex,
                                smsPaymentId);

                        txt.setPayloadText(message);
                        smsconn.send(txt);

                        delivered++;
                        // Saved after every send, so a failure keeps an exact count for both the
                        // failure message and a later resume.
                        PaymentManager.writeRecord(smsPaymentKey(selectedIndex),
                            Integer.toString(delivered));
                    }
                }
                finally
                {
                    try
                    {
                        smsconn.close();
                    }
                    catch (Exception e)
                    {
                    }
                }
            }       

            // store payment ID
                
            PaymentManager.writeRecord("LMP_SMS_PAYMENT_ID", 
                                        Integer.toString((smsPaymentId + 1) % 100));                
                                        
            // clear state records
            
            clearPaymentState(selectedIndex);               
            
            Dialogs.showMessage(Localizer.getMessage("T_SMS_PAYMENT_SUCCEEDED"),
                Localizer.getMessage("S_SMS_PAYMENT_SUCCEEDED_1") + option.displayPrice + " " + option.currency +
                    Localizer.getMessage("S_SMS_PAYMENT_SUCCEEDED_2") + (Math.floor(option.displayPrice * 100) / 1000.0) + " " + option.currency +
                    Localizer.getMessage("S_SMS_PAYMENT_SUCCEEDED_3"));

            return 1;
        }
        catch (Exception e)
        {
            // Reached on any exception in the sending block; the progress records are kept for a
            // resume, and -1 is returned.
            Dialogs.showMessage(Localizer.getMessage("T_SMS_PAYMENT_FAILED"),
                Localizer.getMessage("S_SMS_PAYMENT_FAILED_1") + delivered + Localizer.getMessage("S_SMS_PAYMENT_FAILED_2") + numMessages + Localizer.getMessage("S_SMS_PAYMENT_FAILED_3"));
        }

        return -1;
    }

    // payload: prefix, then slash-separated version, sequence number, time,
    // configuration values, payment ID, unit cost and message count
    private String buildTextMessage(int selectedIndex, int paymentId)
    {
        StringBuffer buffer = new StringBuffer();

        // Looks the product up again, so the index must already have been checked against the
        // matching group, as resolveOption does.
        SmsProduct product = findUsableProduct().entries[selectedIndex];

        buffer.append(product.messagePrefix);
        buffer.append(" ");
        buffer.append("V1.1");
        buffer.append("/");
        buffer.append("0053");
        buffer.append("/");

        String seqStr = PaymentManager.readRecord("LMP_SMS_MSG_SEQ");
        int seq = 0;

        if (seqStr != null)
        {
            seq = Integer.parseInt(seqStr);
        }

        // The sequence advances on every message and wraps at 65536, so 65535 is followed by 0.
        PaymentManager.writeRecord("LMP_SMS_MSG_SEQ", Integer.toString((seq + 1) % 65536));

        buffer.append(Integer.toString(seq));
        buffer.append("/");
        // The time is written as hexadecimal milliseconds and the payment ID also in hex, so ID 42
        // appears as 2a; the payload ends with a slash.
        buffer.append(Long.toString(System.currentTimeMillis(), 16));
        buffer.append("/");
        buffer.append(PaymentManager.getConfigFirst());
        buffer.append("/");
        buffer.append(PaymentManager.getConfigSecond());
        buffer.append("/");
        buffer.append(Integer.toString(paymentId, 16));
        buffer.append("/");
        buffer.append("1");
        buffer.append("/");
        buffer.append(product.unitCost);
        buffer.append("/");
        buffer.append(product.count);
        buffer.append("/");

        return buffer.toString();
    }

    private static String smsPaymentKey(int selectedIndex)
    {
        // For example, index 3 gives the key LMP_SMS_3.
        return "LMP_SMS_" + Integer.toString(selectedIndex);
    }

    
}
